package com.luciad.internal.lucy.addons.drawing.util;

import com.luciad.internal.lucy.addons.drawing.sld.IconLibrary;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Converts stored drawing properties. Before encoding, the stored SLD settings and icon library properties
 * are removed. After decoding, keys starting with "TLcyRedliningAddOn." or "redlining." are renamed so that
 * they start with the given short prefix instead.
 */
public class RedliningPropertyConverter implements ILcyPropertyConverter {

  // the prefix that replaces the old prefixes
  private final String shortPrefix;

  private static final String LEGACY_PREFIX = "TLcyRedliningAddOn.";
  private static final String REDLINING_PREFIX = "redlining.";

  public RedliningPropertyConverter(String aShortPrefix) {
    shortPrefix = aShortPrefix;
  }

  @Override
  public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
    //remove the icon library and sld settings
    aPropertiesSFCT.remove(SldSettings.class.getName());
    aPropertiesSFCT.remove(IconLibrary.class.getName());
  }

  @Override
  public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
    //Rewrite the keys starting with the old prefixes
    Iterator<String> keys = aPropertiesSFCT.keys();
    // Keys are collected first and renamed afterwards so the properties are not changed while
    // their keys are being iterated.
    List<String> keys_to_rename = new ArrayList<>();
    List<String> keys_to_rename2 = new ArrayList<>();

    while (keys.hasNext()) {
      String key = keys.next();
      if (key.startsWith(LEGACY_PREFIX)) {
        keys_to_rename.add(key);
      } else if (key.startsWith(REDLINING_PREFIX)) {
        keys_to_rename2.add(key);
      }
    }

    for (String aKeys_to_rename : keys_to_rename) {
      renameKey(aPropertiesSFCT, aKeys_to_rename, LEGACY_PREFIX);
    }
    for (String aKeys_to_rename2 : keys_to_rename2) {
      renameKey(aPropertiesSFCT, aKeys_to_rename2, REDLINING_PREFIX);
    }
  }

  private void renameKey(final ALcyProperties aPropertiesSFCT, String aKey, String aOldPrefix) {
    Object value = aPropertiesSFCT.get(aKey, null);
    aPropertiesSFCT.remove(aKey);
    // replaceFirst reads the prefix as a regular expression; here the dot in both prefixes matches
    // any character, and it is the first match in the key that gets replaced.
    aKey = aKey.replaceFirst(aOldPrefix, shortPrefix);
    aPropertiesSFCT.put(aKey, value);
  }
}
