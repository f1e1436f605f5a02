/*
 * Receives custom push messages, stores their app-update or web-link payloads in one private
 * preferences file, and later reads them back to build a link bean or to show an app-update
 * dialog. init must run first: it stores the application context and app version that the other
 * methods read, registers with the push agent, and installs a handler that moves each message to
 * the main thread, parses its MessageType and hands it to dealWithPushMessage. dealWithPushMessage
 * only writes payload keys, and getUrlPushBean and showUpdateAppDialog read them.
 * showUpdateAppDialog also updates the shown count and last-shown time, and each new update
 * message resets both to zero.
 */
package com.quavevex.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.quavevex.report.YouMengReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.Set;

public class PushMessageManager {
    /**
     * Set by init and read by the message handler, onAppStart and the dialog builder, so init must
     * run before any of them.
     */
    public static Context applicationContext;
    /**
     * Version of the running app as passed to init; showUpdateAppDialog compares it with the
     * stored latest and forced-update version codes.
     */
    public static int APP_VERSIONCODE=1;
    public static final String TAG = "PushMessageManager";
    public static final String PUSH_MESSAGE_FILE_NAME = "push_message_file";
    /**
     * Number of times the current update dialog has been shown; it is reset to 0 when a new update
     * message is stored and incremented after each display.
     */
    public static final String KEY_APP_UPDATE_HAS_SHOW_COUNT = "key_app_update_has_show_count";
    /**
     * Epoch millis of the last update dialog display; it is reset to 0 on a new update message, so
     * the one-day gap check passes at once.
     */
    public static final String KEY_APP_UPDATE_SHOW_LAST_TIME = "key_app_update_show_last_time";
    //一天的时间戳
    public static final long ONE_DAY = 1000 * 60 * 60 * 24;

