/*
 * Builds earth tile sets that paint raster data, images or existing earth tile sets as tiled
 * imagery, turning Lightspeed raster, image-processing, line and fill styles into GXY painter
 * settings. Domain objects go through the first createEarthImageTileSet, which puts the object in
 * a one-element vector model and hands the tile set a layer factory that picks either a multilevel
 * raster painter or an image painter. Existing tile sets go through the overload that classifies
 * the coverage, may narrow the tile set to that coverage, and then styles or replaces the
 * transformation tile set's painter. The painter routes share one rule for the
 * transparency/brightness/contrast filter and one conversion for outline and fill styles.
 * SingleLevelRaster lets a plain raster take the multilevel painter route.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.earth.tileset.raster.TLinEarthImageTransformationTileSet;
import com.luciad.internal.earth.tileset.raster.TLinEarthMultiThreadedGXYViewTileSet;
import com.luciad.internal.earth.tileset.util.TLinEarthSingleCoverageTileSet;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinEarthWeatherUtil;
import com.luciad.internal.earth.view.gxy.TLinEarthGXYSinglevaluedConverterRasterPainter;
import com.luciad.internal.imaging.util.TLinCompositeImageOperatorChain;
import com.luciad.internal.view.gxy.painter.TLinGXYImagePainterAccessor;
import com.luciad.internal.view.lightspeed.painter.raster.texture.TLinColorModelOperatorChain;
import com.luciad.internal.view.lightspeed.style.TLinFillStyleConverter;
import com.luciad.internal.view.lightspeed.style.TLinLineStyleConverter;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.imagefilter.TLspImageProcessingStyle;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

import java.awt.Color;

public class TLinEarthRasterTileSetFactory {

  private static final Color TRANSPARENT_COLOR = new Color( 0, 0, 0, 0 );

  /**
   * Accepts an object that is an image domain object, a raster, a multilevel raster or an earth
   * tile set, and throws IllegalArgumentException for anything else. The style arguments and
   * aElevation are final so the anonymous layer factory can capture them; aElevation only reaches
   * the image painter route.
   */
  public static ILcdEarthTileSet createEarthImageTileSet(Object aObject, ILcdGeoReference aModelReference, final boolean aElevation, ILcdGeoReference aTileSetReference, ILcdBounds aTileSetBounds, int aLevelCount, long aLevel0Rows, long aLevel0Columns, int aTileWidth, int aTileHeight, final TLspRasterStyle aRasterStyle, final TLspImageProcessingStyle aImageProcessingStyle, final TLspLineStyle aLineStyle, final TLspFillStyle aFillStyle) {
    if (ALcdImage.fromDomainObject(aObject) == null
        && !(aObject instanceof ILcdRaster)
        && !(aObject instanceof ILcdMultilevelRaster)
        && !(aObject instanceof ILcdEarthTileSet)) {
      throw new IllegalArgumentException("Unsupported object: " + aObject);
    }

    // The geo reference is cast to a model reference, so a reference that is not an
    // ILcdModelReference fails here with a ClassCastException.
    TLcdVectorModel model = new TLcdVectorModel((ILcdModelReference) aModelReference, new TLcdModelDescriptor());
    if (aImageProcessingStyle == null && aObject instanceof ILcdRaster) {
      // Without image processing, a single raster is painted as a one-level multilevel raster
      aObject = new SingleLevelRaster((ILcdRaster) aObject);
    }
    model.addElement(aObject, 2);
    // The layer factory below works from whatever model it is given, reading its first element and
    // its reference rather than the captured aObject.
    return new TLinEarthMultiThreadedGXYViewTileSet(model, new ILcdGXYLayerFactory() {
      @Override
      public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        // The model built above holds exactly one element; an empty model would make nextElement
        // throw.
        Object object = aModel.elements().nextElement();
        ILcdGeoReference modelReference = (ILcdGeoReference) aModel.getModelReference();
        TLcdGXYLayer layer = new TLcdGXYLayer(aModel, "Raster");
        ILcdGXYPainterProvider painter;
        // A raster without an image processing style was wrapped above, so it takes the multilevel
        // route; the same raster with a processing style, any image domain object, and any earth
        // tile set take the image painter route.
        if (object instanceof ILcdMultilevelRaster && aImageProcessingStyle == null) {
          painter = createMultilevelPainter((ILcdBounded) object, modelReference, aRasterStyle, aLineStyle, aFillStyle);
        } else {
          painter = createImagePainter((ILcdBounded) object, modelReference, aElevation, aRasterStyle, aImageProcessingStyle, aLineStyle, aFillStyle);
        }
        layer.setGXYPainterProvider(painter);
        // Geodetic model references get a geodetic pen; every other reference type gets a grid
        // pen.
        layer.setGXYPen(modelReference instanceof ILcdGeodeticReference ?
                        new TLcdGeodeticPen() :
                        new TLcdGridPen());
        return layer;
      }
    }, aTileSetReference, aTileSetBounds, aLevelCount, aLevel0Rows, aLevel0Columns, aTileWidth, aTileHeight);
  }

  /**
   * Configures a multilevel raster painter from the styles; with all three styles null it paints
   * the raster with no filter, no outline and no fill.
   */
  private static ILcdGXYPainterProvider createMultilevelPainter(ILcdBounded aObject, ILcdGeoReference aModelReference, TLspRasterStyle aRasterStyle, TLspLineStyle aLineStyle, TLspFillStyle aFillStyle) {
    TLcdMultilevelRasterPainter painter = new TLcdMultilevelRasterPainter();
    if (aRasterStyle != null) {
      // Transparency is the modulation color's alpha scaled to 0..1, so alpha 255 gives 1.0 and
      // alpha 128 gives about 0.502.
      float transparency = aRasterStyle.getModulationColor().getAlpha() / 255f;
      float brightness = aRasterStyle.getBrightness();
      float contrast = aRasterStyle.getContrast();
      // The filter is only installed when at least one value differs from 1, so a neutral style
      // adds no per-pixel filtering.
      if (transparency != 1f || brightness != 1f || contrast != 1f) {
        painter.setRGBImageFilter(new TLinRasterImageFilter(transparency, brightness, contrast));
      }
      painter.setStartResolutionFactor(aRasterStyle.getStartResolutionFactor());
      painter.setLevelSwitchFactor(aRasterStyle.getLevelSwitchFactor());
      if (aRasterStyle.getColorModel() != null) {
        painter.setColorModel(aRasterStyle.getColorModel());
      }
      // The color map is applied after the color model, so when a style has both, the index color
      // model built from the map replaces the color model.
      if (aRasterStyle.getColorMap() != null) {
        painter.setColorModel(new TLcdIndexColorModel(16, aRasterStyle.getColorMap()));
      }
    }
    // Both style converters receive the object's bounds and model reference, so outline and fill
    // follow the raster's extent.
    ILcdBounds bounds = aObject.getBounds();
    if (aLineStyle != null) {
      ILcdGXYPainterStyle lineStyle = TLinLineStyleConverter.createGXYPainterStyle(bounds, aModelReference, aLineStyle);
      painter.setPaintOutline(true);
      painter.setOutlineStyle(lineStyle);
    } else {
      painter.setPaintOutline(false);
    }
    if (aFillStyle != null) {
      ILcdGXYPainterStyle fillStyle = TLinFillStyleConverter.createGXYPainterStyle(bounds, aModelReference, aFillStyle);
      // The fill flag follows the converter's result: a null converted style leaves filling off
      // even though a fill style was passed.
      painter.setFillOutlineArea(fillStyle != null);
      painter.setOutlineAreaFillStyle(fillStyle);
    } else {
      painter.setFillOutlineArea(false);
      painter.setOutlineAreaFillStyle(null);
    }
    return painter;
  }

  /**
   * Configures an image painter that handles every input the multilevel route does not, including
   * color models or maps expressed as an image operator chain.
   */
  private static ILcdGXYPainterProvider createImagePainter(ILcdBounded aObject, ILcdGeoReference aModelReference, boolean aElevation, TLspRasterStyle aRasterStyle, TLspImageProcessingStyle aImageProcessingStyle, TLspLineStyle aLineStyle, TLspFillStyle aFillStyle) {
    TLcdGXYImagePainter painter = new TLcdGXYImagePainter();
    // Asynchronous tile requests and repaint-on-tile-arrival are switched off because this painter
    // renders into tiles for the tile set, not into an interactive view.
    painter.setAsynchronousTileRequestAllowed(false);
    painter.setRepaintViewWhenTileAvailable(false);
    if (aRasterStyle != null) {
      float transparency = aRasterStyle.getModulationColor().getAlpha() / 255f;
      float brightness = aRasterStyle.getBrightness();
      float contrast = aRasterStyle.getContrast();
      if (transparency != 1f || brightness != 1f || contrast != 1f) {
        // The filter is set through the accessor helper rather than a setter on the painter
        // itself; the rule for when it applies matches the multilevel route.
        TLinGXYImagePainterAccessor.getAccessor().setRGBImageFilter(painter, new TLinRasterImageFilter(transparency, brightness, contrast));
      }
      painter.setStartResolutionFactor(aRasterStyle.getStartResolutionFactor());
      painter.setLevelSwitchFactor(aRasterStyle.getLevelSwitchFactor());

      // The chain starts as the processing style's own chain, or null when there is none.
      ALcdImageOperatorChain operatorChain = aImageProcessingStyle != null ? aImageProcessingStyle.getOperatorChain() : null;
      if (aRasterStyle.getColorModel() != null || aRasterStyle.getColorMap() != null) {
        TLinColorModelOperatorChain colorModelChain = new TLinColorModelOperatorChain(aElevation, aRasterStyle.getColorModel(), aRasterStyle.getColorMap());
        // When both chains exist they are combined into a composite, with the processing chain
        // passed first and the color model chain second.
        operatorChain = operatorChain != null ? new TLinCompositeImageOperatorChain(operatorChain, colorModelChain) : colorModelChain;
      }
      // This sits inside the raster style check, so with a null aRasterStyle no operator chain is
      // set, even when aImageProcessingStyle is given.
      painter.setOperatorChain(operatorChain);
    }
    ILcdBounds bounds = aObject.getBounds();
    if (aLineStyle != null) {
      ILcdGXYPainterStyle lineStyle = TLinLineStyleConverter.createGXYPainterStyle(bounds, aModelReference, aLineStyle);
      painter.setPaintOutline(true);
      painter.setOutlineStyle(lineStyle);
    } else {
      painter.setPaintOutline(false);
    }
    if (aFillStyle != null) {
      ILcdGXYPainterStyle fillStyle = TLinFillStyleConverter.createGXYPainterStyle(bounds, aModelReference, aFillStyle);
      painter.setFillOutlineArea(fillStyle != null);
      painter.setOutlineAreaFillStyle(fillStyle);
    } else {
      painter.setFillOutlineArea(false);
      painter.setOutlineAreaFillStyle(null);
    }
    return painter;
  }

  /**
   * Wraps an existing tile set and one of its coverages in a transformation tile set and styles
   * its painter. The coverage is tested as elevation, then image, then single multivalued; if it
   * is the coverage the weather helper reports as the tile set's own coverage of that kind, the
   * tile set is used as is, otherwise a single-coverage tile set is used so only that coverage is
   * exposed.
   */
  public static ILcdEarthTileSet createEarthImageTileSet(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage, ILcdGeoReference aModelReference, ILcdGeoReference aTileSetReference, ILcdBounds aTileSetBounds, int aLevelCount, long aLevel0Rows, long aLevel0Columns, int aTileWidth, int aTileHeight, final TLspRasterStyle aRasterStyle, final TLspImageProcessingStyle aImageProcessingStyle, final TLspLineStyle aLineStyle, final TLspFillStyle aFillStyle) {
    // find out if the coverage from the original tile set is also the "default" coverage for that tile set.
    // if that is not the case, then use a tile set which only contains that coverage.
    ILcdEarthTileSet tileSet;
    if (isElevationCoverage(aTileSet, aCoverage)) {
      if (TLinEarthWeatherUtil.findElevationCoverage(aTileSet) != aCoverage) {
        tileSet = new TLinEarthSingleCoverageTileSet(aTileSet, aCoverage);
      } else {
        tileSet = aTileSet;
      }
    } else if (isImageCoverage(aTileSet, aCoverage)) {
      if (TLinEarthWeatherUtil.findImageCoverage(aTileSet) != aCoverage) {
        tileSet = new TLinEarthSingleCoverageTileSet(aTileSet, aCoverage);
      } else {
        tileSet = aTileSet;
      }
    } else if (TLinEarthWeatherUtil.isSingleMultivaluedCoverage(aTileSet, aCoverage)) {
      if (TLinEarthWeatherUtil.findMultivaluedCoverage(aTileSet) != aCoverage) {
        tileSet = new TLinEarthSingleCoverageTileSet(aTileSet, aCoverage);
      } else {
        tileSet = aTileSet;
      }
    } else {
      // Coverages that fit none of the three kinds are rejected.
      throw new IllegalArgumentException("Unsupported tile set: " + aTileSet + "/" + aCoverage);
    }

    TLinEarthImageTransformationTileSet ts = new TLinEarthImageTransformationTileSet(tileSet, aCoverage,
                                                                                     aTileSetReference,
                                                                                     aTileSetBounds,
                                                                                     aLevelCount, aLevel0Rows, aLevel0Columns,
                                                                                     aTileWidth, aTileHeight);

    // Without image processing, the tile set's existing painter is styled in place; the cast
    // requires that painter to be a TLcdEarthGXYRasterPainter.
    if (aImageProcessingStyle == null) {
      applyRasterStyle((TLcdEarthGXYRasterPainter) ts.getGXYPainterProvider(), tileSet, aModelReference, aRasterStyle, aLineStyle, aFillStyle);
    } else {
      // With image processing, the painter is replaced by an image painter over the chosen tile
      // set, with the elevation flag taken from the coverage type.
      ts.setGXYPainterProvider(createImagePainter(tileSet, aModelReference, aCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.ELEVATION, aRasterStyle, aImageProcessingStyle, aLineStyle, aFillStyle));
    }
    return ts;
  }

  /**
   * Applies the styles to an earth raster painter.
   */
  private static void applyRasterStyle(TLcdEarthGXYRasterPainter aEarthGXYRasterPainter, ILcdEarthTileSet aTileSet, ILcdGeoReference aModelReference, TLspRasterStyle aRasterStyle, TLspLineStyle aLineStyle, TLspFillStyle aFillStyle) {
    // The color model is cleared first so a model from an earlier call does not survive when the
    // new style has neither color model nor color map.
    aEarthGXYRasterPainter.setColorModel(null);
    if (aRasterStyle != null) {
      float transparency = aRasterStyle.getModulationColor().getAlpha() / 255f;
      float brightness = aRasterStyle.getBrightness();
      float contrast = aRasterStyle.getContrast();
      if (transparency != 1f || brightness != 1f || contrast != 1f) {
        aEarthGXYRasterPainter.setRGBImageFilter(new TLinRasterImageFilter(transparency, brightness, contrast));
      }
      if (aRasterStyle.getColorModel() != null) {
        aEarthGXYRasterPainter.setColorModel(aRasterStyle.getColorModel());
      }
      // A single-valued converter painter is configured from the color map by the weather helper;
      // any other painter gets an index color model that replaces the color model set just above.
      if (aRasterStyle.getColorMap() != null) {
        if (aEarthGXYRasterPainter instanceof TLinEarthGXYSinglevaluedConverterRasterPainter) {
          TLinEarthWeatherUtil.configure((TLinEarthGXYSinglevaluedConverterRasterPainter) aEarthGXYRasterPainter, aRasterStyle.getColorMap());
        } else {
          aEarthGXYRasterPainter.setColorModel(new TLcdIndexColorModel(16, aRasterStyle.getColorMap()));
        }
      }
      // Only the start resolution factor is copied here; unlike the other two painter routes, no
      // level switch factor is set.
      aEarthGXYRasterPainter.setStartResolutionFactor(aRasterStyle.getStartResolutionFactor());
    }
    if (aLineStyle != null) {
      // Outline and fill styles are built from the tile set's bounds rather than from a domain
      // object's bounds.
      ILcdGXYPainterStyle lineStyle = TLinLineStyleConverter.createGXYPainterStyle(aTileSet.getBounds(), aModelReference, aLineStyle);
      aEarthGXYRasterPainter.setPaintBoundsOutline(true);
      aEarthGXYRasterPainter.setBoundsLineStyle(lineStyle);
    } else {
      aEarthGXYRasterPainter.setPaintBoundsOutline(false);
    }
    if (aFillStyle != null) {
      ILcdGXYPainterStyle fillStyle = TLinFillStyleConverter.createGXYPainterStyle(aTileSet.getBounds(), aModelReference, aFillStyle);
      aEarthGXYRasterPainter.setPaintBoundsFill(fillStyle != null);
      aEarthGXYRasterPainter.setBoundsFillStyle(fillStyle);
    } else {
      aEarthGXYRasterPainter.setPaintBoundsFill(false);
    }
  }

  /**
   * True when TLinEarthTileSetUtil reports that the coverage matches the image format constant and
   * the IMAGE coverage type for this tile set.
   */
  public static boolean isImageCoverage(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage) {
    return TLinEarthTileSetUtil.coverageMatches(aTileSet, TLinEarthTileSetUtil.IMAGE_FORMAT, null,
                                                ILcdEarthTileSetCoverage.CoverageType.IMAGE, aCoverage);
  }

  /**
   * Same test as isImageCoverage but against the elevation format constant and the ELEVATION
   * coverage type; the tile set overload checks this one first.
   */
  public static boolean isElevationCoverage(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage) {
    return TLinEarthTileSetUtil.coverageMatches(aTileSet, TLinEarthTileSetUtil.ELEVATION_FORMAT, null,
                                                ILcdEarthTileSetCoverage.CoverageType.ELEVATION, aCoverage);
  }

  /**
   * Builds an elevation tile set over the object and model and returns null instead of a tile set
   * when that tile set reports itself invalid. The raster style is dereferenced for its resolution
   * and level switch factors, so it must not be null.
   */
  public static ILcdEarthTileSet createEarthElevationTileSetOrNull(Object aObject, ILcdModel aModel, ILcdGeoReference aTileSetReference, ILcdBounds aTileSetBounds, int aLevelCount, long aLevel0Rows, long aLevel0Columns, int aTileResolution, final TLspRasterStyle aRasterStyle) {
    ElevationRasterTileSet ts = new ElevationRasterTileSet(aTileSetBounds, aLevelCount, aLevel0Rows, aLevel0Columns, aTileResolution, aObject, aModel, aTileSetReference, aRasterStyle.getStartResolutionFactor(), aRasterStyle.getLevelSwitchFactor());
    return ts.isValid() ? ts : null;
  }

  /**
   * Exposes the single-level adapter so callers can hand a plain raster to code that needs a
   * multilevel raster.
   */
  public static ILcdMultilevelRaster createMultilevelRaster(ILcdRaster aRaster) {
    return new SingleLevelRaster(aRaster);
  }

  /**
   * Presents one raster as a multilevel raster with exactly one level; bounds and every cache call
   * go straight to the wrapped raster.
   */
  private static class SingleLevelRaster implements ILcdMultilevelRaster {
    private final ILcdRaster fRaster;

    public SingleLevelRaster(ILcdRaster aRaster) {
      fRaster = aRaster;
    }

    @Override
    public int getRasterCount() {
      return 1;
    }

    @Override
    public ILcdRaster getRaster(int aIndex) {
      // Only index 0 exists; the message writes the valid range as the half-open interval [0,1[.
      if (aIndex != 0) {
        throw new IndexOutOfBoundsException(aIndex + " is not in [0,1[");
      }
      return fRaster;
    }

    @Override
    public ILcdBounds getBounds() {
      return fRaster.getBounds();
    }

    /**
     * The cache calls are delegated, so the wrapper and the wrapped raster share one cache, and
     * clearing either clears both.
     */
    @Override
    public void insertIntoCache(Object aKey, Object aValue) {
      fRaster.insertIntoCache(aKey, aValue);
    }

    @Override
    public Object getCachedObject(Object aKey) {
      return fRaster.getCachedObject(aKey);
    }

    @Override
    public Object removeCachedObject(Object aKey) {
      return fRaster.removeCachedObject(aKey);
    }

    @Override
    public void clearCache() {
      fRaster.clearCache();
    }
  }
}
