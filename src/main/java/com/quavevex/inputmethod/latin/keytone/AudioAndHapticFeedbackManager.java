/*
 * Plays key click sounds for the keyboard, either as platform key press effects from AudioManager
 * or as clips loaded into a SoundPool. A single eager instance holds all state: init fetches the
 * audio and vibrator services, and onSettingsChanged reads volume, the sound switch and the chosen
 * sound type from default shared preferences. It then hands the type to applyKeySoundType, which
 * loads matching clips through loadKeySounds and findKeySoundSet, either from app assets listed in
 * the key_sound_set XML or from a folder under the app's files/data directory. playKeyClick maps a
 * key code to one of four sounds; until onSettingsChanged has run, sound stays off and clicks are
 * silent.
 */
package com.quavevex.inputmethod.latin.keytone;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.quavevex.inputmethod.latin.KeyboardApplication;
import com.quavevex.inputmethod.latin.R;

import java.io.File;
import java.io.IOException;

/**
 * 处理点击key带来的音效
 */
public final class AudioAndHapticFeedbackManager {
    /**
     * Created eagerly, so getInstance never returns null, but services and settings stay empty
     * until init and onSettingsChanged run.
     */
    private static final AudioAndHapticFeedbackManager instance = new AudioAndHapticFeedbackManager();
    /**
     * Volume from 0 to 1 passed to both play paths; it starts at the same 0.4 default that
     * getKeypressVolume uses for a missing preference.
     */
    public float keypressVolume = 0.4F;
    /**
     * Non-null only while a non-default set has been requested; loadKeySounds releases it before
     * each reload.
     */
    private SoundPool soundPool = null;
    private AudioManager audioManager;
    private Vibrator vibrator;
    /**
     * False until onSettingsChanged runs, which keeps playKeyClick silent before any sound type is
     * known.
     */
    private boolean soundOn;
    /**
     * Raw preference string of the set last applied, such as
     * "Default,com.quavevex.inputmethod.latin"; null until the first apply.
     */
    private String currentKeySoundType;
    /**
     * Sample ids returned by SoundPool.load for the four key groups; each load of a set replaces
     * them.
     */
    private int commonSoundId = 2;
    private int deleteSoundId = 3;
    private int spacebarSoundId = 4;
    private int returnSoundId = 5;
    /**
     * Per-set volume factor; e.g. volume 0.4 with multiplier 1.5 plays clips at 0.6 on both
     * channels.
     */
    private float soundMultiplier = 1;
    /**
     * Chooses between platform effects and the pool in playKeyClick; it is set true when the
     * Default set is chosen or no set is found.
     */
    private boolean isDefaultSound = true;


    private AudioAndHapticFeedbackManager() {
        // Intentional empty constructor for singleton.
    }

    public static AudioAndHapticFeedbackManager getInstance() {
        return instance;
    }

    /**
     * Must run before sound can turn on, since isRingerModeNormal needs the AudioManager fetched
     * here.
     */
    public static void init(Context context) {
        instance.initSystemServices(context);
    }

