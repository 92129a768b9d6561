/*
 * Two prefix swaps run in opposite directions over the same pair of prefixes, so a key starting
 * with one prefix converts and then converts back to itself. Keys starting with neither prefix
 * fall through to the inherited converter, which decides their mapping.
 */
package com.luciad.internal.lucy.addons.s101settings;

import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Extends the default Lightspeed key mapper to map the keys of the GXY S-101 painter from and to
 * the keys of the S-101 display settings of a Lightspeed layer style: a key under the legacy
 * prefix maps to the same key under the Lightspeed prefix, and back.
 */
public final class S101KeyMapper extends LightspeedStyleConverter {

  private final String legacyPrefix;
  private final String lightspeedPrefix;

  /**
   * The prefixes are stored as given; a null prefix would make the first startsWith lookup throw.
   */
  public S101KeyMapper(ILcyLucyEnv aLucyEnv, String aLegacyPrefix, String aLightspeedPrefix) {
    super(aLucyEnv);
    legacyPrefix = aLegacyPrefix;
    lightspeedPrefix = aLightspeedPrefix;
  }

  @Override
  protected String findLightspeedKey(String aGXYGLKey, ALcyProperties aGXYGLProperties, ILcyLayerStyle aGXYGLLayerStyleToApply, ILcyLayerStyle aLspLayerStyle) {
    // Example: "layer.s101painter.x" becomes "s101DisplaySettings.x"; any other key uses the
    // default mapping.
    if (aGXYGLKey.startsWith(legacyPrefix)) {
      // Only the prefix length is cut off, so the rest of the key is kept character for character.
      return lightspeedPrefix + aGXYGLKey.substring(legacyPrefix.length());
    }
    // Non-matching keys keep the default mapping, so only prefixed keys change.
    return super.findLightspeedKey(aGXYGLKey, aGXYGLProperties, aGXYGLLayerStyleToApply, aLspLayerStyle);
  }

  @Override
  protected String findLegacyKey(String aLightspeedKey, ALcyProperties aLightspeedProperties, ILcyLayerStyle aLspLayerStyleToApply, ILcyLayerStyle aGXYGLLayerStyle) {
    // Inverse of findLightspeedKey.
    if (aLightspeedKey.startsWith(lightspeedPrefix)) {
      // This mirrors the other swap, so the two methods stay each other's inverse.
      return legacyPrefix + aLightspeedKey.substring(lightspeedPrefix.length());
    }
    return super.findLegacyKey(aLightspeedKey, aLightspeedProperties, aLspLayerStyleToApply, aGXYGLLayerStyle);
  }
}
