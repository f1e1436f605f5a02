/*
 * Coordinates voice input for the keyboard through one shared instance. beginSpeech throttles taps
 * and posts a StartSpeechTask to the main thread. That task either shows a permission tip dialog
 * through showOptionDialog or goes straight to showVoicePopup. After the user confirms,
 * requestRecordPermission asks for RECORD_AUDIO and opens the popup once it is granted. The popup
 * commits recognized text to the given InputConnection and is kept in a field so that
 * onWindowHidden and onStartInputView can dismiss it.
 */
package com.quavevex.inputmethod.latin.speech;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavevex.inputmethod.latin.permission.PermissionUtils;

import java.util.List;

public class SpeechManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static SpeechManager instance;
    /**
     * Time in milliseconds of the last accepted beginSpeech, used for the one-second throttle.
     */
    private long lastSpeechTime = 0;
    /**
     * Only the most recent popup is tracked. Showing a new one replaces this reference.
     */
    private PopupWindow popupWindow;

    private SpeechManager() {
    }

    public static SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    public void onStartInputView(){
        // Starting a new input view closes any voice popup left over from the previous field.
        onWindowHidden();
    }

    public void onWindowHidden() {
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public void beginSpeech(Context context, @NonNull View view, @Nullable InputConnection inputConnection) {
        // For example, a tap at 5,400 ms after one accepted at 4,700 ms is 700 ms later and is
        // ignored. A tap at 5,800 ms is accepted and resets the timestamp.
        if ((System.currentTimeMillis() - lastSpeechTime) < 1000) {
            return;
        }
        lastSpeechTime = System.currentTimeMillis();
        // The task runs 200 ms later on the main looper of the given context.
        new Handler(context.getMainLooper()).postDelayed(new StartSpeechTask(this, context, view, inputConnection), 200);
    }

    void showVoicePopup(Context context, @NonNull View view, @Nullable InputConnection inputConnection) {
        SpeechRecognizerPopup popupWindow = new SpeechRecognizerPopup(context, view);
        popupWindow.setBackgroundDrawable(null);
        // Stored before showing. onWindowHidden checks isShowing, so a popup that failed to show
        // is left alone.
        this.popupWindow = popupWindow;
        View contentView = LayoutInflater.from(context).inflate(2130969045,null);
        popupWindow.setContentView(contentView);
        popupWindow.bindViews(contentView);
        // The popup takes the anchor view's width and a fixed height from a dimension resource.
        int width = view.getWidth();
        int height = context.getResources().getDimensionPixelOffset(2131558570);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        IBinder windowToken = view.getWindowToken();
        // The popup is attached only while the view's window token is live. Failures from
        // showAtLocation are logged, not rethrown. A popup not shown starts no recognition.
        if (windowToken != null && windowToken.isBinderAlive()) {
            try {
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0,0);
                Log.i("SpeechManager","usePopupWindow showAtLocation" + " " + " width = " + width + " height = " + height + "  view " + view);
            }catch (Throwable t) {
                Log.e("SpeechManager","usePopupWindow "+ t.getMessage());
                return;
            }
        } else {
            return;
        }
        popupWindow.setListener(new SpeechRecognizerPopup.SpeechResultListener() {
            @Override
            public void onPartialResult(String partialResult) {
                if (inputConnection != null) {
                    // Each partial result is committed as is, with the cursor placed after it.
                    // Without an input connection the text is discarded.
                    inputConnection.commitText(partialResult, 1);
                }
            }

            @Override
            public void onFinished() {
                popupWindow.dismiss();
            }

            @Override
            public void onError(Error error) {
                popupWindow.dismiss();
                // Shows the error message to the user after closing the popup.
                Toast.makeText(context, error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
        popupWindow.start();
    }

    /**
     * Shows a dialog from the keyboard by borrowing the anchor view's live window token. It sets
     * the type to TYPE_APPLICATION_ATTACHED_DIALOG and adds FLAG_ALT_FOCUSABLE_IM before showing.
     */
    public static void showOptionDialog(Dialog dialog, View view) {
        IBinder windowToken = view.getWindowToken();
        if(windowToken != null && windowToken.isBinderAlive()) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = windowToken;
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.show();
            // Gravity is applied after show, which centers the dialog that is now showing.
            dialog.getWindow().setGravity(Gravity.CENTER);
            Log.e("SpeechManager","showOptionDialog show");
        } else {
            // If the token is missing or no longer alive, the dialog is never shown. The call only
            // logs.
            Log.e("SpeechManager","showOptionDialog " + windowToken + " windowToken is not alive");
        }
    }

    /**
     * Asks for RECORD_AUDIO and opens the voice popup only when it is granted, with the same
     * context, view and connection as the original beginSpeech.
     */
    void requestRecordPermission(Context context, @NonNull View view, @Nullable InputConnection inputConnection) {
        PermissionUtils permissionUtils = PermissionUtils.permission(Manifest.permission.RECORD_AUDIO);
        permissionUtils.setCallback(new PermissionUtils.PermissionResultCallback() {
            @Override
            public void onGranted(@NonNull List<String> grantedList) {
                showVoicePopup(context, view, inputConnection);
            }

            @Override
            public void onDenied(@NonNull List<String> permissionsForEverDeniedList, @NonNull List<String> permissionDeniedList) {
                // Only a permanent denial opens the app settings. A plain denial does nothing, and
                // the next beginSpeech shows the tip dialog again.
                if (permissionsForEverDeniedList.size() > 0) {
                    PermissionUtils.openAppSettings();
                }
            }
        });
        permissionUtils.request();
    }

}
