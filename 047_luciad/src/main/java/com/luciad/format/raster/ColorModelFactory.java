package com.luciad.format.raster;

import com.luciad.model.ILcdModel;
import com.luciad.util.ColorMap;
import com.luciad.util.ColorMapColorModel;
import com.luciad.util.TLcdInterval;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.logging.Logger;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Class which converts color maps to {@link ColorModel}s.
 */
public final class ColorModelFactory {

  private static final Logger LOG = com.luciad.util.logging.LoggerFactory.getLogger(ColorModelFactory.class);

  /**
   * Stateless identity axis, shared by the overloads that take no RasterAxis.
   */
  private static final RasterAxis DEFAULT_CONVERTER = new IdentityElevationConverter();

  /**
   * Prevent instantiation.
   */
  private ColorModelFactory() {
  }

  /**
   * Converts the given <code>ColorMap</code> into a <code>ColorModel</code> appropriate to the given <code>Model</code>.
   * <p/>
   * Returns <code>null</code> when:
   * <ul>
   * <li>the model does not contain any <code>RasterLevel</code>s, or</li>
   * <li>the raster levels in the model have different pixel sizes (and thus not easily convertible to the same <code>ColorModel</code>), or</li>
   * <li>the calculated pixel size is 0, or</li>
   * <li>the calculated pixel size is larger than 16 (such a color model would exceed practical limits specific to
   * <code>TLcdIndexColorModel</code>).</li>
   * </ul>
   * <p/>
   * @param aModel    the {@link Model} for which the color map has been designed.
   * @param aColorMap the color map that needs to be converted to a {@link ColorModel}.
   * @return a {@link ColorModel} equivalent to the given <code>ColorMap</code> for use with the given model, or <code>null</code>.
   * @throws NullPointerException when <code>aModel</code> is <code>null</code>.
   */
  public static ColorModel createColorModel(ILcdModel aModel, ColorMap aColorMap) {
    if (aModel == null) {
      throw new NullPointerException("The model must not be null");
    }
    return createColorModel(aModel, aColorMap, DEFAULT_CONVERTER);
  }

  /**
   * Converts the given <code>ColorMap</code> into a <code>ColorModel</code> appropriate to the given <code>Model</code>.
   * <p/>
   * Returns <code>null</code> when:
   * <ul>
   * <li>the model does not contain any <code>RasterLevel</code>s, or</li>
   * <li>the raster levels in the model have different pixel sizes (and thus not easily convertible to the same <code>ColorModel</code>), or</li>
   * <li>the calculated pixel size is 0, or</li>
   * <li>the calculated pixel size is larger than 16 (such a color model would exceed practical limits specific to
   * <code>TLcdIndexColorModel</code>).</li>
   * </ul>
   * <p/>
   * @param aModel    the {@link Model} for which the color map has been designed.
   * @param aColorMap the color map that needs to be converted to a {@link ColorModel}.
   * @param aAxis     the helper that allows converting elevation values to indices into raster data levels.
   * @return a {@link ColorModel} equivalent to the given <code>ColorMap</code> for use with the given model, or <code>null</code>.
   */
  public static ColorModel createColorModel(ILcdModel aModel, ColorMap aColorMap, RasterAxis aAxis) {
    return buildColorMap(aModel, aColorMap, aAxis);
  }

  /**
   * Converts the given <b>clipped</b> <code>ColorMap</code> into a <i>normalized</i> <code>ColorMap</code> appropriate to the given <code>Model</code>.
   * The number of color map levels is normally limited by the number of possible levels in the given model. If there are more levels
   * in the color map then in the model, then the excess is "clipped": dropped away, and only the levels and colors in the color map
   * that correspond to a raster model level value are kept.
   * <p/>
   * Returns <code>null</code> when:
   * <ul>
   * <li>the model does not contain any <code>RasterLevel</code>s, or</li>
   * <li>the raster levels in the model have different pixel sizes or default values (and thus not easily convertible to the same color model).
   * </li>
   * <li>the calculated pixel size is 0, or</li>
   * <li>the calculated pixel size is larger than 16 (such a color model would exceed practical limits specific to
   * <code>TLcdIndexColorModel</code>).</li>
   * </ul>
   * <p/>
   * @param aModel    the {@link Model} for which the color map has been designed.
   * @param aColorMap the color map that needs to be converted to a {@link ColorModel}.
   * @return a {@link ColorMap} equivalent to the given <code>ColorMap</code> for use with the given model, or <code>null</code>.
   * @throws NullPointerException when <code>aModel</code> is <code>null</code>.
   */
  public static ColorMap createColorMap(ILcdModel aModel, ColorMap aColorMap) {
    // Null whenever buildColorMap gives up, for example for a non-raster model.
    ColorMapColorModel converter = buildColorMap(aModel, aColorMap, DEFAULT_CONVERTER);
    return converter != null ? converter.getColorMap() : null;
  }

