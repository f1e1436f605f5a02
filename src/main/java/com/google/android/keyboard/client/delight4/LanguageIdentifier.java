/*
 * Wraps a native language identifier, and loading the class first loads the native library.
 * loadLanguageIdentifier gives the native side the package file path and the byte offset of the
 * raw "langid" resource. identifyLanguage sends a locale request and decodes the reply. Both calls
 * pass messages across JNI as byte arrays encoded by ProtoUtils.
 */
package com.google.android.keyboard.client.delight4;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.util.Locale;

import unnamed.LangIdConfig;
import unnamed.LanguageResult;
import unnamed.LocaleRequest;
import unnamed.ProtoUtils;
import unnamed.TimingLogs;

public class LanguageIdentifier {

    public static final String TAG = "LanguageIdentifier";

    static {
        JniUtil.loadLibrary();
    }

    public final Context mContext;
    public final ProtoUtils mProtoUtils;

    public LanguageIdentifier(Context context) {
        this(context, new ProtoUtils());
    }

    public LanguageIdentifier(Context context, ProtoUtils protoUtils) {
        mContext = context;
        mProtoUtils = protoUtils;
    }

    public void loadLanguageIdentifier() {
        try {
            // getIdentifier returns 0 when no such resource exists. openRawResourceFd then throws,
            // and the catch below handles it.
            int langIdId = mContext.getResources().getIdentifier(
                    "langid", "raw", mContext.getPackageName());
            AssetFileDescriptor langIdDescriptor =
                    mContext.getResources().openRawResourceFd(langIdId);
            LangIdConfig config = new LangIdConfig();
            config.filePath = mContext.getPackageResourcePath();
            config.startOffset = langIdDescriptor.getStartOffset();
            // Only the offset is needed; the native code opens the package file itself.
            langIdDescriptor.close();
            readLanguageIdentifierNative(ProtoUtils.encode(config, config));
        } catch(Exception e) {
            TimingLogs.error(TAG, e, "Failed to load langid");
        }
    }

    public LanguageResult identifyLanguage(Locale locale) {
        LocaleRequest request = new LocaleRequest();
        request.localeString = locale.toString();
        LanguageResult defaultResult = new LanguageResult();
        // defaultResult serves as the decode template. If decoding yields null, a default result
        // from createDefault is returned instead. For example, Locale.US is sent as "en_US".
        LanguageResult result = ProtoUtils.decode(
                defaultResult, identifyLanguageNative(ProtoUtils.encode(request, request)));
        return result == null ? defaultResult.createDefault() : result;
    }

    private native static void readLanguageIdentifierNative(byte[] configData);
    private native static byte[] identifyLanguageNative(byte[] localeRequestData);
}
