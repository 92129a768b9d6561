/*
 * Adds optional style codecs to a style context, each set to the given codec mode. Each method
 * first loads a marker class. If that class or a codec class cannot be loaded, the
 * NoClassDefFoundError is swallowed and the remaining codecs are skipped.
 */
package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.HypsometricShadingStyleCodec;
import com.luciad.internal.lucy.style.codec.LOSCoverageStyleCodec;
import com.luciad.internal.lucy.style.codec.RadarVideoStyleCodec;
import com.luciad.internal.lucy.style.codec.StyleContextCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;

final class ShadingStyleRegistrar {
  static void addHypsometricStyles(CodecMode aCodecMode, ILcyLucyEnv aEnv, StyleContextCodec aContext) {
    try {
      // Referencing the class forces it to load, so a missing class fails here before any codec is
      // added.
      TLspHypsometricShadingStyle.class.getName();
      HypsometricShadingStyleCodec hssc = new HypsometricShadingStyleCodec();
      hssc.setKeyMode(aCodecMode);
      aContext.add(hssc);
      LOSCoverageStyleCodec lsc = new LOSCoverageStyleCodec();
      lsc.setKeyMode(aCodecMode);
      aContext.add(lsc);
    } catch (NoClassDefFoundError e) {
      //not available
    }
  }

  static void addBasicStyles(CodecMode aCodecMode, StyleContextCodec aContext) {
    try {
      // Same load check, guarding the radar video codec.
      com.luciad.k.b.c.f.class.getName();
      RadarVideoStyleCodec rsc = new RadarVideoStyleCodec();
      rsc.setKeyMode(aCodecMode);
      aContext.add(rsc);
    } catch (NoClassDefFoundError e) {
      //not available
    }
  }
}