  private static ColorMapColorModel buildColorMap(ILcdModel aModel, ColorMap aColorMap, RasterAxis aAxis) {
    if (aModel == null) {
      throw new NullPointerException("The model must not be null");
    }

    if (aColorMap == null) {
      throw new NullPointerException("The color map must not be null");
    }

    // Any other descriptor yields null instead of an exception.
    if (!(aModel.getModelDescriptor() instanceof RasterModelBase) && !(aModel.getModelDescriptor() instanceof FlaggedRasterModel)) {
      LOG.debug("Trying to create a color model for a non-raster model [" + aModel + "], which is not possible. Returning null.");
      return null;
    }

    // -1 means no raster has been seen yet; the first raster found sets both the pixel size and
    // the default value.
    int lPixelSize = -1;
    int lDefaultValue = 0;
    boolean lModelContainsRasters = false;

    // gather information about the pixel size and default values
    try (Releasable lock = ResourceTracker.acquire(aModel)) {
      Enumeration lEnum = aModel.elements();
      while (lEnum.hasMoreElements()) {
        Object lObject = lEnum.nextElement();
        // Elements can be single RasterLevels or RasterModels holding several levels, and both are
        // compared by the same rule. All other elements are ignored.
        if (lObject instanceof RasterLevel) {
          lModelContainsRasters = true;
          RasterLevel lRaster = (RasterLevel) lObject;
          int lNewPixelSize = lRaster.getPixelSize();
          int lNewDefaultValue = lRaster.getDefaultValue();
          if (lPixelSize == -1) {
            lPixelSize = lNewPixelSize;
            lDefaultValue = lNewDefaultValue;
          } else {
            // A mismatch in either the pixel size or the default value aborts with null. Returning
            // here still releases the lock, because it sits inside try-with-resources.
            if (lPixelSize != lNewPixelSize || lDefaultValue != lNewDefaultValue) {
              LOG.trace("The pixel size and default values are not the same for all rasters in [" + aModel + "]. Cannot create color model.");
              // all rasters should have the same pixel size
              return null;
            }
          }
        } else if (lObject instanceof RasterModel) {
          RasterModel lRasterModel = (RasterModel) lObject;
          for (int i = 0; i < lRasterModel.getLevelCount(); i++) {
            // Set inside the loop, so a RasterModel with zero levels does not count as containing
            // rasters.
            lModelContainsRasters = true;
            RasterLevel lRaster = lRasterModel.getLevel(i);
            int lNewPixelSize = lRaster.getPixelSize();
            int lNewDefaultValue = lRaster.getDefaultValue();
            if (lPixelSize == -1) {
              lPixelSize = lNewPixelSize;
              lDefaultValue = lNewDefaultValue;
            } else {
              if (lPixelSize != lNewPixelSize || lDefaultValue != lNewDefaultValue) {
                LOG.debug("The pixel size and default values are not the same for all rasters in [" + aModel + "]. Cannot create color model.");
                // all rasters should have the same pixel size
                return null;
              }
            }
          }
        }
      }
    }

    if (!lModelContainsRasters) {
      LOG.debug("No ILcdRaster instances found in model [" + aModel + "]. Returning null.");
      return null;
    }

    if (lPixelSize == 0) {
      LOG.debug("The pixel size in the rasters of " + aModel + "] is 0. Returning null.");
      return null;
    }
    // Pixel sizes above 16 are rejected because the color model below gets 1 << lPixelSize
    // entries.
    if (lPixelSize > 16) {
      LOG.debug("The pixel size in the rasters of [" + aModel + "] is " + lPixelSize + " which is too big for IndexColorModel. Returning null.");
      return null;
    }

    // determine the intersection of considered values and modified color map
    int lRasterLevelMin = -(1 << (lPixelSize - 1));
    int lRasterLevelMax = (1 << (lPixelSize - 1)) - 1;

    // The color map interval is rounded to whole raster values.
    int lIntersectionLevelMin = (int) Math.round(aColorMap.getLevelInterval().getMin());
    int lIntersectionLevelMax = (int) Math.round(aColorMap.getLevelInterval().getMax());

    // Clamp the color map interval to the signed range that lPixelSize bits can hold. For 8 bits
    // that range is -128..127, so a map over -500..9000 becomes -128..127.
    lIntersectionLevelMin = Math.max(lRasterLevelMin, lIntersectionLevelMin);
    lIntersectionLevelMax = Math.min(lRasterLevelMax, lIntersectionLevelMax);

    // exclude the default value from the intersection if possible
    double lDefaultCoordinate = aAxis.toCoordinate(lDefaultValue);
    // The default value is only cut out when it lies strictly inside the interval; the interval is
    // then trimmed on the nearer side. For example, with -128..127 and default 100, the distances
    // are 228 and 27, so the maximum becomes 99. A default value at an end or outside the interval
    // is left alone.
    if (lIntersectionLevelMin < lDefaultCoordinate && lDefaultCoordinate < lIntersectionLevelMax) {
      if ((lDefaultCoordinate - lIntersectionLevelMin) < (lIntersectionLevelMax - lDefaultCoordinate)) {
        lIntersectionLevelMin = (int) Math.floor(lDefaultCoordinate) + 1;
      } else {
        lIntersectionLevelMax = (int) Math.ceil(lDefaultCoordinate) - 1;
      }
    }

    // create a reduced color map using the adapted intersection
    ColorMap lIntersectionColorMap = clipColorMap(aColorMap, new TLcdInterval(lIntersectionLevelMin, lIntersectionLevelMax));
    // The model gets 1 << lPixelSize entries: 256 for 8 bits, 65536 for 16. Null if clipping left
    // no levels.
    return lIntersectionColorMap != null ? new ColorMapColorModel(lPixelSize,
                                                                  1 << lPixelSize,
                                                                  lIntersectionColorMap,
                                                                  aAxis)
                                         : null;
  }

