/*
 * Translates property keys in both directions between the legacy S-52 painter prefix and the S-52
 * display-settings prefix used by S52DisplayLayerStyle. Any key without the expected prefix goes
 * to the base converter unchanged.
 */
package com.luciad.internal.lucy.addons.s57.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Extends the default Lightspeed key mapper to map the S-52 painter keys from and to
 * S-52 display settings keys.
 */
public final class S52KeyMapper extends LightspeedStyleConverter {
  public S52KeyMapper(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  protected String findLightspeedKey(String aGXYGLKey, ALcyProperties aGXYGLProperties, ILcyLayerStyle aGXYGLLayerStyleToApply, ILcyLayerStyle aLspLayerStyle) {
    // Only the prefix is swapped and the rest of the key is kept verbatim, so "layer.s52painter.x"
    // becomes "s52DisplaySettings.x".
    if (aGXYGLKey.startsWith("layer.s52painter.")) {
      return S52DisplayLayerStyle.settingsPrefix + aGXYGLKey.substring("layer.s52painter.".length());
    }
    return super.findLightspeedKey(aGXYGLKey, aGXYGLProperties, aGXYGLLayerStyleToApply, aLspLayerStyle);
  }

  @Override
  protected String findLegacyKey(String aLightspeedKey,
                                 ALcyProperties aLightspeedProperties,
                                 ILcyLayerStyle aLspLayerStyleToApply,
                                 ILcyLayerStyle aGXYGLLayerStyle) {
    // Inverse of findLightspeedKey, so a key mapped one way and then back returns to its starting
    // text.
    if (aLightspeedKey.startsWith(S52DisplayLayerStyle.settingsPrefix)) {
      return "layer.s52painter." + aLightspeedKey.substring(S52DisplayLayerStyle.settingsPrefix.length());
    }
    return super.findLegacyKey(aLightspeedKey, aLightspeedProperties, aLspLayerStyleToApply, aGXYGLLayerStyle);
  }
}
