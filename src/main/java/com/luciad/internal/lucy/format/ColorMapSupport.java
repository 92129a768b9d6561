package com.luciad.internal.lucy.format;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.TLcdColorModelFactory;
import com.luciad.format.raster.TLcdElevationUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.util.Enumeration;

/**
 * Helpers to read a TLcdColorMap from properties and to apply it to the raster painter of
 * elevation layers.
 */
public class ColorMapSupport {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ColorMapSupport.class.getName());

  /**
   * Only applies to a TLcdGXYLayer with an elevation model whose painter provider is an ILcdRasterPainter.
   * Takes the ColorModel of the painter, or else the ColorModel of the first ILcdRaster or
   * ILcdMultilevelRaster of the layer's model that has one.
   * If the ColorModel is a TLcdIndexColorModel, it is set again to the ILcdRasterPainter.
   * Otherwise a new TLcdIndexColorModel is created by association of the current index
   * ColorModel and the given TLcdColorMap, and associated with the ILcdRasterPainter.
   * If no colormodel was specified and none is found on the rasters, one is created by the
   * TLcdColorModelFactory, the given color map is applied and set to the ILcdRasterPainter.
   * When no color map is given, the default elevation color map is used.
   */
  public static void applyDefaultColorMap(ILcdGXYLayer aGXYLayer, TLcdColorMap aDefaultColorMap) {
    // A null color map, for example when readColorMap found no settings, is replaced by the
    // default elevation color map.
    if (aDefaultColorMap == null) {
      aDefaultColorMap = TLcdColorModelFactory.createElevationColorMap();
    }

    if (aGXYLayer instanceof TLcdGXYLayer &&
        TLcdElevationUtil.isElevationModel(aGXYLayer.getModel())) {

      // Acquire raster painter and color model.
      TLcdGXYLayer gxy_layer = (TLcdGXYLayer) aGXYLayer;
      ILcdGXYPainterProvider painter = gxy_layer.getGXYPainterProvider();
      if (painter instanceof ILcdRasterPainter) {
        ILcdRasterPainter raster_painter = (ILcdRasterPainter) painter;
        ColorModel color_model = raster_painter.getColorModel();

        // The painter's own color model takes priority. The model's rasters are searched only when
        // the painter has none.
        if (color_model == null) {
          color_model = findColorModel(aGXYLayer.getModel());
        }

        // Apply default color map to index color model.
        if (color_model instanceof TLcdIndexColorModel) {
          // An existing TLcdIndexColorModel is set again unchanged, and the given color map is not
          // applied to it.
          raster_painter.setColorModel(color_model);
        } else if (color_model != null) {
          raster_painter.setColorModel(new TLcdIndexColorModel(color_model, aDefaultColorMap));
        } else {
          raster_painter.setColorModel(TLcdColorModelFactory.createColorModel(aGXYLayer.getModel(), aDefaultColorMap));
        }
      }
    }
  }

  /**
   * Reads TLcdColorMap from a {@link ALcyProperties} object.
   * <p/>
   * An example could look like this:
   * <pre>
   * layer.dafif.elevationPainter.colorModel.colorMap.colorCount = 6
   * layer.dafif.elevationPainter.colorModel.colorMap.color.0 = 255,255,0
   * layer.dafif.elevationPainter.colorModel.colorMap.color.1 = 220,220,0
   * layer.dafif.elevationPainter.colorModel.colorMap.color.2 = 200,200,0
   * layer.dafif.elevationPainter.colorModel.colorMap.color.3 = 180,180,0
   * layer.dafif.elevationPainter.colorModel.colorMap.color.4 = 160,160,0
   * layer.dafif.elevationPainter.colorModel.colorMap.color.5 = 140,140,0
   * layer.dafif.elevationPainter.colorModel.colorMap.levelCount = 5
   * layer.dafif.elevationPainter.colorModel.colorMap.level.0 = 3000
   * layer.dafif.elevationPainter.colorModel.colorMap.level.1 = 1000
   * layer.dafif.elevationPainter.colorModel.colorMap.level.2 = 500.0
   * layer.dafif.elevationPainter.colorModel.colorMap.level.3 = 200.0
   * layer.dafif.elevationPainter.colorModel.colorMap.level.4 = 100.0
   * </pre>
   *
   * @param aColorModelProperties Properties object
   * @param aColorModelPrefix     Root
   * @return <code>null</code> if no TLcdColorMap could be found or the settings are invalid.
   *         Otherwise the color map read from the {@link ALcyProperties} object.
   */
  public static TLcdColorMap readColorMap(ALcyProperties aColorModelProperties, String aColorModelPrefix) {
    // Any missing or invalid value is logged and turned into a null result, so bad settings never
    // make the caller fail.
    try {
      return readColorMapFromProperties(aColorModelProperties, aColorModelPrefix + "colorMap.");
    } catch (NullPointerException e) {
      sLogger.warn("readIndexColorModel: Ignoring color map settings because of error: " + e.getMessage());
    } catch (IllegalArgumentException e) {
      sLogger.warn("readIndexColorModel: Ignoring color map settings because of error: " + e.getMessage());
    }
    return null;
  }

  /**
   * Reads TLcdColorMap from a {@link ALcyProperties} object.
   * <p/>
   * An example could look like this:
   * <pre>
   * colorCount = 6
   * color.0 = 255,255,0
   * color.1 = 220,220,0
   * color.2 = 200,200,0
   * color.3 = 180,180,0
   * color.4 = 160,160,0
   * color.5 = 140,140,0
   * levelCount = 5
   * level.0 = 3000
   * level.1 = 1000
   * level.2 = 500.0
   * level.3 = 200.0
   * level.4 = 100.0
   * </pre>
   * <p/>
   * This method reads these properties and creates a TLcdColorMap from it and the
   * {@link TLcdInterval levelInterval}.
   * The {@link TLcdInterval levelInterval} is constructed as following:
   * double min, max;
   * min = aProperties.getDouble("levelInterval.min",levels[0]);
   * max = aProperties.getDouble("levelInterval.max",levels[size-1]);
   * TLcdInterval levelInterval = new TLcdInterval(min,max);
   *
   * @param aProperties Properties object
   * @param aPrefix     Root
   * @return <code>null</code> if no levelCount or no colorCount are declared.
   *         Otherwise the color map read from the {@link ALcyProperties} object.
   * @throws NullPointerException     Thrown if one of the values is not specified
   * @throws IllegalArgumentException Thrown if one of the values is invalid.
   */
  private static TLcdColorMap readColorMapFromProperties(ALcyProperties aProperties, String aPrefix) throws NullPointerException, IllegalArgumentException {
    //Marker value for a missing count
    int invalid_count = -15466;
    //Read number of levels and colors.
    int level_count = aProperties.getInt(aPrefix + "levelCount", invalid_count);
    // The marker value means "not declared". A count actually configured as -15466 is treated as
    // missing too.
    int color_count = aProperties.getInt(aPrefix + "colorCount", invalid_count);
    if (level_count == invalid_count || color_count == invalid_count) {
      return null;
    }
    //Read levels from properties
    double[] levels = new double[level_count];
    for (int index = 0; index < level_count; index++) {
      String property_key = aPrefix + "level." + index;
      // NaN as the default flags a level that is missing or not a number. A level written as NaN
      // is rejected the same way.
      levels[index] = aProperties.getDouble(property_key, Double.NaN);
      if (Double.isNaN(levels[index])) {
        throw new IllegalArgumentException("Value[" + aProperties.getString(property_key, null) + "] of property[" + property_key + "] not correct.");
      }
    }
    // Read colors from properties
    Color[] colors = new Color[color_count];
    for (int index = 0; index < color_count; index++) {
      // Missing colors stay null in the array and are not checked here.
      colors[index] = aProperties.getColor(aPrefix + "color." + index, null);
    }
    //Create a default interval.
    if (level_count > 0) {
      // Without explicit levelInterval.min and max, the interval runs from the first to the last
      // level. With the levels in the example above, min defaults to 3000 and max to 100.
      double min = aProperties.getDouble(aPrefix + "levelInterval." + "min", levels[0]);
      double max = aProperties.getDouble(aPrefix + "levelInterval." + "max", levels[level_count - 1]);
      TLcdInterval level_interval = new TLcdInterval(min, max);
      return new TLcdColorMap(level_interval, levels, colors);
    } else {
      // A levelCount of 0 is rejected, so readColorMap returns null for it.
      throw new IllegalArgumentException("There should be at least one level.");
    }
  }

  /**
   * Returns the first non-null color model, in model element order. For a multilevel raster its
   * levels are scanned by index. Returns null for an empty model or when no raster has a color
   * model.
   */
  private static ColorModel findColorModel(ILcdModel aModel) {
    ColorModel color_model = null;
    Enumeration elements = aModel.elements();
    while (color_model == null && elements.hasMoreElements()) {
      Object object = elements.nextElement();
      if (object instanceof ILcdRaster) {
        ILcdRaster iLcdRaster = (ILcdRaster) object;
        color_model = iLcdRaster.getColorModel();
      } else if (object instanceof ILcdMultilevelRaster) {
        ILcdMultilevelRaster iLcdMultilevelRaster = (ILcdMultilevelRaster) object;
        for (int index = 0; index < iLcdMultilevelRaster.getRasterCount() && color_model == null; ++index) {
          color_model = iLcdMultilevelRaster.getRaster(index).getColorModel();
        }
      }
    }
    return color_model;
  }
}
