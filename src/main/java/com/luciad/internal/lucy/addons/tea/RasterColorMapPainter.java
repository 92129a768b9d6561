/*
 * A raster painter that draws through an index color model built from a copy of a given color map,
 * where stepped colors honour the map's master opacity. The constructor sets the outline color,
 * the resolution factors and sub-tile image caching.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;

import java.awt.Color;

public class RasterColorMapPainter extends TLcdRasterPainter {

  private double startResolutionFactor = 1.0e3;
  private double stopResolutionFactor = 0.0e0;

  public RasterColorMapPainter() {
    setOutlineColor(Color.cyan);
    setStartResolutionFactor(startResolutionFactor);
    setStopResolutionFactor(stopResolutionFactor);
    setUseSubTileImageCaching(true);
  }

  public void setColorMap(TLcdColorMap aColorMap) {
    if (aColorMap != null) {
      // A null color map leaves the current color model unchanged.
      setColorModel(new TLcdIndexColorModel(16, createOpacityColorMap(aColorMap)));
    }
  }

  private static TLcdColorMap createOpacityColorMap(TLcdColorMap aColorMap) {
    double[] levels = new double[aColorMap.getLevelCount()];
    for (int i = 0; i < aColorMap.getLevelCount(); ++i) {
      levels[i] = aColorMap.getLevel(i);
    }
    Color[] colors = new Color[aColorMap.getColorCount()];
    for (int i = 0; i < aColorMap.getColorCount(); ++i) {
      colors[i] = aColorMap.getColor(i);
    }
    // The level interval spans -32768 to 32767, the full range of a signed 16-bit value.
    OpacityColorMap result = new OpacityColorMap(new TLcdInterval(-32767-1, 32767), levels, colors);
    result.setMasterOpacity(aColorMap.getMasterOpacity());
    return result;
  }

  private static class OpacityColorMap extends TLcdColorMap {
    public OpacityColorMap(ILcdInterval aLevelInterval, double[] aLevels, Color[] aColors) {
      super(aLevelInterval, aLevels, aColors);
    }

    @Override
    public Color retrieveColor(double aLevel) {
      if (!isGradient()) {
        int level_index = 0;
        int level_count = getLevelCount();
        while (level_index < level_count && aLevel > getLevel(level_index)) level_index++;
        if (getMasterOpacity() == 0xFF) {
          return getColor(level_index);
        }
        else {
          Color color = getColor(level_index);
          // Alpha is scaled by the master opacity out of 255 with integer division: alpha 255 at
          // opacity 128 gives 128, and alpha 100 at opacity 128 gives 50.
          return new Color(
              color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()*getMasterOpacity()/0xFF
          );
        }
      }
      else return super.retrieveColor(aLevel);
    }
  }
}
