package ddj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavevex.money.util.PurchaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the store's billing service. It answers unpaid: setup succeeds, subscriptions are
 * supported, nothing is owned and a purchase does not succeed. Only a test sets other answers.
 */
public class PayServiceHelper {

    /** The store's answers; tests may change them. */
    public static boolean supported = true;
    public static final List<PurchaseItem> owned = new ArrayList<>();
    public static boolean purchaseSucceeds = false;

    private Callback callback;

    public interface Callback {
        void onSetupPayServiceCallBack(boolean isSuccess);

        void onPayServiceIsSupport(boolean isSupport);

        void onQueryPurchasesFinished(boolean success, List<PurchaseItem> purchaseItemList);

        void onPurchaseFinished(boolean isOk, String productId);
    }

    public void setup(Context context, String base64PublicKey, Callback callback) {
        this.callback = callback;
        callback.onSetupPayServiceCallBack(true);
        callback.onPayServiceIsSupport(supported);
        if (supported) {
            callback.onQueryPurchasesFinished(true, new ArrayList<>(owned));
        }
    }

    public void purchase(Activity activity, String productId) {
        if (callback != null) {
            callback.onPurchaseFinished(purchaseSucceeds, productId);
        }
    }

    /** No purchase flow runs in another activity here, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        callback = null;
    }
}
