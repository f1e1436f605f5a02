/*
 * Loads the setting schemes whose names a subclass supplies from the engine's data bundle, parses
 * each one and enrolls it with the engine's setting manager, and can run that load again when a
 * preference changes. Subclasses provide getBuiltInSchemeNames and getSchemeName. They may
 * override onSchemeLoaded to see each parsed scheme before it is enrolled, and shouldReload to
 * choose which preference keys trigger a reload. The preference callback runs loadBuiltInSchemes
 * on the thread that delivers it. By default shouldReload returns false, so no change reloads
 * anything.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.SettingManager;

public abstract class BuiltInSchemeLoader implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Context context;
    public final PreferenceStore settings;
    public final AbstractHmmEngineFactory engineFactory;
    public boolean loaded = false;

    public BuiltInSchemeLoader(Context context, AbstractHmmEngineFactory engineFactory) {
        this.context = context;
        this.settings = PreferenceStore.getInstance(context);
        this.engineFactory = engineFactory;
    }

    /**
     * Hook called with each scheme after it parses and before it is enrolled; the default does
     * nothing. The name passed is the one read from the scheme data, which need not match the
     * requested name.
     */
    public void onSchemeLoaded(String schemeName, SettingScheme scheme) {
    }

    public final void loadBuiltInSchemes() {
        SettingManager settingManager = this.engineFactory.getSettingManager();
        for (String schemeName : this.getBuiltInSchemeNames()) {
            // Empty names are skipped without a warning, unlike names whose data cannot be loaded.
            if (!schemeName.isEmpty()) {
                byte[] schemeData = settingManager.loadBuiltInSettingScheme(schemeName, this.engineFactory.getDataBundleLibraryFileName());
                // A scheme that fails to load is logged and skipped, one that fails to parse is
                // skipped, and the remaining names are still processed.
                if (schemeData == null) {
                    TimingLogs.warn("Failed to load built-in setting scheme %s.", new Object[]{schemeName});
                } else {
                    SettingScheme scheme = null;
                    try {
                        scheme = SettingScheme.parse(schemeData);
                    } catch (ParseException e) {
                        // A parse failure skips this scheme without logging, and the loop moves on
                        // to the next name.
                        continue;
                    }

                    this.onSchemeLoaded(scheme.name, scheme);
                    // Enrolls under the parsed scheme's own name, with bytes produced by
                    // re-serializing the parsed scheme rather than the raw loaded bytes.
                    settingManager.enrollSettingScheme(scheme.name, "", SettingScheme.serialize(scheme));
                }
            }
        }

    }

    public abstract String getSchemeName();

    public abstract String[] getBuiltInSchemeNames();

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The default shouldReload returns false for every key, so a subclass must override it
        // before preference changes cause a reload.
        if (this.shouldReload(key)) {
            this.loadBuiltInSchemes();
        }

    }

    public boolean shouldReload(String key) {
        return false;
    }
}
