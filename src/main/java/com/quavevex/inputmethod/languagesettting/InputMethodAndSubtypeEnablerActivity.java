/*
 * Builds a settings page listing every subtype of this app's input method, with a display name,
 * locale name, dictionary availability, whether it matches the device language, and whether its id
 * is in the stored enabled set. The rows are sorted and bound to a list whose click listener
 * receives this activity, while enabledSubtypeIds holds the working selection. onPause writes that
 * set back to storage and, if the stored default id is no longer enabled, first moves the default
 * to one of the enabled ids.
 */
package com.quavevex.inputmethod.languagesettting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ListView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.LocaleDictionaryInfo;
import com.quavevex.inputmethod.latin.utils.AppInitializer;
import com.quavevex.inputmethod.latin.utils.InputMethodLookup;

import common.LocaleUtils;
import ddj.AnalyticsLogger;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class InputMethodAndSubtypeEnablerActivity extends Activity {
    private static final String logTag = LanguagePage.class.getName();
    private ListView listView;
    private InputMethodManager inputMethodManager;
    /**
     * Holds subtype ids in the string form produced by getSubtypeId, both as loaded here and as
     * saved in onPause.
     */
    HashSet<String> enabledSubtypeIds = new HashSet<>();
    Collator collator;
    private List<SubtypeListAdapter.Item> subtypeItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.settings_main_prefs);

        AppInitializer.init(getApplicationContext());

        listView = (ListView) findViewById(R.id.language_listView);
        View returnView = findViewById(R.id.return_view);
        returnView.setOnClickListener(new ReturnClickListener(this));

        // A missing stored set is replaced with an empty one, so no subtype starts enabled.
        enabledSubtypeIds = EnabledSubtypeStore.loadEnabledSubtypeIds(this);
        if (enabledSubtypeIds == null) {
            enabledSubtypeIds = new HashSet<>();
        }

        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        collator = Collator.getInstance();

        final InputMethodInfo imi = InputMethodLookup.findInputMethodInfo(getPackageName(), inputMethodManager);
        int count = imi == null ? 0 : imi.getSubtypeCount();
        // With the input method not found or without subtypes there is nothing to list, so the page
        // closes.
        if (count < 1) {
            finish();
            return;
        }

        for (int i = 0; i < count; i++) {
            final InputMethodSubtype subtype = imi.getSubtypeAt(i);
            SubtypeListAdapter.Item subtypeItem = new SubtypeListAdapter.Item();
            subtypeItem.label = SubtypeLabels.getDisplayName(this, subtype, imi.getPackageName(), imi.getServiceInfo().applicationInfo);
            String locale = subtype.getLocale();
            Locale subtypeLocale = locale != null ? LocaleUtils.parseLocale(locale) : null;

            // A subtype counts as the system language when its locale string equals the
            // configuration locale exactly, for example en_US against en_US, or when
            // SubtypeLabels.getLanguage of it equals the configuration's language; a null or empty
            // locale never counts.
            boolean isCurrentInputLanguage = !TextUtils.isEmpty(locale) &&
                    (locale.equals(getApplicationContext().getResources().getConfiguration().locale.toString())
                            || SubtypeLabels.getLanguage(locale).equals(getApplicationContext().getResources().getConfiguration().locale.getLanguage()));

            // Marked as having a dictionary if at least one dictionary is found for the locale or
            // the store reports the locale as supported; subtypeLocale is null when the subtype
            // has no locale.
            subtypeItem.hasDictionary = new LocaleDictionaryInfo(this, subtypeLocale).getDictionaryCount() != 0 ||
                    EnabledSubtypeStore.isLocaleSupported(subtypeLocale);
            subtypeItem.localeName = LocaleDictionaryInfo.getLocaleName(subtypeLocale);
            subtypeItem.subtypeId = getSubtypeId(subtype);
            // Enabled state comes only from the stored set, keyed by the same hash-based id.
            subtypeItem.enabled = enabledSubtypeIds.contains(subtypeItem.subtypeId);
            subtypeItem.isSystemLanguage = isCurrentInputLanguage;
            subtypeItems.add(subtypeItem);
        }
        try {
            // Requests the legacy merge sort through a system property before sorting; any
            // throwable from either step is caught and printed, leaving the items in subtype
            // order.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(subtypeItems, new SubtypeItemComparator(this));
        } catch (Throwable exception) {
            exception.printStackTrace();
        }

        SubtypeListAdapter adapter = new SubtypeListAdapter(this, subtypeItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SubtypeItemClickListener(this));
        AnalyticsLogger.logEvent("enter_language_page", "InputMethodAndSubtypeEnablerActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        int defaultSubtypeId = EnabledSubtypeStore.getDefaultSubtypeId(this);
        // The default id is stored as an int, so it is turned into a string to test against the
        // set.
        if (!enabledSubtypeIds.contains(defaultSubtypeId + "")) {
            // Takes the first id in the set's iteration order, which a HashSet does not fix; with
            // an empty set the old default is written back unchanged.
            for (Iterator<String> iterator = enabledSubtypeIds.iterator(); iterator.hasNext(); ) {
                String enabledSubtypeId = iterator.next();
                defaultSubtypeId = Integer.parseInt(enabledSubtypeId);
                break;
            }
            EnabledSubtypeStore.setDefaultSubtypeId(this, defaultSubtypeId);
        }
        // The working set is saved on every pause, after the default has been adjusted.
        EnabledSubtypeStore.saveEnabledSubtypeIds(this, enabledSubtypeIds);
    }

    public String getSubtypeId(final InputMethodSubtype subtype) {
        // A null subtype maps to "-1"; otherwise the id is just the subtype's hashCode, so two
        // subtypes with equal hash codes share one id.
        return String.valueOf(subtype == null ? -1 : subtype.hashCode());
    }
}
