/*
 * Renames, on decoding, each property key that starts with "aixm." to the add-on's short prefix
 * followed by the rest of the key, keeping the value; encoding leaves the properties unchanged.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AIXMPropertyRenamer
  implements PropertyConverter
{
  List<String> prefixedKeys;
  final TLcyAIXMAddOn addOn;
  
  AIXMPropertyRenamer(TLcyAIXMAddOn addOn) { this.addOn = addOn;
    
    this.prefixedKeys = new ArrayList<>(); }
  
  @Override
  public void encode(ALcyProperties properties) {}
  
  @Override
  public void decode(ALcyProperties properties)
  {
    // Keys are collected first and renamed in a second pass, so the properties are not changed
    // while their key iterator runs; clearing drops keys left from an earlier decode.
    this.prefixedKeys.clear();
    for (Iterator keys = properties.keys(); keys.hasNext();) {
      String key = (String)keys.next();
      if (key.startsWith("aixm.")) {
        this.prefixedKeys.add(key);
      }
    }
    // Moves every "aixm." property to the add-on's own prefix.
    for (Iterator<String> prefixed = this.prefixedKeys.iterator(); prefixed.hasNext();) {
      String key = prefixed.next();
      // Five is the length of "aixm.", so "aixm.color" gives the suffix "color".
      String suffix = key.substring(5);
      properties.put(this.addOn.getShortPrefix() + suffix, properties.get(key, null));
      properties.remove(key);
    }
  }
}
