/*
 * Adds optional style codecs to a composite style-context codec, each set to the caller's key
 * mode. A codec is added only when the library class it serves can be loaded; if that class can't
 * be loaded, the method returns without adding it.
 */
package com.luciad.internal.lucy.map.lightspeed;

import com.luciad.internal.lucy.style.codec.LOSCoverageStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.CompositeStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.HypsometricShadingCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.RadarVideoStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.realtime.lightspeed.radarvideo.TLspRadarVideoStyle;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;

final class CodecRegistrar {

  static void registerHypsometricCodec(
      KeyMode aMode,
      ILcyLucyEnv aLucyEnv,
      CompositeStyleContextCodec aCompositeCodecSFCT
  ) {
    try {
      // Referencing the style class first makes a missing optional library surface as
      // NoClassDefFoundError here, before any codec is created, so the composite is left unchanged
      // in that case.
      TLspHypsometricShadingStyle.class.getName();
      HypsometricShadingCodec codec = new HypsometricShadingCodec();
      codec.setKeyMode(aMode);
      aCompositeCodecSFCT.add(codec);
      // The line-of-sight coverage codec is registered under the same guard and key mode as the
      // shading codec.
      LOSCoverageStyleCodec losCodec = new LOSCoverageStyleCodec();
      losCodec.setKeyMode(aMode);
      aCompositeCodecSFCT.add(losCodec);
    } catch (NoClassDefFoundError e) {
      // shading codec is not available
    }
  }

  static void registerRadarVideoCodec(
      KeyMode aMode,
      CompositeStyleContextCodec aCompositeCodecSFCT
  ) {
    try {
      TLspRadarVideoStyle.class.getName();
      RadarVideoStyleCodec codec = new RadarVideoStyleCodec();
      codec.setKeyMode(aMode);
      aCompositeCodecSFCT.add(codec);
    } catch (NoClassDefFoundError e) {
      // radarvideo is not available
    }
  }
}
