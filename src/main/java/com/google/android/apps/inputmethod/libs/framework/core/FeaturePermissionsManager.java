/*
 * One process-wide registry maps each feature key both to its permissions and to its rationale
 * text, and the two maps are always keyed alike.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Ties each feature, named by its preference key, to the Android permissions it needs. */
public class FeaturePermissionsManager {

  private static FeaturePermissionsManager instance;

  /** Feature preference key resource id to the permissions that feature needs. */
  final Map<Integer, String[]> permissions = new LinkedHashMap<>();
  /** Feature preference key resource id to the text that explains why it needs them. */
  final Map<Integer, Integer> rationales = new LinkedHashMap<>();

  /**
   * Synchronized so that racing first calls still create only one instance.
   */
  public static synchronized FeaturePermissionsManager getInstance(Context context) {
    if (instance == null) {
      instance = new FeaturePermissionsManager();
    }
    return instance;
  }

  /**
   * A second call for the same key replaces both entries, and LinkedHashMap keeps that key at its
   * first position.
   */
  public void addFeaturePermissions(int featureKey, int rationale, String[] featurePermissions) {
    permissions.put(featureKey, featurePermissions);
    rationales.put(featureKey, rationale);
  }
}
