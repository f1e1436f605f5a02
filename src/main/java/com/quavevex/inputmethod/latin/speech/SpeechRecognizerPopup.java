/*
 * Runs one speech-dictation session inside a popup. start() creates the recognizer, applies fixed
 * engine parameters and begins listening. Recognizer callbacks then drive the waveform, switch
 * between the idle and listening layouts and forward recognized text to the SpeechResultListener.
 * bindViews must run before start(), because listening writes the language label and results
 * toggle the layouts; setListener should also precede start() so that early errors are not
 * dropped. The language button cancels the session and restarts it once the selection dialog
 * closes, the cancel button restarts from the idle layout, and dismiss() destroys the recognizer.
 */
package com.quavevex.inputmethod.latin.speech;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.quavevex.inputmethod.latin.JsonParser;
import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.view.WaveView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import common.PreferenceUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class SpeechRecognizerPopup extends PopupWindow implements View.OnClickListener{

    /**
     * Receives errors, each recognized text fragment and the end of the session; every call site
     * checks it for null, so with no listener set these events are simply dropped.
     */
    private SpeechResultListener listener;

    private static String TAG = SpeechManager.class.getSimpleName();
    /**
     * Created by start() and nulled by dismiss(); startListening and the finish and language
     * buttons skip the recognizer while it is null.
     */
    private SpeechRecognizer recognizer;

    /**
     * Only the two-argument constructor sets context and anchorView, which start() and the
     * language dialog depend on.
     */
    private Context context;
    private View anchorView;

    private WaveView waveView;
    private RelativeLayout idleLayout;
    private LinearLayout stopButton;
    private LinearLayout languageButton;
    private TextView languageText;
    private RelativeLayout listeningLayout;
    private LinearLayout cancelButton;
    private ImageView confirmButton;

    private ImageView closeButton;
    /**
     * Holds the code returned by the latest startListening call; anything but zero has already
     * been reported through notifyError.
     */
    private int errorCode = 0;
    /**
     * Maps each result's sn value to its text; LinkedHashMap keeps arrival order so concatenation
     * follows speech order, and a repeated sn replaces its earlier text in its original slot.
     */
    private HashMap<String, String> results = new LinkedHashMap<String, String>();

    public void setListener(SpeechResultListener listener) {
        this.listener = listener;
    }

    public interface SpeechResultListener {
        void onError(Error error);
        void onPartialResult(String result);
        void onFinished();
    }

    public SpeechRecognizerPopup(@NonNull Context context) {
        super(context);
    }

    public SpeechRecognizerPopup(@NonNull Context context, View anchor) {
        this(context);
        this.anchorView = anchor;
        this.context = context;
    }

    /**
     * Looks up the child views of the popup content and makes this popup the click handler for the
     * finish, language, close, cancel and done buttons.
     */
    public void bindViews(View view) {
        waveView = view.findViewById(R.id.listening_wave);
        idleLayout = view.findViewById(R.id.recorder_idle);
        stopButton = view.findViewById(R.id.finish);
        stopButton.setOnClickListener(this);
        languageButton = view.findViewById(R.id.language_select);
        languageButton.setOnClickListener(this);
        closeButton = view.findViewById(R.id.tv_close);
        closeButton.setOnClickListener(this);
        languageText = languageButton.findViewById(R.id.language);
        listeningLayout = view.findViewById(R.id.layout_listening);
        cancelButton = listeningLayout.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = listeningLayout.findViewById(R.id.done);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // finish only stops recording, so the remaining results still arrive through handleResult;
        // done and close report onFinished and do not dismiss the popup themselves.
        int id = v.getId();
        if (id == R.id.finish) {
            if (recognizer != null) recognizer.stopListening();
        } else if (id == R.id.language_select) {
            if (recognizer != null) recognizer.cancel();

            LanguageSelectDialog languageSelectDialog = new LanguageSelectDialog(context);

            languageSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    startListening();
                }
            });
            //启动语言选择界面
            SpeechManager.showOptionDialog(languageSelectDialog, anchorView);
        } else if (id == R.id.cancel) {
            showIdleLayout();
            startListening();
        } else if (id == R.id.done || id == R.id.tv_close){
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    /**
     * The session ends with the popup, so the microphone is released and no later result reaches
     * the listener.
     */
    @Override
    public void dismiss() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
        super.dismiss();
    }

    private void showIdleLayout() {
        listeningLayout.setVisibility(View.GONE);
        idleLayout.setVisibility(View.VISIBLE);
    }

    private void showListeningLayout() {
        listeningLayout.setVisibility(View.VISIBLE);
        idleLayout.setVisibility(View.GONE);
    }

    public void start() {
        // A null recognizer is only reported through notifyError, and start() returns before any
        // parameter is set.
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        if (recognizer == null) {
            notifyError(new Error("初始化失败，打开应用的录音权限"));
            return;
        }

        setRecognizerParams();
        startListening();
    }

    private void startListening(){
        if (recognizer == null) {
            return;
        }
        // Clearing here means a restart after a language change or cancel discards the text
        // collected before it.
        results.clear();
        // Read on every start, so a language picked in the dialog applies to the session restarted
        // when it closes. These keys and defaults match the ones SubLanguageProvider uses to mark
        // the selected row.
        String accent = PreferenceUtils.getString("Language_Accent_Key", "mandarin");
        recognizer.setParameter("accent", accent);
        String language = PreferenceUtils.getString("Language_Key", "zh_cn");
        recognizer.setParameter("language", language);
        String title = PreferenceUtils.getString("Language_Title_Key", "普通话");
        languageText.setText(title + " >");

        // The recognizerListener passed here is the same instance on every restart, so all
        // sessions feed handleResult.
        errorCode = recognizer.startListening(recognizerListener);
        if (errorCode != 0) {
            notifyError(new Error("听写失败,错误码: " + errorCode));
        }
    }

    private void notifyError(Error error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * 初始化监听器。
     */
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Only a nonzero initialization code reaches the listener; zero is just logged.
            if (code != 0) {
                notifyError(new Error("听写失败，错误码: " + code));
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            //准备接收语音数据
            waveView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(SpeechError error) {
            notifyError(new Error(error.getPlainDescription(true)));
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            Log.d(TAG, result.getResultString());
            handleResult(result, isLast);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            for(int i=0;i<data.length;i++){
                // Each byte of the audio buffer is widened to a short and fed to the waveform as
                // one sample.
                short sample = data[i];
                waveView.addSample(sample);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public void setRecognizerParams() {
        // Applied in start(); startListening then adds accent and language on top of these on
        // every start.
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("vad_bos", "2500");
        recognizer.setParameter("vad_eos", "2500");
        recognizer.setParameter("asr_ptt", "0");
    }

    private void handleResult(RecognizerResult result, boolean isLast) {
        // JsonParser extracts the text, and the same string is parsed again here only for sn. If
        // that parse fails, sn stays null and the text is stored under the null key, which
        // LinkedHashMap allows; optString gives an empty string when sn is absent.
        String text = JsonParser.parseResult(result.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.results.put(sn, text); //把当前结果，放到hashMap中
        // Trace: sn "1" with "hello" makes the buffer "hello" and sends onPartialResult("hello");
        // a last result sn "2" with " world" makes it "hello world", yet only " world" is passed
        // on, followed by onFinished.
        StringBuffer resultBuffer = new StringBuffer();

        //循环遍历hasp值，把当前的结果拼接起来
        for (String key : this.results.keySet()) {
            resultBuffer.append(this.results.get(key));
        }

        // No text at all yet: show the listening layout. Otherwise each result passes on only
        // this fragment's text, and the final one then signals onFinished.
        if (resultBuffer.toString().isEmpty()){
            // Also taken when the last result arrives with no text collected, in which case
            // neither onPartialResult nor onFinished fires.
            showListeningLayout();
        }else if (!isLast){
            Log.e(TAG, "222text = " + text);
            if (listener != null) {
                listener.onPartialResult(text);
            }
        }else {
            // With no listener, onFinished is skipped along with the text.
            if (listener != null) {
                listener.onPartialResult(text);
                listener.onFinished();
            }
        }
    }
}