    private void initSystemServices(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * False before init, or when the service lookup returned null.
     */
    public boolean hasVibrator() {
        return vibrator != null && vibrator.hasVibrator();
    }

    /**
     * True only if the sound switch preference is on (default on), init has run and the ringer is
     * in normal mode, so silent and vibrate modes mute clicks.
     */
    private boolean isRingerModeNormal(SharedPreferences sharedPreferences) {
        if (sharedPreferences.getBoolean("pref_enable_sound_switch_key", true)) {
            if (audioManager != null) {
                return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
            }
        }
        return false;
    }

    /**
     * Forwards the code to playKeyClick, which picks the sound.
     */
    public void performAudioFeedback(int code) {
        Log.i("AudioAndHapticFeedbackManager", "performAudioFeedback code " + code);
        boolean useSoundShop = true;
        if (useSoundShop) {
            playKeyClick(code);
            return;
        }

        if (audioManager == null) return;
        if (!soundOn) {
            return;
        }
        // The volume is a float between 0.0 (silent) and 1.0 (max) relative to the
        // current stream volume.
        int sound = AudioManager.FX_KEYPRESS_STANDARD;
        switch (code) {
            case KeyEvent.KEYCODE_DEL:
                sound = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case KeyEvent.KEYCODE_SPACE:
                sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            case KeyEvent.KEYCODE_ENTER:
                sound = AudioManager.FX_KEYPRESS_RETURN;
                break;
        }
        audioManager.playSoundEffect(sound, keypressVolume);
    }

    /**
     * Key codes are grouped into delete, space, enter and everything else; only types with no
     * second field, or whose second field is the app package or localresources, play anything.
     */
    public void playKeyClick(int primaryCode) {
        Log.i("AudioAndHapticFeedbackManager", "playKeyClick code " + primaryCode);

        if (!soundOn) {
            return;
        }

        int keyCode = primaryCode;
        String[] fields = currentKeySoundType.split(",");
        if (fields.length == 1 || "com.quavevex.inputmethod.latin".equals(fields[1]) || "localresources".equals(fields[1])) {
            // Default sets use the platform key press effects, which need no loaded clips; e.g.
            // KEYCODE_ENTER maps to FX_KEYPRESS_RETURN.
            if (isDefaultSound) {
                Log.i("AudioAndHapticFeedbackManager", "playKeyClick mIsDefaultSound code " + keyCode);
                if (audioManager == null) return;
                int sound = AudioManager.FX_KEYPRESS_STANDARD;
                // -147 sounds like delete, -148 like space
                switch (keyCode) {
                    case -147:
                    case KeyEvent.KEYCODE_DEL:
                        sound = AudioManager.FX_KEYPRESS_DELETE;
                        break;
                    case -148:
                    case KeyEvent.KEYCODE_SPACE:
                        sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                        sound = AudioManager.FX_KEYPRESS_RETURN;
                        break;
                }
                Log.i("AudioAndHapticFeedbackManager", "playKeyClick mIsDefaultSound  playSoundEffect code " + keyCode);
                audioManager.playSoundEffect(sound, keypressVolume);
            } else {
                // Any code not listed falls back to the common clip.
                int soundID = commonSoundId;
                switch (keyCode) {
                    case -147:
                    case KeyEvent.KEYCODE_DEL:
                        soundID = deleteSoundId;
                        break;
                    case -148:
                    case KeyEvent.KEYCODE_SPACE:
                        soundID = spacebarSoundId;
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                        soundID = returnSoundId;
                        break;
                }

                Log.i("AudioAndHapticFeedbackManager", "playKeyClick mSoundPool.play "
                        + " mSoundPool.play code "
                        + keyCode
                        + " soundID "
                        + soundID);

                // Priority 1, no loop and normal rate; since the pool is built for one stream, a
                // new click can stop one still playing.
                soundPool.play(soundID, keypressVolume * soundMultiplier, keypressVolume * soundMultiplier, 1, 0, 1f);
            }
        }
    }

    /**
     * The static setters below only write preferences, so their values reach this instance only
     * when this method runs.
     */
    public void onSettingsChanged(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        keypressVolume = getKeypressVolume(sp);
        soundOn = isRingerModeNormal(sp);
        // With no stored type, the Default set of the app package is used, which selects the
        // platform effects.
        String keySoundType = sp.getString("KeySoundType", "Default,com.quavevex.inputmethod.latin");
        Log.i("AudioAndHapticFeedbackManager", "onSettingsChanged = mKeypressSoundVolume " + keypressVolume + " mSoundOn = " + soundOn + " keySoundType = " + keySoundType);

        // Clips are reloaded only if the type string differs from the one last applied.
        applyKeySoundType(keySoundType);
    }

    /**
     * Reads the same switch isRingerModeNormal checks, without looking at the ringer mode.
     */
    public static boolean isSoundEnabled(SharedPreferences sp) {
        return sp.getBoolean("pref_enable_sound_switch_key", true);
    }

    public static float getKeypressVolume(SharedPreferences sp) {
        return sp.getFloat("pref_keypress_sound_volume", 0.4F);
    }

    /**
     * commit writes synchronously, so the value is stored when this returns; the running instance
     * keeps its old volume until onSettingsChanged.
     */
    public static void setKeypressVolume(Context context, float volume) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        sp.edit()
                .putFloat("pref_keypress_sound_volume", volume)
                .commit();
    }

