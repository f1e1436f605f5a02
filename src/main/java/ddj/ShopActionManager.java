package ddj;

import android.app.Activity;

/** The shop's actions, for the activity its pages are attached to. */
public class ShopActionManager {

    private static final ShopActionManager instance = new ShopActionManager();
    private Activity activity;

    public static ShopActionManager getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void shutdown() {
        activity = null;
    }
}
