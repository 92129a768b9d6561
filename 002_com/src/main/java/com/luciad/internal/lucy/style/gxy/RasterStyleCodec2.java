/*
 * Extends the inherited raster style persistence with the level switch setting of a raster
 * painter. For RasterPainter instances, save and load first delegate to the superclass and then
 * handle the level switch under the same base key and prefix. Other painters are skipped. The
 * number of levels comes from the Lucy environment at each call.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.format.raster.RasterPainter;
import com.luciad.internal.lucy.util.properties.PropertiesUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

public class RasterStyleCodec2 extends RasterStylePersister {

  /**
   * This is queried on every save and load, so the level count used is the one current at that
   * moment.
   */
  private ILcyLucyEnv fLucyEnv;

  public RasterStyleCodec2(String prefix, ILcyLucyEnv aLucyEnv) {
    super(prefix);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void save(ILcdGXYLayer layer, ILcdGXYPainter painter, String baseKey, ALcyProperties props) {
    if (painter instanceof RasterPainter) {
      super.save(layer, painter, baseKey, props);
      int levels = fLucyEnv.getLevelCount();
      saveLevelSwitch((RasterPainter) painter, baseKey + getPrefix(), props, levels);
    }
  }

  @Override
  public void load(ILcdGXYLayer layer, ILcdGXYPainter painter, String baseKey, ALcyProperties props) {
    if (painter instanceof RasterPainter) {
      super.load(layer, painter, baseKey, props);
      int levels = fLucyEnv.getLevelCount();
      loadLevelSwitch((RasterPainter) painter, baseKey + getPrefix(), props, levels);
    }
  }

  /**
   * Exactly one form is written. It is the scales array when the painter has one, or otherwise the
   * single switch factor, so the store itself records which form was in use.
   */
  public static void saveLevelSwitch(RasterPainter raster, String prefix, ALcyProperties props, int aLevels) {
    double[] scales = raster.getLevelSwitchScales();
    if (scales != null) {
      PropertiesUtil.saveDoubles(props, prefix + "levelSwitchScales", scales, aLevels);
    }
    else {
      props.setDouble(prefix + "levelSwitchFactor", raster.getLevelSwitchFactor());
    }
  }

  public static void loadLevelSwitch(RasterPainter raster, String prefix, ALcyProperties props, int aLevels) {
    // Whether the scales key is present decides the form. When it is absent, the factor is read,
    // with the painter's current factor as the fallback.
    if (props.getString(prefix + "levelSwitchScales", null) != null) {
      // The scales are loaded into a new array of aLevels entries, which is then passed to the setter.
      double[] scales = new double[aLevels];
      PropertiesUtil.loadDoubles(props, prefix + "levelSwitchScales", scales,
          aLevels);
      raster.setLevelSwitchScales(scales);
    }
    else {
      raster.setLevelSwitchFactor(props.getDouble(prefix + "levelSwitchFactor", raster.getLevelSwitchFactor()));
    }
  }
}