  /**
   * Levels and colors are copied into parallel lists and always removed at the same index, so they
   * stay paired. Trimming from both ends only removes every out-of-range level when the levels are
   * ascending.
   */
  private static ColorMap clipColorMap(ColorMap aSourceColorMap, TLcdInterval aLevelInterval) {
    List lPrunedLevels = new ArrayList();
    for (int i = 0; i < aSourceColorMap.getLevelCount(); i++) {
      lPrunedLevels.add(aSourceColorMap.getLevel(i));
    }
    List lPrunedColors = new ArrayList();
    for (int i = 0; i < aSourceColorMap.getColorCount(); i++) {
      lPrunedColors.add(aSourceColorMap.getColor(i));
    }

    // prune all levels below the minimum of the intersection
    while (lPrunedLevels.size() > 0 && lPrunedColors.size() > 0 && (Double) lPrunedLevels.get(0) < aLevelInterval.getMin()) {
      lPrunedLevels.remove(0);
      lPrunedColors.remove(0);
    }
    // prune all levels above the maximum of the intersection
    while (lPrunedLevels.size() > 0 && lPrunedColors.size() > 0 && (Double) lPrunedLevels.get(lPrunedLevels.size() - 1) > aLevelInterval.getMax()) {
      lPrunedLevels.remove(lPrunedLevels.size() - 1);
      lPrunedColors.remove(lPrunedColors.size() - 1);
    }
    // Null when the interval excluded every level, or when either list was empty to begin with.
    if (lPrunedLevels.size() == 0 || lPrunedColors.size() == 0) {
      return null;
    }

    // copy the resulting levels to an array
    double[] lLevels = new double[lPrunedLevels.size()];
    for (int i = 0; i < lPrunedLevels.size(); i++) {
      lLevels[i] = (Double) lPrunedLevels.get(i);
    }

    // create the resulting color map
    ColorMap lResult = new ColorMap(aLevelInterval,
                                           lLevels,
                                           (Color[]) lPrunedColors.
                                                   toArray(new Color[lPrunedColors.size()])
    );
    // The constructor takes only the interval, levels and colors, so opacity and level inclusion
    // are copied separately.
    lResult.setMasterOpacity(aSourceColorMap.getMasterOpacity());
    lResult.setLevelInclusion(aSourceColorMap.getLevelInclusion());
    return lResult;
  }

  /**
   * Create a default <code>ColorMap</code> for elevation-based models based on
   * DTED colors.
   *
   * @return A default DTED-based color map for use with elevation data.
   */
  public static ColorMap createElevationColorMap() {
    // Levels and colors come from the DTED defaults, spanning -20000..20000.
    return new ColorMap(new TLcdInterval(-20000.0, 20000.0),
                               TLcdDTEDColorModelFactory.getDefaultLevels(),
                               TLcdDTEDColorModelFactory.getDefaultColors());
  }
}
