/*
 * Saves and restores a raster painter's display settings, plus an optional indexed color map,
 * under keys made of the caller's prefix and the prefix given at construction. saveStyle and
 * loadStyle act only for painters of type com.luciad.format.raster.n. Writing stores brightness,
 * outline, resolution factors and transparency, three tile flags for the bp and aR subtypes, and
 * the map of a TLcdIndexColorModel under "colorModel.colorMap.". Reading applies the same keys
 * with current values as defaults, then rebuilds an index color model from the stored map, taking
 * its base from the color model detected for the layer's model or else from the bit depth of a
 * tile in that model.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.format.raster.aR;
import com.luciad.format.raster.bp;
import com.luciad.internal.lucy.format.ColorModelUtils;
import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.Enumeration;

public class RasterStylePersister implements StyleCodec {

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(RasterStylePersister.class.getName());

  private String prefix;

  public RasterStylePersister(String prefix) {
    this.prefix = prefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void saveStyle(ILcdGXYLayer aPainter, ILcdGXYPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof com.luciad.format.raster.n) {
      writeRasterProperties((com.luciad.format.raster.n) aStyle, aPrefix + getPrefix(), aProperties);
    }
  }

  @Override
  public void loadStyle(ILcdGXYLayer aPainter, ILcdGXYPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof com.luciad.format.raster.n) {
      // Unlike saveStyle, loading also needs the layer's model, which readColorModel uses to find
      // an existing color model or a tile depth.
      readRasterProperties(aProperties, aPrefix + getPrefix(), aPainter.getModel(), (com.luciad.format.raster.n) aStyle);
    }
  }

  public void writeRasterProperties(com.luciad.format.raster.n aRasterStyle, final String aPrefix, ALcyProperties aProperties) {
    aProperties.setDouble(aPrefix + "brightness", aRasterStyle.getBrightness());
    aProperties.setBoolean(aPrefix + "forcePainting", aRasterStyle.isForcePainting());
    aProperties.setColor(aPrefix + "outlineColor", aRasterStyle.getOutlineColor());
    aProperties.setBoolean(aPrefix + "paintOutline", aRasterStyle.aMQ());
    aProperties.setDouble(aPrefix + "startResolutionFactor", aRasterStyle.iR());
    aProperties.setDouble(aPrefix + "stopResolutionFactor", aRasterStyle.aMN());
    aProperties.setDouble(aPrefix + "transparency", aRasterStyle.iN());
    // bp is tested first, so a painter that is both bp and aR takes that branch; either way the
    // same three keys are written.
    if (aRasterStyle instanceof bp) {
      bp da = (bp) aRasterStyle;
      aProperties.setBoolean(aPrefix + "useDeferredSubTileDecoding", da.aOY());
      aProperties.setBoolean(aPrefix + "useSubTileImageCaching", da.aOX());
      aProperties.setBoolean(aPrefix + "avoidOpaqueBorder", da.aOZ());
    } else if (aRasterStyle instanceof aR) {
      aR td = (aR) aRasterStyle;
      aProperties.setBoolean(aPrefix + "useDeferredSubTileDecoding", td.aOY());
      aProperties.setBoolean(aPrefix + "useSubTileImageCaching", td.aOX());
      aProperties.setBoolean(aPrefix + "avoidOpaqueBorder", td.aOZ());
    }

    // For any other color model no colorModel keys are written, so reading those properties finds
    // no map and leaves the painter's color model as it is.
    if (aRasterStyle.getColorModel() instanceof TLcdIndexColorModel) {
      writeColorModel((TLcdIndexColorModel) aRasterStyle.getColorModel(), aPrefix + "colorModel.", aProperties);
    }
  }

  /**
   * Only the color map is stored, under aPrefix + "colorMap."; the model's own size and layout are
   * not, which is why reading rebuilds the model from the layer's model.
   */
  protected void writeColorModel(TLcdIndexColorModel aIndexColorModel, final String aPrefix, ALcyProperties aProperties) {
    ColorMapCodec.save(aIndexColorModel, aPrefix + "colorMap.", aProperties);
  }

  public void readRasterProperties(ALcyProperties aProperties, final String aPrefix, com.luciad.model.ILcdModel aModel, com.luciad.format.raster.n aRasterStyle) {
    // Each setting keeps its current value when its key is missing.
    aRasterStyle.setBrightness(aProperties.getFloat(aPrefix + "brightness", aRasterStyle.getBrightness()));
    aRasterStyle.setForcePainting(aProperties.getBoolean(aPrefix + "forcePainting", aRasterStyle.isForcePainting()));
    aRasterStyle.setOutlineColor(aProperties.getColor(aPrefix + "outlineColor", aRasterStyle.getOutlineColor()));
    aRasterStyle.ce(aProperties.getBoolean(aPrefix + "paintOutline", aRasterStyle.aMQ()));
    aRasterStyle.M(aProperties.getFloat(aPrefix + "startResolutionFactor", aRasterStyle.iR()));
    aRasterStyle.cw(aProperties.getFloat(aPrefix + "stopResolutionFactor", aRasterStyle.aMN()));
    aRasterStyle.b(aProperties.getFloat(aPrefix + "transparency", aRasterStyle.iN()));
    if (aRasterStyle instanceof bp) {
      bp da = (bp) aRasterStyle;
      da.cz(aProperties.getBoolean(aPrefix + "useDeferredSubTileDecoding", da.aOY()));
      da.cy(aProperties.getBoolean(aPrefix + "useSubTileImageCaching", da.aOX()));
      da.cA(aProperties.getBoolean(aPrefix + "avoidOpaqueBorder", da.aOZ()));
    } else if (aRasterStyle instanceof aR) {
      aR td = (aR) aRasterStyle;
      td.cz(aProperties.getBoolean(aPrefix + "useDeferredSubTileDecoding", td.aOY()));
      td.cy(aProperties.getBoolean(aPrefix + "useSubTileImageCaching", td.aOX()));
      td.cA(aProperties.getBoolean(aPrefix + "avoidOpaqueBorder", td.aOZ()));
    }

    // A null result means no usable map, and the painter then keeps its existing color model.
    TLcdIndexColorModel indexColorModel = readColorModel(aProperties, aPrefix + "colorModel.", aModel, aRasterStyle);
    if (indexColorModel != null) {
      aRasterStyle.setColorModel(indexColorModel);
    }
  }

  protected TLcdIndexColorModel readColorModel(ALcyProperties aProperties, String aPrefix, com.luciad.model.ILcdModel aModel, com.luciad.format.raster.n aRasterStyle) {

    TLcdColorMap cmap = null;
    // Malformed map entries surface as NullPointerException or IllegalArgumentException; both are
    // logged and treated like an absent map, so a bad color map does not abort loading the other
    // settings.
    try {
      cmap = readColorMap(aProperties, aPrefix + "colorMap.");
    } catch (NullPointerException e) {
      logger.warn("readIndexColorModel: Ignoring color map settings because of error: " + e.getMessage());
    } catch (IllegalArgumentException e) {
      logger.warn("readIndexColorModel: Ignoring color map settings because of error: " + e.getMessage());
    }

    if (cmap == null) {
      // Exit early if there is no color map
      return null;
    }

    // Try to re-use the existing color model
    ColorModel oldColorModel = ColorModelUtils.detectColorModel(aModel, aRasterStyle);
    // An existing IndexColorModel goes to the IndexColorModel constructor overload, any other
    // ColorModel to the general one; in both cases the stored map is combined with it.
    if (oldColorModel != null) {
      if (oldColorModel instanceof IndexColorModel) {
        return new TLcdIndexColorModel((IndexColorModel) oldColorModel, cmap);
      } else {
        return new TLcdIndexColorModel(oldColorModel, cmap);
      }
    }

    // In the absence of an existing color model, create one based on the tile depth
    int tileDepth = findTileDepth(aModel);
    // -1 means findTileDepth found no tile; a first tile of type 1, for example, gives 16 and so a
    // 16-bit index model.
    if (tileDepth != -1) {
      return new TLcdIndexColorModel(tileDepth, cmap);
    }

    // In the absence of any way to detect the tile depth, we're at a loss.
    logger.warn("readIndexColorModel: Cannot detect settings from existing color model, ignoring color model properties.");
    return null;
  }

  /**
   * Fills a fresh map and returns it only when ColorMapCodec.load returns true; otherwise the
   * result is null, never a partly filled map.
   */
  public static TLcdColorMap readColorMap(ALcyProperties aProperties, String aPrefix) throws NullPointerException, IllegalArgumentException {
    TLcdColorMap colorMap = new TLcdColorMap();
    return ColorMapCodec.load(colorMap, aPrefix, aProperties) ? colorMap : null;
  }

  /**
   * Scans the model's elements until a depth is set: an m element gives the depth of its own type,
   * an i element is searched through its entries, counted by hh() and fetched by bl(i), in index
   * order. Returns -1 for a null model or one with neither kind of element.
   */
  private static int findTileDepth(com.luciad.model.ILcdModel aModel) {
    int nBits = -1;
    if (aModel != null) {
      Enumeration en = aModel.elements();
      while (nBits == -1 && en.hasMoreElements()) {
        Object obj = en.nextElement();
        if (obj instanceof com.luciad.format.raster.m) {
          com.luciad.format.raster.m td = (com.luciad.format.raster.m) obj;
          nBits = tileTypeToBits(td.getType());
        } else if (obj instanceof com.luciad.format.raster.i) {
          com.luciad.format.raster.i pym = (com.luciad.format.raster.i) obj;
          for (int i = 0; i < pym.hh() && nBits == -1; i++) {
            nBits = tileTypeToBits(pym.bl(i).getType());
          }
        }
      }
    }
    return nBits;
  }

  /**
   * Maps tile types 0, 1 and 2 to 8, 16 and 32 bits and throws for any other type; that exception
   * is outside the try in readColorModel, so it ends the whole readRasterProperties call.
   */
  private static int tileTypeToBits(int aTileType) {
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