    public static void setSoundEnabled(Context applicationContext, boolean on) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(applicationContext.getApplicationContext());
        sp.edit()
                .putBoolean("pref_enable_sound_switch_key", on)
                .commit();
    }

    /**
     * A value without a comma gets the app package as its source, e.g. "abc" is stored as
     * "abc,com.quavevex.inputmethod.latin".
     */
    public static void saveKeySoundType(Context context, String keySoundType) {
        Log.i("AudioAndHapticFeedbackManager", "saveKeySoundType " + keySoundType);
        if (!keySoundType.contains(",")) {
            keySoundType = keySoundType + ",com.quavevex.inputmethod.latin";
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        sp.edit()
                .putString("KeySoundType", keySoundType)
                .commit();
    }

    /**
     * Splits the type on commas: one field or the app package loads the asset set named by field
     * 0, localresources passes the whole id on for a folder lookup, and any other source is stored
     * but loads nothing. E.g. "Default,com.quavevex.inputmethod.latin" loads "Default", which
     * selects the platform effects.
     */
    public void applyKeySoundType(String keySoundType) {
        // 类型未变时不重复加载
        if (TextUtils.equals(currentKeySoundType, keySoundType)) {
            Log.i("AudioAndHapticFeedbackManager", "applyKeySoundType same");
            return;
        }
        currentKeySoundType = keySoundType;

        String[] fields = keySoundType.split(",");
        if (fields.length == 1 || "com.quavevex.inputmethod.latin".equals(fields[1]) || "localresources".equals(fields[1])) {
            if (fields.length == 1 || "com.quavevex.inputmethod.latin".equals(fields[1])) {
                loadKeySounds(KeyboardApplication.getContext(), fields[0], false);
            } else {
                loadKeySounds(KeyboardApplication.getContext(), keySoundType, true);
            }
        }
    }

    /** Loads the applied set anew, e.g. after its sound package changed. */
    public void clear() {
        String keySoundType = currentKeySoundType;
        // Clearing first is what makes applyKeySoundType treat the same string as new instead of
        // returning early.
        currentKeySoundType = null;
        if (keySoundType != null) {
            applyKeySoundType(keySoundType);
        }
    }

    /**
     * Returns false when no matching set is found, leaving the platform effects in use; the
     * Default id frees the pool and returns true at once.
     */
    public final boolean loadKeySounds(Context context, String id, boolean isLocalResources) {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (TextUtils.equals("Default", id)) {
            isDefaultSound = true;
            return true;
        } else {
            // The new pool plays on the system stream with one stream at a time.
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        }
        if (soundPool == null) {
            return false;
        }
        KeySoundSet ks = findKeySoundSet(context, id, isLocalResources);
        // The pool created above stays allocated, but playKeyClick does not use it while
        // isDefaultSound is true.
        if (ks == null) {
            Log.i("AudioAndHapticFeedbackManager", "loadKeySoundByID id = " + id + " ks == null");
            isDefaultSound = true;
            return false;
        }
        Log.i("AudioAndHapticFeedbackManager", "loadKeySoundByID id = " + id +
                " name = " + ks.name +
                " sound_del = " + ks.soundDel +
                " sound_common = " + ks.soundCommon +
                " sound_spacebar = " + ks.soundSpacebar +
                " sound_return = " + ks.soundReturn +
                " multi = " + ks.multiplier);
        // Local clips load straight from files by path; e.g. id "abc,localresources,7" with a file
        // key1.ogg loads that file from the abc,7 folder under files/data.
        if (isLocalResources) {
            String[] fields = id.split(",");
            String path = "/data/data/com.quavevex.inputmethod.latin" + "/files/data/" + fields[0] + ","
                + fields[2] + File.separator;
            commonSoundId = soundPool.load(path + ks.soundCommon, 1);
            deleteSoundId = soundPool.load(path + ks.soundDel, 1);
            returnSoundId = soundPool.load(path + ks.soundReturn, 1);
            spacebarSoundId = soundPool.load(path + ks.soundSpacebar, 1);
            soundMultiplier = ks.multiplier;
            isDefaultSound = false;
            return true;
        }
        // Asset sets read clips from the KeySounds asset folder under the file names from the XML
        // entry.
        AssetManager am = context.getAssets();
        try {
            AssetFileDescriptor afd = am.openFd("KeySounds/" + ks.soundCommon);
            commonSoundId = soundPool.load(afd, 1);
            afd.close();

            afd = am.openFd("KeySounds/" + ks.soundDel);
            deleteSoundId = soundPool.load(afd, 1);
            afd.close();

            afd = am.openFd("KeySounds/" + ks.soundReturn);
            returnSoundId = soundPool.load(afd, 1);
            afd.close();

            afd = am.openFd("KeySounds/" + ks.soundSpacebar);
            spacebarSoundId = soundPool.load(afd, 1);
            afd.close();
            soundMultiplier = ks.multiplier;
            isDefaultSound = false;

            Log.i("AudioAndHapticFeedbackManager", "loadKeySoundByID id = " + id +
                    " mSidCommon = " + commonSoundId +
                    " mSidDel = " + deleteSoundId +
                    " mSidReturn = " + returnSoundId +
                    " mSidSpacebar = " + spacebarSoundId +
                    " sound_return = ");

        } catch (IOException ioe) {
            // A failed open is logged and the method still returns true; ids assigned before the
            // failure keep their new values.
            Log.e("AudioAndHapticFeedbackManager", "loadKeySoundByID error" + ioe.getMessage());
            ioe.printStackTrace();
        }
        return true;
    }

    /**
     * In the local case, the method creates files/data if absent and picks the folder that
     * loadKeySounds loads from, fields 0 and 2 of id joined by a comma. Files are assigned by name
     * substring with "key" checked first, so a name containing both "key" and "del" counts as the
     * common sound. The multiplier is fixed at 1.
     */
    public static KeySoundSet findKeySoundSet(Context context,
                                              String id,
                                              boolean isLocalResources) {
        // Any exception inside, such as an id with fewer than three comma fields, is printed and
        // gives null.
        if (isLocalResources) {
            try {
                KeySoundSet ks = new KeySoundSet();
                ks.multiplier = 1f;
                File file = new File("/data/data/com.quavevex.inputmethod.latin" + "/files/data/");
                //不存在则创建文件夹
                if (!file.exists()) {
                    file.mkdirs();//创建文件夹
                }
                // Set once the matching entry is a directory, so an empty folder still yields a
                // set whose names are all null.
                boolean found = false;
                if (file.isDirectory()) {//判断是文件还是文件夹
                    String[] fileList = file.list();
                    if (fileList == null) {
                        return null;
                    }
                    String[] fields = id.split(",");
                    //遍历文件夹
                    for (int i = 0; i < fileList.length; i++) {
                        // "abc,localresources,7" matches folder "abc,7" only.
                        if (fileList[i].equals(fields[0] + "," + fields[2])) {
                            File keyToneFile = new File("/data/data/com.quavevex.inputmethod.latin" + "/files/data/"
                                + fileList[i] + File.separator);
                            if (keyToneFile.isDirectory()) {
                                found = true;
                                String[] keyToneList = keyToneFile.list();
                                if (keyToneList == null) {
                                    break;
                                }
                                // A later file in the same group overwrites an earlier one, so
                                // with two names containing "del" the one listed last wins; names
                                // in none of the groups are ignored.
                                for (int j = 0; j < keyToneList.length; j++) {
                                    if (keyToneList[j].contains("key")) {
                                        ks.soundCommon = keyToneList[j];
                                    } else if (keyToneList[j].contains("del")) {
                                        ks.soundDel = keyToneList[j];
                                    } else if (keyToneList[j].contains("space")) {
                                        ks.soundSpacebar = keyToneList[j];
                                    } else if (keyToneList[j].contains("enter")) {
                                        ks.soundReturn = keyToneList[j];
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                if (found) {
                    return ks;
                } else {
                    return null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        // Default gets an empty set with no names and multiplier 0.
        if (TextUtils.equals(id, "Default")) {
            return new KeySoundSet();
        }

        // Scans key_sound_set for the first sound start tag whose id attribute equals id; its
        // multi, del, return, standard and spacebar attributes fill the set.
        XmlResourceParser parser = context.getResources().getXml(R.xml.key_sound_set);
        if (parser == null) {
            return null;
        }

        int event;
        try {
            do {
                event = parser.next();
                if (TextUtils.equals(parser.getName(), "sound") && (event == XmlResourceParser.START_TAG)) {
                    if (TextUtils.equals(parser.getAttributeValue(null, "id"), id)) {
                        KeySoundSet ks = new KeySoundSet();
                        // A missing or non-numeric multi attribute throws, is caught below and
                        // gives null.
                        ks.multiplier = Float.parseFloat(parser.getAttributeValue(null, "multi"));
                        ks.soundDel = parser.getAttributeValue(null, "del");
                        ks.soundReturn = parser.getAttributeValue(null, "return");
                        ks.soundCommon = parser.getAttributeValue(null, "standard");
                        ks.soundSpacebar = parser.getAttributeValue(null, "spacebar");
                        // The parser is closed on the match path here and on the no-match path
                        // below.
                        parser.close();
                        return ks;
                    }
                }
            } while (event != XmlResourceParser.END_DOCUMENT);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        parser.close();
        return null;
    }

    /**
     * File names of the four clips, and the volume factor applied to both channels in
     * playKeyClick.
     */
    public static final class KeySoundSet {
        public String name;
        public String soundDel;
        public String soundCommon;
        public String soundSpacebar;
        public String soundReturn;
        public float multiplier;
    }
}
