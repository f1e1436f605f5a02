/*
 * Collects the key tones shown on the shop page and remembers which value is in use. load() parses
 * the app's key_sound_set XML for sound tags, then appends one entry per installed keysound
 * package, and publishes the finished list in one assignment. Readers take the list through
 * getItems, getItem and hasLocalSounds. Only one manager exists at a time: asking for it from
 * another activity replaces it and drops the loaded list and current value.
 */
package ddj;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.KeyboardPackageManager;
import com.quavevex.shop.bean.ItemBean;
import com.quavevex.shop.keysound.bean.KeyToneDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The key tones of the shop's key tone page: the app's sound sets (R.xml.key_sound_set, the default
 * sound first) and one set per installed sound package, each with its "name,source" value, and the
 * value in use. One manager per activity.
 */
public class KeyToneManager {

    private static KeyToneManager instance;
    private final Activity activity;
    /**
     * Volatile and replaced whole instead of edited, so a reader on another thread sees either the
     * old list or the complete new one.
     */
    private volatile List<ItemBean> items = new ArrayList<ItemBean>();
    /**
     * A "name,source" value compared by isCurrent; it is null until setCurrent is called.
     */
    private String current;

    private KeyToneManager(Activity activity) {
        this.activity = activity;
    }

    public static synchronized KeyToneManager forActivity(Activity activity) {
        // Activities are compared by identity, so a different activity gets a new, empty manager.
        if (instance == null || instance.activity != activity) {
            instance = new KeyToneManager(activity);
        }
        return instance;
    }

    public void setCurrent(String value) {
        current = value;
    }

    public String getCurrentValue() {
        return current;
    }

    public boolean isCurrent(KeyToneDataBean bean) {
        return TextUtils.equals(current, bean.getValue());
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public KeyToneDataBean getItem(int position) {
        // The local copy keeps the bounds check and the get on the same list even if load swaps
        // the list meanwhile. Positions out of range give null.
        List<ItemBean> list = items;
        return position >= 0 && position < list.size() ? (KeyToneDataBean) list.get(position) : null;
    }

    public boolean hasLocalSounds() {
        return !items.isEmpty();
    }

    public void reset() {
        items = new ArrayList<ItemBean>();
    }

    public void load() {
        List<ItemBean> list = new ArrayList<ItemBean>();
        XmlResourceParser parser = activity.getResources().getXml(R.xml.key_sound_set);
        try {
            for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && "sound".equals(parser.getName())) {
                    // Built-in sounds use the XML id as the name part of the value and the app's
                    // own package as the source.
                    list.add(newItem(parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "id") + ",com.quavevex.inputmethod.latin"));
                }
            }
        } catch (Exception e) {
            // A parse error keeps the sounds read so far, and loading still goes on to the
            // packages.
            e.printStackTrace();
        } finally {
            parser.close();
        }
        List<PackageInfo> packages = KeyboardPackageManager.getInstance().getPackages("keysound");
        if (packages != null) {
            for (PackageInfo info : packages) {
                // The display name is the text after the last dot: package "a.b.rain" gives the
                // name "rain" and the value "rain,a.b.rain".
                String name = info.packageName.substring(info.packageName.lastIndexOf('.') + 1);
                list.add(newItem(name, name + "," + info.packageName));
            }
        }
        items = list;
    }

    private static KeyToneDataBean newItem(String name, String value) {
        KeyToneDataBean bean = new KeyToneDataBean();
        bean.setName(name);
        bean.setValue(value);
        // Every entry, built-in or from a package, gets the DOWNED state.
        bean.setState(KeyToneDataBean.DOWNED);
        return bean;
    }
}
