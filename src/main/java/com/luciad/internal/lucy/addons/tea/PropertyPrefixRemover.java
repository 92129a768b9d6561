package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utility class to remove a number of properties with a common prefix.
 */
public class PropertyPrefixRemover {

  /**
   * Remove all defined properties of the given properties object whose keys start with a given prefix.
   *
   * @param aProperties The properties object to remove keys from.
   * @param aPrefix     The prefix to scan for.
   */
  public static void removePropertiesWithPrefix(ALcyProperties aProperties, String aPrefix) {
    // Collect the keys
    ArrayList keysToRemove = new ArrayList();
    // Keys are collected first and removed afterwards, so the key iterator is never advanced while
    // properties are being removed.
    Iterator keyIterator = aProperties.keys();
    while (keyIterator.hasNext()) {
      String key = (String) keyIterator.next();
      // The match is case-sensitive. Keys are assumed to be Strings, because of the cast above.
      if (key.startsWith(aPrefix)) {
        keysToRemove.add(key);
      }
    }
    //remove the properties
    for (int i = 0; i < keysToRemove.size(); ++i) {
      aProperties.remove((String) keysToRemove.get(i));
    }
  }

}
