/*
 * Keeps one process-wide cache of shop pages, keyed by strings such as those PageKeys builds, plus
 * a separate set of keys marked loaded. A page counts as cached only when both hold its key.
 * beginLoad unmarks a key before reloading, setData stores and marks it, and shutdown empties
 * both. The class also logs page views and opens store listings for item taps.
 */
package ddj;

import android.app.Activity;
import android.content.Context;

import com.quavevex.shop.bean.ItemBean;
import com.quavevex.shop.bean.PageSource;
import com.quavevex.shop.data.ShareHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The shop's actions and the pages it has loaded by key; a loaded page is shown again without
 * loading while it is marked loaded, until the shop closes.
 */
public class ShopActionManager {

    private static final ShopActionManager instance = new ShopActionManager();
    private final Map<String, PageSource> data = new HashMap<String, PageSource>();
    private final Set<String> loaded = new HashSet<String>();

    public static ShopActionManager getInstance() {
        return instance;
    }

    /** The actions start their screens from the context they are given, so nothing is kept. */
    public void attach(Activity activity) {
    }

    public void shutdown() {
        data.clear();
        loaded.clear();
    }

    public void beginLoad(String key) {
        // The stored page stays in data, but hasData reports false until setData or setLoaded(key,
        // true) is called.
        loaded.remove(key);
    }

    public void setLoaded(String key, boolean done) {
        if (done) {
            loaded.add(key);
        } else {
            loaded.remove(key);
        }
    }

    public void setData(String key, PageSource source) {
        data.put(key, source);
        setLoaded(key, true);
    }

    public boolean hasData(String key) {
        // Both must hold the key: setLoaded(key, true) without setData still gives false.
        return loaded.contains(key) && data.containsKey(key);
    }

    public PageSource getData(String key) {
        return data.get(key);
    }

    public void reportPageShow(String pageId) {
        AnalyticsLogger.logEvent("shop_page_show", pageId);
    }

    /** Opens the store listing of the item's app. */
    public void handleItemClick(Context context, ItemBean item, int pageSource, int position) {
        // Items without app info are ignored.
        if (item.getAppInfo() == null) {
            return;
        }
        String packageName = item.getAppInfo().getPackageName();
        // The market Uri and the web address of the same listing are both handed to
        // ShareHelper.openMarket.
        ShareHelper.openMarket(context, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }
}
