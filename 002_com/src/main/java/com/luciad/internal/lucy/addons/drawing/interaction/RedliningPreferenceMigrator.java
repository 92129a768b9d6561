/*
 * Moves preference keys from two older prefixes to the prefix given at construction, keeping their
 * values. g removes two obsolete entries keyed by class names.
 */
package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;
import java.util.Iterator;

public class RedliningPreferenceMigrator implements com.luciad.lucy.util.e.a.d {

  /**
   * The previous legacy module name.
   */
  private static final String legacyPrefix = "TLcyRedliningAddOn.";
  /**
   * The previous module name.
   */
  private static final String previousPrefix = "redlining.";

  /**
   * The prefix that replaces the previous ones.
   */
  private final String newPrefix;

  public RedliningPreferenceMigrator(String aNewPrefix) {
    newPrefix = aNewPrefix;
  }

  @Override
  public void g(ALcyProperties aProperties) {
    // Remove obsolete properties
    aProperties.remove(com.luciad.internal.lucy.addons.drawing.f.d.class.getName());
    aProperties.remove(com.luciad.internal.lucy.addons.drawing.f.f.class.getName());
  }

  @Override
  public void h(ALcyProperties aProperties) {
    Iterator iter = aProperties.keys();
    // Matching keys are collected first and moved afterwards, so the key iterator is not walked
    // while entries are being removed and added.
    ArrayList<String> legacyKeys = new ArrayList<>();
    ArrayList<String> previousKeys = new ArrayList<>();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      if (key.startsWith(legacyPrefix)) {
        legacyKeys.add(key);
      } else if (key.startsWith(previousPrefix)) {
        previousKeys.add(key);
      }
    }
    for (String key : legacyKeys) {
      migrateKey(aProperties, key, legacyPrefix);
    }
    // Previous-prefix keys move after legacy ones. So if "TLcyRedliningAddOn.a" and "redlining.a"
    // both exist, both map to newPrefix plus "a" and the redlining value is the one kept.
    for (String key : previousKeys) {
      migrateKey(aProperties, key, previousPrefix);
    }
  }

  private void migrateKey(ALcyProperties aProperties, String aKey, String aPrefix) {
    Object value = aProperties.get(aKey, null);
    aProperties.remove(aKey);
    // The new key swaps the first match of the prefix for newPrefix; with newPrefix "x.", the key
    // "redlining.color" becomes "x.color".
    aProperties.put(aKey.replaceFirst(aPrefix, newPrefix), value);
  }
}
