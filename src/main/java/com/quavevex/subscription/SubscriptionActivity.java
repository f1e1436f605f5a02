/*
 * Shows the subscription offer with an animated arrow, a buy button and a close button, and runs
 * the purchase through a PayServiceHelper. The helper is set up in onCreate with this activity as
 * its callback. A failed setup runs SetupFailedRunnable on the UI thread. Unsupported billing, an
 * owned product found by the purchase query, or a successful purchase each update the shared
 * SubscriptionChecker and close the screen. The destroyed flag, set in onDestroy, keeps late
 * callbacks from setting a result or finishing, and onActivityResult lets the helper handle
 * purchase results first.
 */
package com.quavevex.subscription;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.money.util.PurchaseItem;

import ddj.AnalyticsLogger;
import ddj.PayServiceHelper;

import java.util.List;

/**
 * Offers the com.quavevex.subscription.all product. The screen finishes with RESULT_OK when the
 * product is owned or bought, or subscriptions aren't supported, and with RESULT_CANCELED on
 * close.
 */
public class SubscriptionActivity extends Activity implements PayServiceHelper.Callback, View.OnClickListener {

    String              logTag      = "SubscriptionActivity";
    PayServiceHelper                                  payService  = null;
    ImageView                                       payArrow;
    /**
     * Runs for as long as the screen exists; onDestroy cancels it.
     */
    private ObjectAnimator objAnimator;
    private RelativeLayout  buyButton;
    private ImageButton     closeButton;
    /**
     * Set in onDestroy; the callbacks check it before calling setResult and finish.
     */
    private boolean                     destroyed;

    @Override
    public void onSetupPayServiceCallBack(boolean isSuccess) {
        if (!isSuccess) {
            Log.i(logTag, "onSetupPayServiceCallBack 建立购买服务失败");
            // runOnUiThread runs the runnable at once when called on the UI thread and posts it
            // otherwise.
            runOnUiThread(new SetupFailedRunnable(this));
        }
    }

    @Override
    public void onPayServiceIsSupport(boolean isSupport) {
        if (!isSupport) {
            Log.i(logTag, "onPayServiceIsSupport 不支持订阅");
            // The unsupported state is stored in the shared SubscriptionChecker before the screen
            // closes with RESULT_OK.
            SubscriptionChecker.getInstance(getApplicationContext()).setSupported(false);
            if (!destroyed) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payService != null) {
            // Results that the helper handles stop here; all others go to the default handling.
            if (payService.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_buy) {
            // A user who is already subscribed leaves with RESULT_OK instead of starting another
            // purchase.
            boolean subscribed = SubscriptionChecker.getInstance(this).isSubscribed();
            if (!subscribed) {
                //调用支付界面
                payService.purchase(this, "com.quavevex.subscription.all");
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else if (id == R.id.btn_close) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_fragment_main);
        payArrow = (ImageView) findViewById(R.id.pay_btn_arrow);
        // The arrow slides between 10 and 40 px on X in 400 ms cycles until the screen is destroyed.
        objAnimator = ObjectAnimator.ofFloat(payArrow, "translationX", 10, 25, 40,25,10);
        objAnimator.setDuration(400);
        objAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objAnimator.start();
        buyButton = (RelativeLayout)findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        closeButton = (ImageButton)findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        payService = new PayServiceHelper();
        // Setup reports back through onSetupPayServiceCallBack and the other callback methods of
        // this activity.
        payService.setup(this, "YOUR_BASE64_PUBLIC_KEY", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // The animator repeats without end, so it is canceled here.
        objAnimator.cancel();
        if (null != payService) payService.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsLogger.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.onResume(this);
    }

    @Override
    public void onQueryPurchasesFinished(boolean success, List<PurchaseItem> purchaseItemList) {
        // Any item with the product id marks the user as subscribed and closes the screen. Null
        // items and other products are skipped, and a null or empty list changes nothing.
        if (purchaseItemList != null && purchaseItemList.size() > 0) {
            for (PurchaseItem item : purchaseItemList) {
                if (item != null) {
                    if (TextUtils.equals(item.getProductId(), "com.quavevex.subscription.all")) {
                        SubscriptionChecker.getInstance(getApplicationContext()).setSubscribed(true);
                        if (!destroyed) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPurchaseFinished(boolean isOk, String productId) {
        // Only a successful purchase is acted on. productId isn't checked, and a failed purchase
        // leaves the screen open.
        if (isOk) {
            SubscriptionChecker.getInstance(getApplicationContext()).setSubscribed(true);
            if (!destroyed) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
