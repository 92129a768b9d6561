package com.luciad.internal.lucy.format;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.util.Enumeration;

/**
 * Set of utilities to facilitate working with {@link ColorModel}.
 */
public class ColorModelUtils {

  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ColorModelUtils.class.getName());

  /**
   * Installs a color model on the raster painter of the given elevation layer.
   * A found color model that is an instance of <code>aA</code> is installed as is; another one is wrapped
   * in an <code>aA</code> with the given levels. If no color model is found, one is created from the
   * model and the levels.
   * <p/>
   * If <code>aRasterLevels</code> is <code>null</code>, a predefined elevation color map is used instead.
   *
   * @param aGXYLayer      the layer
   * @param aRasterLevels  the raster levels for the color map.
   */
  public static void applyColorMap(ILcdGXYLayer aGXYLayer, TLcdColorMap aRasterLevels) {
    // Null levels are replaced by the predefined elevation map before anything else.
    if (aRasterLevels == null) {
      aRasterLevels = com.luciad.format.raster.M.createElevationColorMap();
    }
    // Nothing changes unless the layer is aS, its model passes ai.aP and its provider is raster.n.
    if (aGXYLayer instanceof TLcdGXYLayer &&
        com.luciad.format.raster.ai.aP(aGXYLayer.getModel())) {
      ILcdGXYPainterProvider painterProvider = ((TLcdGXYLayer) aGXYLayer).getGXYPainterProvider();
      if (painterProvider instanceof com.luciad.format.raster.n) {
        com.luciad.format.raster.n painter = (com.luciad.format.raster.n) painterProvider;
        ColorModel cm = findColorModel(aGXYLayer.getModel(), painter);
        // An existing aA is installed unchanged, and aRasterLevels is not applied to it.
        if (cm instanceof TLcdIndexColorModel) {
          painter.setColorModel(cm);
        } else if (cm != null) {
          painter.setColorModel(new TLcdIndexColorModel(cm, aRasterLevels));
        } else {
          painter.setColorModel(com.luciad.format.raster.M.a(aGXYLayer.getModel(), aRasterLevels));
        }
      }
    }
  }

  /**
   * Reads and creates a color map from the provided {@link ALcyProperties}.
   * Each key of the color map is prefixed by <code>aProperty</code> followed by <code>colorMap.</code>.
   *
   * @param aProperties the properties to be used
   * @param aProperty   the prefix
   * @return The color map from the provided properties, or <code>null</code> if they did not contain a valid one.
   */
  public static TLcdColorMap readColorMap(ALcyProperties aProperties, String aProperty) {
    // Malformed settings are logged and give null instead of an exception.
    try {
      return parseColorMap(aProperties, aProperty + "colorMap.");
    } catch (NullPointerException aException) {
      sLogger.warn("readIndexColorModel: Ignoring color map settings because of error: " + aException.getMessage());
    } catch (IllegalArgumentException aException) {
      sLogger.warn("readIndexColorModel: Ignoring color map settings because of error: " + aException.getMessage());
    }
    return null;
  }

  /**
   * Parses a color map starting with <code>aColorMapPrefix</code> from the provided <code>aProperties</code>.
   *
   * @param aProperties     the properties
   * @param aColorMapPrefix the prefix
   * @return the color map from the provided properties or <code>null</code> if there was no color map in them.
   * @throws IllegalArgumentException if a level value is not a number or if there are no levels
   */
  private static TLcdColorMap parseColorMap(ALcyProperties aProperties, String aColorMapPrefix) throws NullPointerException, IllegalArgumentException {
    // This sentinel marks a missing count. A stored count equal to -15466 is also treated as
    // missing.
    final int errorValue = -15466;
    int levelCount = aProperties.getInt(aColorMapPrefix + "levelCount", errorValue);
    int colorCount = aProperties.getInt(aColorMapPrefix + "colorCount", errorValue);

    if (levelCount == errorValue ||
        colorCount == errorValue) {
      return null;
    }

    double[] levels = new double[levelCount];
    for (int i = 0; i < levelCount; i++) {
      String key = aColorMapPrefix + "level." + i;
      // The NaN default catches both missing and unreadable levels; the raw string is put in the
      // message.
      levels[i] = aProperties.getDouble(key, Double.NaN);
      if (Double.isNaN(levels[i])) {
        throw new IllegalArgumentException("Value[" + aProperties.getString(key, null) + "] of property[" + key + "] not correct.");
      }
    }

    Color[] colors = new Color[colorCount];
    for (int i = 0; i < colorCount; i++) {
      // A missing colour stays null in the array.
      colors[i] = aProperties.getColor(aColorMapPrefix + "color." + i, null);
    }

    // Zero levels is rejected here, before levels[0] is read below.
    if (levelCount <= 0) {
      throw new IllegalArgumentException("There should be at least one level.");
    }
    // The interval defaults to the first and last level. Levels [0, 100, 500] give 0..500 unless
    // min or max keys are set.
    double min = aProperties.getDouble(aColorMapPrefix + "levelInterval.min", levels[0]);
    double max = aProperties.getDouble(aColorMapPrefix + "levelInterval.max", levels[levelCount - 1]);

    return new TLcdColorMap(new TLcdInterval(min, max), levels, colors);
  }

  /**
   * Returns the color model of <code>aPainter</code>. If it has none, returns the first color model
   * found in the rasters of <code>aModelContext</code>.
   *
   * @param aModelContext the model.
   * @param aPainter    the painter
   * @return the color model that is currently used or <code>null</code>.
   */
  public static ColorModel findColorModel(ILcdModel aModelContext, com.luciad.format.raster.n aPainter) {
    // The painter's own colour model wins. The model is only searched when the painter has none.
    ColorModel colorModel = aPainter.getColorModel();
    if (colorModel == null && aModelContext != null) {
      // The resource from b.ne is held during the enumeration and closed afterwards, also on
      // exceptions.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aModelContext)) {
        Enumeration enumeration = aModelContext.elements();
        while (colorModel == null && enumeration.hasMoreElements()) {
          Object o = enumeration.nextElement();
          if (o instanceof com.luciad.format.raster.m) {
            colorModel = ((com.luciad.format.raster.m) o).getColorModel();
          } else if (o instanceof com.luciad.format.raster.i) {
            com.luciad.format.raster.i root = (com.luciad.format.raster.i) o;
            // The first sub-element with a non-null colour model wins. The outer loop also stops
            // at the first model found.
            for (int index = 0; index < root.hh() && colorModel == null; index++) {
              colorModel = root.bl(index).getColorModel();
            }
          }
        }
      }
    }
    return colorModel;
  }

}
