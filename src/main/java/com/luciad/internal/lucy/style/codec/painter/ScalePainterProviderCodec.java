/*
 * Saves and restores the scale settings of a FormatPainterProvider: whether manual scales are
 * active, its scale ranges object and its locked index. Other painter providers are skipped on
 * both encode and decode. Each key is the caller's prefix, the codec prefix and a fixed name
 * joined without separators.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.internal.lucy.format.FormatPainterProvider;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

public class ScalePainterProviderCodec implements PainterProviderStyleCodec {

  private String codecPrefix;
  private RasterScaleProvider rasterScaleProvider;

  public ScalePainterProviderCodec(String aPrefixCodec,
                                   RasterScaleProvider aRasterScaleProvider) {
    codecPrefix = aPrefixCodec;
    rasterScaleProvider = aRasterScaleProvider;
  }

  @Override
  public void encode(ILcdGXYLayer aLayer, ILcdGXYPainterProvider aPainterProvider, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainterProvider instanceof FormatPainterProvider) {
      FormatPainterProvider scalePainterProvider = (FormatPainterProvider) aPainterProvider;
      aStyleProperties.putBoolean(aPrefix + codecPrefix + "manualScalesActive", scalePainterProvider.isManualScalesActive());
      // The ranges are stored as an object rather than a string, so decode reads them back with
      // get and a cast to ScaleRanges.
      aStyleProperties.put(aPrefix + codecPrefix + "scaleRanges", scalePainterProvider.getScaleRanges());
      aStyleProperties.putInt(aPrefix + codecPrefix + "lockedIndex", scalePainterProvider.getLockedIndex());
    }
  }

  @Override
  public void decode(ILcdGXYLayer aLayer, ILcdGXYPainterProvider aPainterProvider, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainterProvider instanceof FormatPainterProvider) {
      FormatPainterProvider scalePainterProvider = (FormatPainterProvider) aPainterProvider;
      // Every setting falls back to the provider's current value, so a missing key leaves it
      // unchanged; a stored value of a type other than ScaleRanges makes the cast below throw
      // ClassCastException.
      scalePainterProvider.setManualScalesActive(aStyleProperties.getBoolean(aPrefix + codecPrefix + "manualScalesActive", scalePainterProvider.isManualScalesActive()));
      scalePainterProvider.setScaleRanges((ScaleRanges) aStyleProperties.get(aPrefix + codecPrefix + "scaleRanges", scalePainterProvider.getScaleRanges()));
      scalePainterProvider.setLockedIndex(aStyleProperties.getInt(aPrefix + codecPrefix + "lockedIndex", scalePainterProvider.getLockedIndex()));
    }
  }
}
