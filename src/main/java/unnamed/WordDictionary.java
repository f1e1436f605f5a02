/*
 * Loads the word file once in the constructor and keeps the words in an ordered set in memory; a
 * real add marks it modified, and save writes the set back only then.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

/** A dictionary of words kept in a file, one word a line; changes reach the file on save. */
public final class WordDictionary {

  public final File file;
  private final Set<String> words = new LinkedHashSet<>();
  private boolean modified;

  WordDictionary(File file) {
    this.file = file;
    try {
      if (file.exists()) {
        // The set drops repeated lines: a file with the lines a, b, a loads as a and b.
        words.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
      }
    } catch (IOException e) {
      // A failed read leaves the dictionary empty, and a later save then writes only the words
      // added since.
      Log.w("WordDictionary", "Not read: " + file, e);
    }
  }

  public synchronized boolean add(String word) {
    // A word already present returns false and leaves the dictionary unmodified.
    if (!words.add(word)) {
      return false;
    }
    modified = true;
    return true;
  }

  public synchronized boolean isModified() {
    return modified;
  }

  public synchronized void save() {
    if (!modified) {
      return;
    }
    try {
      // Replaces the whole file, each word on its own line.
      Files.write(file.toPath(), words, StandardCharsets.UTF_8);
      modified = false;
    } catch (IOException e) {
      Log.w("WordDictionary", "Not saved: " + file, e);
    }
  }
}
