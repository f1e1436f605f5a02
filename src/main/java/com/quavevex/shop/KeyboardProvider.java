/*
 * Lets other apps read and write this app's default SharedPreferences through a content provider.
 * insert copies typed ContentValues into the preferences; query either returns the current theme
 * package or reads the preferences named by the projection, each as a one-row cursor. Only URIs
 * with exactly one path segment are served, and preferences is set in onCreate, which Android runs
 * before these calls.
 */
package com.quavevex.shop;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class KeyboardProvider extends ContentProvider {
  private static final String[] columnNames = {"themename"};
  private SharedPreferences preferences;

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    if (uri != null) {
      List<String> segs = uri.getPathSegments();
      if (segs != null && segs.size() == 1) {
      }
    }

    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    List<String> segs = uri.getPathSegments();
    if (segs != null && segs.size() == 1) {

      if (values != null && values.size() > 0) {
        SharedPreferences.Editor editor = preferences.edit();

        // Each value is stored with the setter matching its boxed type; values of any other type,
        // such as Double or byte[], are skipped without error.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
          if (entry == null) {
            continue;
          }

          String key = entry.getKey();
          Object value = entry.getValue();
          if (value instanceof String) {
            editor.putString(key, (String) value);
            continue;
          }

          if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
            continue;
          }

          if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
            continue;
          }

          if (value instanceof Long) {
            editor.putLong(key, (Long) value);
            continue;
          }

          if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
            continue;
          }

        }

        // commit writes synchronously and reports success, so the uri comes back only when the
        // values were saved; a failed commit, an empty ContentValues or a wrong path all give
        // null.
        if (editor.commit()) {

          return uri;
        }
      }
    }

    return null;
  }

  @Override
  public boolean onCreate() {
    preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    if (uri != null) {
      List<String> segs = uri.getPathSegments();
      if (segs != null && segs.size() == 1) {
        // A null projection yields no cursor.
        if (projection != null) {
          // When the first projection column is themename, the other columns and selectionArgs are
          // ignored.
          if (TextUtils.equals(projection[0], "themename")) {
            return getThemeCursor();
          }

          return queryPreferences(preferences, projection, selectionArgs);
        }
      }
    }

    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    if (uri != null) {
      List<String> segs = uri.getPathSegments();
      if (segs != null && segs.size() != 1) {

      }
    }

    return 0;
  }

  /**
   * One row, single column themename, holding the stored SkinPackName or
   * ThemeListController.DEFAULT_THEME when none is stored.
   */
  private Cursor getThemeCursor() {
    MatrixCursor cursor = new MatrixCursor(columnNames);
    String themePackage = preferences.getString("SkinPackName", ThemeListController.DEFAULT_THEME);
    cursor.addRow(new Object[]{themePackage});
    return cursor;
  }

  // selectionArgs carry the type name of each requested preference column
  private Cursor queryPreferences(SharedPreferences preferences, String[] columnNames, String[] columnDataTypes) {
    if (preferences == null) {
      return null;
    }

    // Each column needs a type name at the same index; mismatched lengths give no cursor rather
    // than a partial one.
    if (columnNames == null || columnDataTypes == null || columnNames.length != columnDataTypes.length) {
      return null;
    }

    Object[] columnValues = new Object[columnNames.length];
    MatrixCursor cursor = new MatrixCursor(columnNames);

    // Example: projection {a, b} with selectionArgs {Boolean, Int}, where a is true and b is 5,
    // gives one row [1, 5]. Any requested key absent from the preferences makes the whole result
    // null, and an unrecognised type name leaves that column null.
    for (int i = 0; i < columnNames.length; ++i) {
      if (TextUtils.equals(columnDataTypes[i], "Boolean")) {

        if (preferences.contains(columnNames[i])) {
          Boolean value = preferences.getBoolean(columnNames[i], false);
          // Booleans come back as 1 or 0 because a cursor has no boolean column type.
          columnValues[i] = value ? 1 : 0;

        } else {
          return null;
        }

      } else {
        if (TextUtils.equals(columnDataTypes[i], "String")) {

          if (preferences.contains(columnNames[i])) {
            String value = preferences.getString(columnNames[i], "");
            columnValues[i] = value;

          } else {
            return null;
          }

        } else {
          if (TextUtils.equals(columnDataTypes[i], "Int")) {
            if (preferences.contains(columnNames[i])) {
              // The -1 default is never returned since contains was checked first; a key stored
              // under another type makes the typed getter throw ClassCastException.
              int value = preferences.getInt(columnNames[i], -1);
              columnValues[i] = value;

            } else {
              return null;
            }

          } else {
            if (TextUtils.equals(columnDataTypes[i], "Float")) {
              if (preferences.contains(columnNames[i])) {
                float value = preferences.getFloat(columnNames[i], -1.0f);
                columnValues[i] = value;

              } else {
                return null;
              }

            } else if (TextUtils.equals(columnDataTypes[i], "Long")) {

              if (preferences.contains(columnNames[i])) {
                long value = preferences.getLong(columnNames[i], -1);
                columnValues[i] = value;

              } else {
                return null;

              }
            }
          }
        }
      }
    }

    cursor.addRow(columnValues);
    return cursor;

  }
}
