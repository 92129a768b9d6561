/*
 * Saves and restores the settings of a raster painter as properties, including an optional index
 * color map. Writing copies the common painter settings, three tiling flags for the two known
 * raster painter classes, and the color map of an index color model. Reading applies each key over
 * the painter's current value. It then rebuilds an index color model by combining the stored color
 * map with a color model found on the painter or on the layer's model rasters, or with a bit count
 * taken from the first raster's type. When no color model can be built, the painter keeps the one
 * it has.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.internal.lucy.style.codec.ColorMapCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.Enumeration;

public class RasterPainterCodec implements PainterStyleCodec {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(RasterPainterCodec.class.getName());

  /**
   * Placed between the caller's prefix and each key name with no separator added.
   */
  private String codecPrefix;

  public RasterPainterCodec(String aPrefixCodec) {
    codecPrefix = aPrefixCodec;
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }

  @Override
  public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof ILcdRasterPainter) {
      writeRasterPainter((ILcdRasterPainter) aPainter, aPrefix + getCodecPrefix(), aStyleProperties);
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof ILcdRasterPainter) {
      // Needs a layer because the color model is rebuilt from the rasters in its model; encode2
      // does not use the layer.
      readRasterPainter(aStyleProperties, aPrefix + getCodecPrefix(), aLayer.getModel(), (ILcdRasterPainter) aPainter);
    }
  }

  public void writeRasterPainter(ILcdRasterPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    aConfiguration.putDouble(aPrefix + "brightness", aPainter.getBrightness());
    aConfiguration.putBoolean(aPrefix + "forcePainting", aPainter.isForcePainting());
    aConfiguration.putColor(aPrefix + "outlineColor", aPainter.getOutlineColor());
    aConfiguration.putBoolean(aPrefix + "paintOutline", aPainter.isPaintOutline());
    aConfiguration.putDouble(aPrefix + "startResolutionFactor", aPainter.getStartResolutionFactor());
    aConfiguration.putDouble(aPrefix + "stopResolutionFactor", aPainter.getStopResolutionFactor());
    aConfiguration.putDouble(aPrefix + "transparency", aPainter.getTransparency());

    // Optionally write some properties for TLcd(Multilevel)RasterPainter
    if (aPainter instanceof TLcdRasterPainter) {
      // The two painter classes are handled separately but write the same three keys, so a stored
      // style uses the same names whichever of the two painted it; only the first matching branch
      // runs.
      TLcdRasterPainter t_painter = (TLcdRasterPainter) aPainter;
      aConfiguration.putBoolean(aPrefix + "useDeferredSubTileDecoding", t_painter.isUseDeferredSubTileDecoding());
      aConfiguration.putBoolean(aPrefix + "useSubTileImageCaching", t_painter.isUseSubTileImageCaching());
      aConfiguration.putBoolean(aPrefix + "avoidOpaqueBorder", t_painter.isAvoidOpaqueBorder());

    } else if (aPainter instanceof TLcdMultilevelRasterPainter) {
      TLcdMultilevelRasterPainter t_painter = (TLcdMultilevelRasterPainter) aPainter;
      aConfiguration.putBoolean(aPrefix + "useDeferredSubTileDecoding", t_painter.isUseDeferredSubTileDecoding());
      aConfiguration.putBoolean(aPrefix + "useSubTileImageCaching", t_painter.isUseSubTileImageCaching());
      aConfiguration.putBoolean(aPrefix + "avoidOpaqueBorder", t_painter.isAvoidOpaqueBorder());
    }

    // Other color models write no colorModel keys, so reading such a style leaves the painter's
    // color model untouched.
    if (aPainter.getColorModel() instanceof TLcdIndexColorModel) {
      writeColorModel((TLcdIndexColorModel) aPainter.getColorModel(), aPrefix + "colorModel.", aConfiguration);
    }
  }

  protected void writeColorModel(TLcdIndexColorModel aIndexColorModel, String aPrefix, ALcyProperties aConfiguration) {
    // Keys end up under aPrefix + "colorModel.colorMap.", for example
    // "layer.raster.colorModel.colorMap." for caller prefix "layer." and codec prefix "raster.";
    // readColorModel appends the same two segments.
    ColorMapCodec.encodeColorModel(aIndexColorModel, aPrefix + "colorMap.", aConfiguration);
  }

  public void readRasterPainter(ALcyProperties aConfiguration, String aPrefix, ILcdModel aModel, ILcdRasterPainter aPainter) {
    // Every read defaults to the painter's current value, so a style missing a key leaves that
    // setting as it is.
    aPainter.setBrightness(aConfiguration.getFloat(aPrefix + "brightness", aPainter.getBrightness()));
    aPainter.setForcePainting(aConfiguration.getBoolean(aPrefix + "forcePainting", aPainter.isForcePainting()));
    aPainter.setOutlineColor(aConfiguration.getColor(aPrefix + "outlineColor", aPainter.getOutlineColor()));
    aPainter.setPaintOutline(aConfiguration.getBoolean(aPrefix + "paintOutline", aPainter.isPaintOutline()));
    aPainter.setStartResolutionFactor(aConfiguration.getDouble(aPrefix + "startResolutionFactor", aPainter.getStartResolutionFactor()));
    aPainter.setStopResolutionFactor(aConfiguration.getDouble(aPrefix + "stopResolutionFactor", aPainter.getStopResolutionFactor()));
    aPainter.setTransparency(aConfiguration.getFloat(aPrefix + "transparency", aPainter.getTransparency()));

    // Optionally read some properties if the object is a TLcd(Multilevel)RasterPainter
    if (aPainter instanceof TLcdRasterPainter) {
      TLcdRasterPainter t_painter = (TLcdRasterPainter) aPainter;
      t_painter.setUseDeferredSubTileDecoding(aConfiguration.getBoolean(aPrefix + "useDeferredSubTileDecoding", t_painter.isUseDeferredSubTileDecoding()));
      t_painter.setUseSubTileImageCaching(aConfiguration.getBoolean(aPrefix + "useSubTileImageCaching", t_painter.isUseSubTileImageCaching()));
      t_painter.setAvoidOpaqueBorder(aConfiguration.getBoolean(aPrefix + "avoidOpaqueBorder", t_painter.isAvoidOpaqueBorder()));

    } else if (aPainter instanceof TLcdMultilevelRasterPainter) {
      TLcdMultilevelRasterPainter t_painter = (TLcdMultilevelRasterPainter) aPainter;
      t_painter.setUseDeferredSubTileDecoding(aConfiguration.getBoolean(aPrefix + "useDeferredSubTileDecoding", t_painter.isUseDeferredSubTileDecoding()));
      t_painter.setUseSubTileImageCaching(aConfiguration.getBoolean(aPrefix + "useSubTileImageCaching", t_painter.isUseSubTileImageCaching()));
      t_painter.setAvoidOpaqueBorder(aConfiguration.getBoolean(aPrefix + "avoidOpaqueBorder", t_painter.isAvoidOpaqueBorder()));
    }
    // Called after the scalar settings; a null result, from a missing or failed color map or no
    // usable base, keeps the current color model.
    TLcdIndexColorModel color_model = readColorModel(aConfiguration, aPrefix + "colorModel.", aModel, aPainter);
    if (color_model != null) {
      aPainter.setColorModel(color_model);
    }
  }

  protected TLcdIndexColorModel readColorModel(ALcyProperties aConfiguration, String aPrefix, ILcdModel aModel, ILcdRasterPainter aPainter) {
    TLcdColorMap color_map = null;
    // Only the two exceptions the decoder declares are caught and turned into a warning with a
    // null map; any other exception propagates to the caller.
    try {
      color_map = readColorMap(aConfiguration, aPrefix + "colorMap.");
    } catch (NullPointerException e) {
      LOGGER.warn("readIndexColorModel: Ignoring color map settings because of error: " + e.getMessage());
    } catch (IllegalArgumentException e) {
      LOGGER.warn("readIndexColorModel: Ignoring color map settings because of error: " + e.getMessage());
    }

    if (color_map != null) {
      // An existing color model is preferred over a bit count: an IndexColorModel base goes
      // through its own constructor overload, any other model through the generic one.
      ColorModel existing_color_model = findColorModel(aModel, aPainter);
      if (existing_color_model != null) {
        if (existing_color_model instanceof IndexColorModel) {
          return new TLcdIndexColorModel((IndexColorModel) existing_color_model, color_map);
        } else {
          return new TLcdIndexColorModel(existing_color_model, color_map);
        }
      } else {
        // Reached only when neither the painter nor any raster in the model has a color model.
        // findRasterType may throw a RuntimeException for an unknown raster type, which is not
        // caught here and ends the decode.
        int raster_bits = findRasterType(aModel);
        if (raster_bits != -1) {
          return new TLcdIndexColorModel(raster_bits, color_map);
        } else {
          LOGGER.warn("readIndexColorModel: Cannot detect settings from existing color model, ignoring color model properties.");
        }
      }
    }
    return null;
  }

  public static TLcdColorMap readColorMap(ALcyProperties aConfiguration, String aPrefix) throws NullPointerException, IllegalArgumentException {
    TLcdColorMap result = new TLcdColorMap();
    boolean success = ColorMapCodec.decodeColorMap(result, aPrefix, aConfiguration);
    // decodeColorMap fills the given map in place and reports whether it succeeded; a false result
    // discards the map and yields null.
    return success ? result : null;
  }

  /**
   * Returns the color model of the supplied painter, or else the first color model found on a raster
   * (or one of the levels of a multilevel raster) in the supplied model.
   *
   * @param aModel        the <code>ILcdModel</code> instance to try and detect a color model from.
   * @param aRasterPainter ILcdRasterPainter with color model
   */
  private static ColorModel findColorModel(ILcdModel aModel, ILcdRasterPainter aRasterPainter) {
    // try and see if the painter has a color model
    ColorModel color_model = aRasterPainter.getColorModel();

    // The model is searched only when the painter has no color model; a null model makes the
    // method return null.
    if (color_model == null && aModel != null) {
      // iterate through model elements and look for a color model.
      Enumeration<?> elements = aModel.elements();
      // Stops at the first non-null color model; a raster whose color model is null lets the
      // search go on to its next level or next element. ILcdRaster is tested first, so an element
      // implementing both interfaces is treated as a single raster.
      while (color_model == null && elements.hasMoreElements()) {
        Object object = elements.nextElement();
        if (object instanceof ILcdRaster) {
          ILcdRaster raster = (ILcdRaster) object;
          color_model = raster.getColorModel();
        } else if (object instanceof ILcdMultilevelRaster) {
          ILcdMultilevelRaster multilevel_raster = (ILcdMultilevelRaster) object;
          for (int index = 0; index < multilevel_raster.getRasterCount() && color_model == null; index++) {
            color_model = multilevel_raster.getRaster(index).getColorModel();
          }
        }
      }
    }
    return color_model;
  }

  /**
   * Try and find a (first one available) raster type to use to create a color map.
   *
   * @param aModel the model to check for a raster type
   *
   * @return the bit count matching the type of the first raster found, or -1 if the model contains no raster.
   */
  private static int findRasterType(ILcdModel aModel) {
    int raster_type = -1;
    if (aModel != null) {
      // iterate through model elements and look for the first raster.
      Enumeration<?> elements = aModel.elements();
      // Since toBitCount returns 8, 16 or 32 or throws, the first raster reached decides the
      // result: for example, a multilevel raster whose level 0 has type 1 gives 16 and ends both
      // loops. -1 is returned only when no element is a raster or every multilevel raster has zero
      // levels.
      while (raster_type == -1 && elements.hasMoreElements()) {
        Object object = elements.nextElement();
        if (object instanceof ILcdRaster) {
          ILcdRaster raster = (ILcdRaster) object;
          raster_type = toBitCount(raster.getType());
        } else if (object instanceof ILcdMultilevelRaster) {
          ILcdMultilevelRaster multilevel_raster = (ILcdMultilevelRaster) object;
          for (int index = 0; index < multilevel_raster.getRasterCount() && raster_type == -1; index++) {
            raster_type = toBitCount(multilevel_raster.getRaster(index).getType());
          }
        }
      }
    }
    return raster_type;
  }

  /**
   * Maps types 0, 1 and 2 to 8, 16 and 32 bits; any other value throws, so the caller never gets
   * -1 from here.
   */
  private static int toBitCount(int aTileType) {
    switch (aTileType) {
    case 0:
      return 8;
    case 1:
      return 16;
    case 2:
      return 32;
    default:
      throw new RuntimeException("Invalid tile type[" + aTileType + "]");
    }
  }
}
