package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Extends the raster painter codec with level-switch settings that only multilevel raster painters
 * have.
 */
public class MultilevelRasterPainterCodec extends RasterPainterCodec {

  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new multi-level raster painter codec with the given codec prefix and Lucy environment object.
   *
   * @param aPrefixCodec the prefix for the codec.
   * @param aLucyEnv     the Lucy environment providing the screen resolution.
   */
  public MultilevelRasterPainterCodec(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    super(aPrefixCodec);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    // The base raster settings are written first and the level-switch settings follow under the
    // same combined prefix, so both share one key namespace.
    if (aPainter instanceof TLcdMultilevelRasterPainter) {
      super.encode2(aLayer, aPainter, aPrefix, aStyleProperties);
      // Scales are converted using the current screen resolution, so a style saved on one display
      // is read back relative to the resolution at load time.
      int screenResolution = fLucyEnv.getScreenResolution();
      saveLevelSwitch((TLcdMultilevelRasterPainter) aPainter, aPrefix + getCodecPrefix(), aStyleProperties, screenResolution);
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof TLcdMultilevelRasterPainter) {
      super.decode2(aLayer, aPainter, aPrefix, aStyleProperties);
      int screenResolution = fLucyEnv.getScreenResolution();
      loadLevelSwitch((TLcdMultilevelRasterPainter) aPainter, aPrefix + getCodecPrefix(), aStyleProperties, screenResolution);
    }
  }

  //level switch settings specific to multilevel raster painters

  public static void saveLevelSwitch(
      TLcdMultilevelRasterPainter aPainter, String aPrefix, ALcyProperties aStyleProperties, int aScreenResolution
  ) {
    // Exactly one of the two keys is written: explicit switch scales when the painter has them,
    // otherwise the switch factor.
    double[] switch_scales = aPainter.getLevelSwitchScales();
    if (switch_scales != null) {
      com.luciad.internal.lucy.util.properties.LcyPropertyUtils.writeScaleArray(aStyleProperties, aPrefix + "levelSwitchScales", switch_scales, aScreenResolution);
    } else {
      aStyleProperties.putDouble(aPrefix + "levelSwitchFactor", aPainter.getLevelSwitchFactor());
    }
  }

  public static void loadLevelSwitch(
      TLcdMultilevelRasterPainter aPainter, String aPrefix, ALcyProperties aStyleProperties, int aScreenResolution
  ) {
    //if scale value is set, use it
    if (aStyleProperties.getString(aPrefix + "levelSwitchScales", null) != null) {
      // The scales read are passed to the setter; the painter's current scales are the default.
      aPainter.setLevelSwitchScales(com.luciad.internal.lucy.util.properties.LcyPropertyUtils.readScaleArray(
          aStyleProperties,
          aPrefix + "levelSwitchScales",
          aPainter.getLevelSwitchScales(),
          aScreenResolution
      ));
    } else { //fall back to level switch factor
      // With no scales key present, the factor is restored, defaulting to the painter's current
      // factor when that key is missing too.
      aPainter.setLevelSwitchFactor(aStyleProperties.getDouble(aPrefix + "levelSwitchFactor", aPainter.getLevelSwitchFactor()));
    }
  }
}