    /**
     * The registration result is only logged and the device token is not kept; the message handler
     * is installed after register is called.
     */
    public static void init(Context context,int AppVersionCode){
        applicationContext=context;
        APP_VERSIONCODE=AppVersionCode;
        final PushAgent pushAgent = PushAgent.getInstance(applicationContext);
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(TAG,"注册成功："+"deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG,"注册失败："+"-------->  "+"s:" + s+",s1:"+s1);
            }
        });
        // Custom messages are re-posted to the main looper, so dealWithPushMessage and its
        // preference writes run on the UI thread.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                Handler handler = new Handler(applicationContext.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        Map<String, String> map = msg.extra;
                        // Messages without extras carry nothing to act on and are ignored.
                        if(map != null){
                            Set<String> keys = map.keySet();
                            for (String key : keys){
                                Log.i(TAG," key = "+key+" value = "+map.get(key));

                            }

                            // MessageType selects the branch in dealWithPushMessage; a missing or
                            // non-numeric value makes parseInt throw, and the empty catch drops
                            // the message.
                            String messageTypeText = map.get("MessageType");

                            try {
                                int messageType = Integer.parseInt(messageTypeText);

                                dealWithPushMessage(applicationContext,messageType,msg);
                            }catch (Throwable e){

                            }

                        }
                    }
                });
            }
        };
        pushAgent.setMessageHandler(messageHandler);

    }
    /**
     * Forwards the app-start event to the push agent using the context stored by init.
     */
    public static void onAppStart(){
        PushAgent.getInstance(applicationContext).onAppStart();
    }

    /**
     * Persists a push payload by type: an app-update message writes its fields and resets the show
     * count and last-show time, and a web-link message writes its display fields. Null messages
     * and other types are ignored, and nothing is displayed here.
     */
    public static void dealWithPushMessage(Context appContext,int messageType,UMessage msg){
        if(null==msg){
            return;
        }
        if(messageType==PushMessageType.TYPE_APP_UPDATE){
            Map<String, String> map = msg.extra;
            if(map!=null){
                try {
                    String updatePkg = map.get("updatePkg");
                    String updateMessage = map.get("updateMessage");
                    String updateTitle = map.get("updateTitle");
                    String showPlace = map.get("showplace");

                    // All four numeric fields must parse; a missing or non-numeric one throws
                    // before anything is written, so a bad message leaves the earlier update data
                    // in place.
                    int updateType = Integer.parseInt(map.get("updateType"));
                    int versionCode = Integer.parseInt(map.get("versionCode"));
                    int updateversionCode = Integer.parseInt(map.get("updateVersionCode"));
                    int notificationCount = Integer.parseInt(map.get("notificationCount"));
                    Log.i(TAG, "updateType = "+updateType+" versionCode = "+versionCode+" updateversionCode = "+updateversionCode+
                                    " updateTitle = "+updateTitle+" updateMessge = "+updateMessage+" updatePkg = "+updatePkg
                            +" notificationCount = "+notificationCount+" showPlace ="+showPlace+" pid = "+Process.myPid()

                    );
                    // commit writes synchronously, so the read-back of showplace below sees the
                    // value just stored.
                    SharedPreferences sharedPreferences = appContext.getSharedPreferences(PUSH_MESSAGE_FILE_NAME,Context.MODE_PRIVATE);
                    // Resetting the shown count and last-show time lets a new update be shown
                    // again right away, even if the previous one had reached its limit.
                    sharedPreferences.edit().putString("updatePkg",updatePkg)
                            .putString("updateTitle",updateTitle)
                            .putString("updateMessage",updateMessage)
                            .putString("showplace",showPlace)
                            .putInt("updateType",updateType)
                            .putInt("versionCode",versionCode)
                            .putInt("updateVersionCode",updateversionCode)
                            .putInt("notificationCount",notificationCount)
                            .putInt(KEY_APP_UPDATE_HAS_SHOW_COUNT,0)
                            .putLong(KEY_APP_UPDATE_SHOW_LAST_TIME,0L)
                            .commit();

                    String storedShowPlace=sharedPreferences.getString("showplace","");
                    Log.i(TAG,"showUpdateAppDialog showPlace"+storedShowPlace);
                }catch (Throwable e){
                    Log.e(TAG,e.getMessage());
                }

            }
        }else if(messageType == PushMessageType.TYPE_H5_URL){
            Map<String, String> map = msg.extra;
            if(map !=null){
                String url = map.get("url");
                // A missing url is stored as an empty string, matching the default that
                // getUrlPushBean returns.
                if(TextUtils.isEmpty(url)){
                    url = "";
                }
                boolean isHttps = false;
                // Only the exact string 1 turns https on; an absent key or any other value stores
                // false.
                if(TextUtils.equals(map.get("https"),"1")){
                    isHttps =true;
                }
                String title = map.get("title");
                String subtitle = map.get("subtitle");
                String buttonText = map.get("button_text");
                String coinCount = map.get("coin_count");
                Log.i(TAG,"url"+url+"coinCount "+coinCount);

                // A null value given to putString removes that key, so getUrlPushBean then falls
                // back to its default for that field.
                SharedPreferences sharedPreferences = appContext.getSharedPreferences(PUSH_MESSAGE_FILE_NAME,Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("url",url)
                        .putString("title",title)
                        .putString("subtitle",subtitle)
                        .putString("button_text",buttonText)
                        .putString("coin_count", coinCount)
                        .putBoolean("https",isHttps)
                        .commit();
            }
        }
    }
    /**
     * Builds the web-link bean from the stored push fields, with default title, subtitle and
     * button text, a coin count of 10, an empty url and https off when no message has set them.
     */
    public static UrlPushBean getUrlPushBean(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PUSH_MESSAGE_FILE_NAME,Context.MODE_PRIVATE);
        String title = sharedPreferences.getString("title","玩游戏赢取大奖");
        String subtitle = sharedPreferences.getString("subtitle","过重重关，开心挣金豆");
        String buttonText = sharedPreferences.getString("button_text","开始");
        String coinCount = sharedPreferences.getString("coin_count","10");
        String url = sharedPreferences.getString("url","");
        boolean isHttps = sharedPreferences.getBoolean("https",false);
        UrlPushBean urlPushBean = new UrlPushBean();
        urlPushBean.mUrlContent =url;
        urlPushBean.mTitle = title;
        urlPushBean.mSubTitle = subtitle;
        urlPushBean.mButtonText = buttonText;
        urlPushBean.mCoinCount = coinCount ;
        urlPushBean.mIsHttps = isHttps ;
        return urlPushBean;
    }
    /**
     * showPosition indexes showplace as a string of digits, one per place in the app: with
     * showplace 101, positions 0 and 2 show the dialog, position 1 does not, and position 3 or
     * above returns because the string is too short.
     */
    public static void showUpdateAppDialog(final Context context, int showPosition , final IBinder windowToken) {

        // The dialog is attached to this token below, so a null or dead token ends the call here.
        if(null==windowToken||!windowToken.isBinderAlive()){
            Log.i(TAG,"showUpdateAppDialog isBinderAlive");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PUSH_MESSAGE_FILE_NAME,Context.MODE_PRIVATE);
        String showPlace=sharedPreferences.getString("showplace","");
        if(TextUtils.isEmpty(showPlace)||showPlace.length()<=showPosition){
            Log.i(TAG,"showUpdateAppDialog showPlace invalidate "+showPlace+" pid = "+Process.myPid());
            return;
        }
        // Only one character is read; a non-digit there makes parseInt throw a
        // NumberFormatException to the caller.
        String show=showPlace.substring(showPosition,showPosition+1);
        int showInt=Integer.parseInt(show);
        if(showInt==0){
            Log.i(TAG,"showposition = "+showPosition+" 不展示升级框");
            return;
        }
        final String updatePkg = sharedPreferences.getString("updatePkg","");
        if(TextUtils.isEmpty(updatePkg)){
            Log.i(TAG,"updatePkg = null");
            return;
        }
        int updateType=sharedPreferences.getInt("updateType",0);
        int latestVersionCode= sharedPreferences.getInt("versionCode",0);
        int updateVersionCode= sharedPreferences.getInt("updateVersionCode",0);
        int updateNotificationCount= sharedPreferences.getInt("notificationCount",0);
        int hasShowCount = sharedPreferences.getInt(KEY_APP_UPDATE_HAS_SHOW_COUNT,0);
        long lastShowtime = sharedPreferences.getLong(KEY_APP_UPDATE_SHOW_LAST_TIME,0);
        boolean isForce = false;
        // Type 2 always forces. Type 1 returns when the app is at or above the latest version, and
        // otherwise forces when the app is at or below updateVersionCode: with app 5 and latest 8,
        // updateVersionCode 6 forces, while 4 gives a normal update. Any other type is a normal
        // update with no version check.
        if(updateType==2){
            isForce= true;
            Log.i(TAG,"强制升级");
        }else if(updateType==1){
            //如果当前的app版本号大于最新的版本号不需要升级 ,
            if(APP_VERSIONCODE>=latestVersionCode){
                return;
            }
            //当前版本不高于强制升级版本号时强制升级
            if(updateVersionCode>=APP_VERSIONCODE){
                Log.i(TAG,"小于等于"+updateVersionCode+"强制升级");
                isForce=true;
            }else{
                Log.i(TAG,"强制升级 转换为普通升级");
            }
        }else{
            Log.i(TAG," 普通升级");
        }

        // Normal updates are limited to notificationCount showings in total, at least ONE_DAY
        // (86,400,000 ms) apart, while forced updates skip both checks. With notificationCount 3
        // and two showings so far, a third is allowed once a day has passed; the default count of
        // 0 means a normal update is never shown.
        if(!isForce){
            if(hasShowCount>=updateNotificationCount){
                Log.i(TAG," 普通升级 次数已经够了"+updateNotificationCount);
                return;
            }
            //已经今天已经展示了。
            if(System.currentTimeMillis()-lastShowtime<ONE_DAY){
                Log.i(TAG," 普通升级 不够一天");
                return;
            }
        }

        String updateMessage = sharedPreferences.getString("updateMessage","");
        String updateTitle = sharedPreferences.getString("updateTitle","");
        // The builder uses the application context; the window token and attached-dialog type set
        // below tie the dialog to the caller's window.
        AlertDialog.Builder builder = new AlertDialog.Builder(applicationContext);
		if(!TextUtils.isEmpty(updateTitle)){
            builder.setTitle(updateTitle);
        }
		builder.setMessage(updateMessage);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				 // Opens the package's store page, first restricted to com.android.vending; if
				 // starting that fails, it retries with no package set so any handler of market
				 // links can take it, and a second failure is swallowed.
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+updatePkg));
				 try{
					 intent.setPackage("com.android.vending");
					 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 context.startActivity(intent);
				 }catch(Throwable e){
					 try{
						 Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+updatePkg));
						 fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						 context.startActivity(fallbackIntent);
					 }catch (Throwable e2){
					 }
				 }
            }
        });

        Log.i(TAG, "show update AlertDialog ");
        AlertDialog dialog = builder.create();
        // A forced update cannot be closed by back or by touching outside, and the key listener
        // below also consumes back before the dialog's default handling.
        dialog.setCancelable(!isForce);
        dialog.setCanceledOnTouchOutside(!isForce);
        //强制升级消耗掉返回键买
        final boolean consumeBackKey =isForce;
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the key; for a normal update, false lets back cancel the
                // dialog as usual.
                if(consumeBackKey&&keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }else{
                    return false;
                }
            }
        });
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The caller's token and the attached-dialog type let a dialog built on the application
        // context appear over that window.
        lp.token = windowToken;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
        // The count and time are stored only after show(), so the early returns above never use up
        // a showing; forced displays are counted too.
        YouMengReport.report("update_app_dialog","");
        //更新升级框展示次数
        sharedPreferences.edit()
                .putInt(KEY_APP_UPDATE_HAS_SHOW_COUNT,hasShowCount+1)
                .putLong(KEY_APP_UPDATE_SHOW_LAST_TIME,System.currentTimeMillis())
                .commit();
    }

}
