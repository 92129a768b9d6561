/*
 * Translates style property keys between a legacy and a Lightspeed naming by swapping one leading
 * prefix, and passes every other key to LayerStyleConverter's own mapping.
 */
package com.luciad.internal.lucy.addons.labeling.mapping;

import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Maps property keys starting with a given legacy prefix to keys with a Lightspeed prefix, and back.
 */
public class PrefixMappingFormat extends LayerStyleConverter {
  private final String prefix;
  private final String replacement;

  public PrefixMappingFormat(ILcyLucyEnv aLucyEnv, String aLegacyPrefix, String aLightspeedPrefix) {
    super(aLucyEnv);
    prefix = aLegacyPrefix;
    replacement = aLightspeedPrefix;
  }

  @Override
  protected String findLightspeedKey(String aLegacyKey, ALcyProperties aLegacyProperties, ILcyLayerStyle aLegacyStyler, ILcyLayerStyle aLightspeedStyler) {
    // For example, with prefix "old." and replacement "new.", the key "old.color" becomes "new."
    // plus "color", giving "new.color".
    if (aLegacyKey.startsWith(prefix)) {
      return replacement + aLegacyKey.substring(prefix.length());
    }
    // Keys without the prefix get the inherited lookup unchanged.
    return super.findLightspeedKey(aLegacyKey, aLegacyProperties, aLegacyStyler, aLightspeedStyler);
  }

  @Override
  protected String findLegacyKey(String aLightspeedKey, ALcyProperties aLegacyProperties, ILcyLayerStyle aLegacyStyler, ILcyLayerStyle aLightspeedStyler) {
    // The reverse swap, so a key mapped one way maps back to the original: "new.color" returns to
    // "old.color".
    if (aLightspeedKey.startsWith(replacement)) {
      return prefix + aLightspeedKey.substring(replacement.length());
    }
    return super.findLegacyKey(aLightspeedKey, aLegacyProperties, aLegacyStyler, aLightspeedStyler);
  }
}
