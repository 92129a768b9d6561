/*
 * Builds Earth tile sets for terrain layers from rasters, images or existing tile sets, turning
 * Lightspeed raster, image-processing, line and fill styles into GXY painter settings. A raster or
 * image is put into a one-element vector model and wrapped in a multithreaded GXY view tile set.
 * That tile set's layer factory picks either a multilevel-raster painter or an image painter. An
 * existing tile set is narrowed to one coverage and wrapped in an image-transformation tile set,
 * whose painter is then restyled or replaced. The short overloads derive the level-0 tile grid
 * from the aspect ratio of the bounds and the level count from pixel density, then delegate to the
 * full overloads, while elevation sources go to RasterTerrainElevationTileSet.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.earth.tileset.raster.TLinEarthImageTransformationTileSet;
import com.luciad.internal.earth.tileset.raster.TLinEarthMultiThreadedGXYViewTileSet;
import com.luciad.internal.earth.tileset.util.TLinEarthSingleCoverageTileSet;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinEarthWeatherUtil;
import com.luciad.internal.earth.view.gxy.TLinEarthGXYSinglevaluedConverterRasterPainter;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinCompositeImageOperatorChain;
import com.luciad.internal.view.gxy.painter.TLinGXYImagePainterAccessor;
import com.luciad.internal.view.lightspeed.painter.raster.texture.ColorModelOperatorChain;
import com.luciad.internal.view.lightspeed.style.FillStyleConverter;
import com.luciad.internal.view.lightspeed.style.LineStyleConverter;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdColorMap;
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
import java.awt.image.ColorModel;

/**
 * Offers only static methods; the private constructor below keeps it from being instantiated.
 */
public class TLinEarthRasterTileSetFactory {

  /**
   * Fully transparent black, used as the background of every tile set built by
   * createGXYViewTileSet, so areas no painter covers stay see-through.
   */
  private static final Color TRANSPARENT = new Color(0, 0, 0, 0);
  /**
   * Passed unchanged to setImageType in createGXYViewTileSet.
   */
  private static final int IMAGE_TYPE = 2;
  /**
   * Passed unchanged to setOverSamplingFactor in createGXYViewTileSet.
   */
  private static final int OVER_SAMPLING_FACTOR = 1;

  private TLinEarthRasterTileSetFactory() {
  }

  /**
   * Returns 0 for a raster with no levels. Otherwise it takes the pixel density of the last raster
   * level (index count - 1) as the target density and lets computeLevelCount find how many tile
   * levels are needed to reach it.
   */
  private static int countLevels(ILcdMultilevelRaster aRaster, int aLevel0Rows, int aLevel0Cols, int aTileWidth, int aTileHeight, double aLevelSwitchFactor) {
    int nbRasterLevels = aRaster.getRasterCount();
    if (nbRasterLevels == 0) {
      return 0;
    }
    double rasterPixelDensity = aRaster.getRaster(nbRasterLevels - 1).getPixelDensity();
    return computeLevelCount(aRaster, aLevel0Rows, aLevel0Cols, aTileWidth, aTileHeight, aLevelSwitchFactor, nbRasterLevels, rasterPixelDensity);
  }

  /**
   * Finds the level count and target density for the four supported image kinds. A basic image or
   * a mosaic counts as one level with its own density, and a multilevel image or multilevel mosaic
   * uses its configured level count and the density of its last level. Any other ALcdImage subtype
   * leaves the count at 0, so the method returns 0 levels.
   */
  private static int countImageLevels(ALcdImage aImage, int aLevel0Rows, int aLevel0Cols, int aTileWidth, int aTileHeight, double aLevelSwitchFactor) {
    int numberOfLevels = 0;
    double imagePixelDensity = 0;
    if (aImage instanceof ALcdBasicImage) {
      ALcdBasicImage basicImage = (ALcdBasicImage) aImage;
      numberOfLevels = 1;
      imagePixelDensity = TLinImageOperatorUtil.getPixelDensity(basicImage);
    } else if (aImage instanceof ALcdImageMosaic) {
      ALcdImageMosaic imageMosaic = (ALcdImageMosaic) aImage;
      numberOfLevels = 1;
      imagePixelDensity = TLinImageOperatorUtil.getPixelDensity(imageMosaic);
    } else if (aImage instanceof ALcdMultilevelImage) {
      ALcdMultilevelImage multilevelImage = (ALcdMultilevelImage) aImage;
      numberOfLevels = multilevelImage.getConfiguration().getNumberOfLevels();
      imagePixelDensity = TLinImageOperatorUtil.getPixelDensity(multilevelImage.getLevel(numberOfLevels - 1));
    } else if (aImage instanceof ALcdMultilevelImageMosaic) {
      ALcdMultilevelImageMosaic multilevelImageMosaic = (ALcdMultilevelImageMosaic) aImage;
      numberOfLevels = multilevelImageMosaic.getConfiguration().getNumberOfLevels();
      imagePixelDensity = TLinImageOperatorUtil.getPixelDensity(multilevelImageMosaic.getLevel(numberOfLevels - 1));
    }

    if (numberOfLevels == 0) {
      return 0;
    }
    return computeLevelCount(aImage, aLevel0Rows, aLevel0Cols, aTileWidth, aTileHeight, aLevelSwitchFactor, numberOfLevels, imagePixelDensity);
  }

  /**
   * Walks tile levels 0 to 23, doubling the row and column counts at each level (1 << level). It
   * computes the pixel density of that tile grid over the bounds and returns level + 1 as soon as
   * the density reaches the target. For example, with 2 x 4 level-0 tiles, level 3 has 16 x 32
   * tiles, and if that is the first level dense enough the count is 4. A source that never gets
   * dense enough is capped at 24 levels.
   */
  private static int computeLevelCount(ILcdBounded aBounded, int aLevel0Rows, int aLevel0Cols, int aTileWidth, int aTileHeight, double aLevelSwitchFactor, int aNumberOfLevels, double aPixelDensity) {
    for (int level = 0; level < 24; level++) {
      double density = TLinEarthTileSetUtil.getPixelDensity(aBounded.getBounds(), aLevel0Rows * (1 << level), aLevel0Cols * (1 << level), aTileWidth, aTileHeight);
      // The level switch factor scales the density only when the source itself has several levels;
      // a single-level source is compared at its raw density.
      if (aNumberOfLevels > 1) {
        density *= aLevelSwitchFactor;
      }
      // The 0.99 factor accepts a grid within 1% of the target, so floating-point noise in the
      // density does not add a whole extra level.
      if (density >= aPixelDensity * 0.99) {
        return level + 1;
      }
    }
    return 24;
  }

  /**
   * Level 0 gets 2 rows when the bounds are at least as wide as they are tall. Otherwise it gets 2
   * * round(height / width) rows. For example, width 10 and height 30 give 1 / (1/3) = 3, so 6
   * rows against 2 columns, which keeps tiles roughly square.
   */
  private static int computeLevel0Rows(ILcdBounds aBounds) {
    double aspect = aBounds.getWidth() / aBounds.getHeight();
    if (aspect >= 1) {
      return 2;
    } else {
      return (int) (2 * Math.round(1 / aspect));
    }
  }

  /**
   * This mirrors computeLevel0Rows. For example, bounds 360 wide and 180 tall give aspect 2, so 4
   * columns against 2 rows, and tall or square bounds give 2 columns.
   */
  private static int computeLevel0Cols(ILcdBounds aBounds) {
    double aspect = aBounds.getWidth() / aBounds.getHeight();
    if (aspect <= 1) {
      return 2;
    } else {
      return (int) (2 * Math.round(aspect));
    }
  }

  /**
   * Wraps the raster as a one-level multilevel raster and uses a level switch factor of 1.0.
   */
  public static ILcdEarthTileSet createEarthImageTileSet(ILcdRaster aRaster,
                                                         ILcdGeoReference aGeoReference,
                                                         ColorModel aColorModel,
                                                         TLcdColorMap aColorMap,
                                                         double aStartResolutionFactor) {
    return createEarthImageTileSet(createMultilevelRaster(aRaster), aGeoReference, aColorModel, aColorMap, aStartResolutionFactor, 1.0);
  }

  public static ILcdEarthTileSet createEarthImageTileSet(ILcdMultilevelRaster aRaster,
                                                         ILcdGeoReference aGeoReference,
                                                         ColorModel aColorModel,
                                                         TLcdColorMap aColorMap,
                                                         double aStartResolutionFactor,
                                                         double aLevelSwitchFactor) {
    // The style only carries the resolution, level-switch and color settings to the painter. The
    // level count below also reads its level switch factor from it.
    TLspRasterStyle rasterStyle = TLspRasterStyle.newBuilder()
                                                 .startResolutionFactor(aStartResolutionFactor)
                                                 .levelSwitchFactor(aLevelSwitchFactor)
                                                 .colorModel(aColorModel)
                                                 .colorMap(aColorMap)
                                                 .build();

    int level0Rows = computeLevel0Rows(aRaster.getBounds());
    int level0Cols = computeLevel0Cols(aRaster.getBounds());
    // Image tiles are 256 x 256 pixels. Both the model reference and the tile set reference are
    // aGeoReference, the result is not treated as elevation, and no image-processing, line or fill
    // style is passed.
    int tileSize = 256;
    int levelCount = countLevels(aRaster, level0Rows, level0Cols, tileSize, tileSize, rasterStyle.getLevelSwitchFactor());
    return createEarthImageTileSet(aRaster, aGeoReference, false, aGeoReference, aRaster.getBounds(), levelCount, level0Rows, level0Cols, tileSize, tileSize, rasterStyle, null, null, null);
  }

  /**
   * Accepts an object that ALcdImage.fromDomainObject turns into an image, an ILcdRaster, an
   * ILcdMultilevelRaster or an ILcdEarthTileSet, and throws IllegalArgumentException for anything
   * else. aModelReference is cast to ILcdModelReference, so a reference that is not one fails with
   * a ClassCastException.
   */
  public static ILcdEarthTileSet createEarthImageTileSet(Object aObject,
                                                         final ILcdGeoReference aModelReference,
                                                         final boolean aElevation,
                                                         final ILcdGeoReference aTileSetReference,
                                                         final ILcdBounds aTileSetBounds,
                                                         final int aLevelCount,
                                                         final long aLevel0Rows,
                                                         final long aLevel0Columns,
                                                         final int aTileWidth,
                                                         final int aTileHeight,
                                                         final TLspRasterStyle aRasterStyle,
                                                         final TLspImageProcessingStyle aImageProcessingStyle,
                                                         final TLspLineStyle aLineStyle,
                                                         final TLspFillStyle aFillStyle) {
    if (ALcdImage.fromDomainObject(aObject) == null &&
        !(aObject instanceof ILcdRaster) &&
        !(aObject instanceof ILcdMultilevelRaster) &&
        !(aObject instanceof ILcdEarthTileSet)) {
      throw new IllegalArgumentException("Unsupported object: " + aObject);
    }

    TLcdVectorModel model = new TLcdVectorModel((ILcdModelReference) aModelReference, new TLcdModelDescriptor());
    // Without image processing, a plain raster is wrapped as a single-level multilevel raster so
    // the layer factory picks the raster painter. With image processing, it stays as it is and
    // goes to the image painter.
    if (aImageProcessingStyle == null && aObject instanceof ILcdRaster) {
      aObject = new SingleLevelRaster((ILcdRaster) aObject);
    }
    model.addElement(aObject, 2);
    return new TLinEarthMultiThreadedGXYViewTileSet(model,
                                                    new ILcdGXYLayerFactory() {

                                                      @Override
                                                      public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
                                                        // Only the first model element is used, and it is
                                                        // cast to ILcdBounded for the painter factories.
                                                        Object object = aModel.elements().nextElement();
                                                        ILcdGeoReference modelReference = (ILcdGeoReference) aModel.getModelReference();
                                                        TLcdGXYLayer layer = new TLcdGXYLayer(aModel, "Raster");
                                                        ILcdGXYPainterProvider painter;
                                                        // The raster painter is used only for multilevel
                                                        // rasters when no image-processing style is given;
                                                        // every other case goes to the image painter.
                                                        if (object instanceof ILcdMultilevelRaster && aImageProcessingStyle == null) {
                                                          painter = createRasterPainter((ILcdBounded) object, modelReference, aRasterStyle, aLineStyle, aFillStyle);
                                                        } else {
                                                          painter = createImagePainter((ILcdBounded) object, modelReference, aElevation, aRasterStyle, aImageProcessingStyle, aLineStyle, aFillStyle);
                                                        }
                                                        layer.setGXYPainterProvider(painter);
                                                        // Geodetic model references get a geodetic pen;
                                                        // every other reference gets a grid pen.
                                                        layer.setGXYPen(modelReference instanceof ILcdGeodeticReference ? new TLcdGeodeticPen() : new TLcdGridPen());
                                                        return layer;
                                                      }
                                                    },
                                                    aTileSetReference,
                                                    aTileSetBounds,
                                                    aLevelCount,
                                                    aLevel0Rows,
                                                    aLevel0Columns,
                                                    aTileWidth,
                                                    aTileHeight);
  }

  /**
   * Configures a multilevel raster painter from the styles. Transparency is the modulation color's
   * alpha divided by 255, so alpha 128 gives about 0.502. The RGB filter is installed only when
   * transparency, brightness or contrast differs from the neutral 1.0, and a null raster style
   * leaves the painter's own defaults for all of these.
   */
  private static ILcdGXYPainterProvider createRasterPainter(ILcdBounded aObject, ILcdGeoReference aModelReference, TLspRasterStyle aRasterStyle, TLspLineStyle aLineStyle, TLspFillStyle aFillStyle) {
    TLcdMultilevelRasterPainter painter = new TLcdMultilevelRasterPainter();
    if (aRasterStyle != null) {
      float transparency = (float) aRasterStyle.getModulationColor().getAlpha() / 255;
      float brightness = aRasterStyle.getBrightness();
      float contrast = aRasterStyle.getContrast();
      if (transparency != 1.0f || brightness != 1.0f || contrast != 1.0f) {
        painter.setRGBImageFilter(new TLinRasterImageFilter(transparency, brightness, contrast));
      }
      painter.setStartResolutionFactor(aRasterStyle.getStartResolutionFactor());
      painter.setLevelSwitchFactor(aRasterStyle.getLevelSwitchFactor());

      // Use the color model, if present
      if (aRasterStyle.getColorModel() != null) {
        painter.setColorModel(aRasterStyle.getColorModel());
      }

      // Use the color map, if present (this overrides the color model)
      if (aRasterStyle.getColorMap() != null) {
        painter.setColorModel(new TLcdIndexColorModel(16, aRasterStyle.getColorMap()));
      }
    }
    ILcdBounds bounds = aObject.getBounds();
    // The outline is painted only when a line style is given; the style is converted against the
    // object's bounds and model reference.
    if (aLineStyle != null) {
      ILcdGXYPainterStyle lineStyle = LineStyleConverter.convert(bounds, aModelReference, aLineStyle);
      painter.setPaintOutline(true);
      painter.setOutlineStyle(lineStyle);
    } else {
      painter.setPaintOutline(false);
    }
    if (aFillStyle != null) {
      ILcdGXYPainterStyle fillStyle = FillStyleConverter.convert(bounds, aModelReference, aFillStyle);
      // The converter may return null, and area filling is switched on only when it produced a
      // fill style.
      painter.setFillOutlineArea(fillStyle != null);
      painter.setOutlineAreaFillStyle(fillStyle);
    } else {
      painter.setFillOutlineArea(false);
      painter.setOutlineAreaFillStyle(null);
    }
    return painter;
  }

  /**
   * Builds the image painter used for images, for rasters that come with an image-processing
   * style, and for tile sets given such a style. Asynchronous tile requests and
   * repaint-on-tile-availability are switched off, so each paint call draws what it loads itself
   * instead of scheduling later view repaints.
   */
  private static ILcdGXYPainterProvider createImagePainter(ILcdBounded aObject,
                                                           ILcdGeoReference aModelReference,
                                                           boolean aElevation,
                                                           TLspRasterStyle aRasterStyle,
                                                           TLspImageProcessingStyle aImageProcessingStyle,
                                                           TLspLineStyle aLineStyle,
                                                           TLspFillStyle aFillStyle) {
    TLcdGXYImagePainter painter = new TLcdGXYImagePainter();
    painter.setAsynchronousTileRequestAllowed(false);
    painter.setRepaintViewWhenTileAvailable(false);

    ALcdImageOperatorChain imageOperatorChain;
    if (aRasterStyle != null) {
      float transparency = (float) aRasterStyle.getModulationColor().getAlpha() / 255;
      float brightness = aRasterStyle.getBrightness();
      float contrast = aRasterStyle.getContrast();
      if (transparency != 1.0f || brightness != 1.0f || contrast != 1.0f) {
        // The RGB filter is set through the painter accessor rather than a method called on the
        // painter itself.
        TLinGXYImagePainterAccessor.getAccessor().setRGBImageFilter(painter, new TLinRasterImageFilter(transparency, brightness, contrast));
      }
      painter.setStartResolutionFactor(aRasterStyle.getStartResolutionFactor());
      painter.setLevelSwitchFactor(aRasterStyle.getLevelSwitchFactor());
      // The operator chain starts with the image-processing style's chain, if there is one.
      imageOperatorChain = aImageProcessingStyle != null ? aImageProcessingStyle.getOperatorChain() : null;
      // A color model or color map adds a ColorModelOperatorChain that knows whether the data is
      // elevation. When both chains exist they are combined, with the processing chain first and
      // the color chain second.
      if (aRasterStyle.getColorModel() != null || aRasterStyle.getColorMap() != null) {
        ALcdImageOperatorChain colorModelChain = new ColorModelOperatorChain(aElevation,
                                                                             aRasterStyle.getColorModel(),
                                                                             aRasterStyle.getColorMap());
        imageOperatorChain = imageOperatorChain != null
                             ? new TLinCompositeImageOperatorChain(new ALcdImageOperatorChain[]{imageOperatorChain, colorModelChain})
                             : colorModelChain;
      }
      painter.setOperatorChain(imageOperatorChain);
    }
    ILcdBounds bounds = aObject.getBounds();
    if (aLineStyle != null) {
      ILcdGXYPainterStyle lineStyle = LineStyleConverter.convert(bounds, aModelReference, aLineStyle);
      painter.setPaintOutline(true);
      painter.setOutlineStyle(lineStyle);
    } else {
      painter.setPaintOutline(false);
    }
    if (aFillStyle != null) {
      ILcdGXYPainterStyle fillStyle = FillStyleConverter.convert(bounds, aModelReference, aFillStyle);
      // The converter may return null, and area filling is switched on only when it produced a
      // fill style.
      painter.setFillOutlineArea(fillStyle != null);
      painter.setOutlineAreaFillStyle(fillStyle);
    } else {
      painter.setFillOutlineArea(false);
      painter.setOutlineAreaFillStyle(null);
    }
    return painter;
  }

  /**
   * Wraps an existing tile set for display of one coverage. The coverage is checked as elevation
   * first, then as image, then as a single multivalued coverage, and any other coverage throws
   * IllegalArgumentException. When the coverage of that kind found in the tile set is not
   * aCoverage itself, the tile set is wrapped so only aCoverage is exposed.
   */
  public static ILcdEarthTileSet createEarthImageTileSet(final ILcdEarthTileSet aTileSet,
                                                         final ILcdEarthRasterTileSetCoverage aCoverage,
                                                         final ILcdGeoReference aModelReference,
                                                         final ILcdGeoReference aTileSetReference,
                                                         final ILcdBounds aTileSetBounds,
                                                         final int aLevelCount,
                                                         final long aLevel0Rows,
                                                         final long aLevel0Columns,
                                                         final int aTileWidth,
                                                         final int aTileHeight,
                                                         final TLspRasterStyle aRasterStyle,
                                                         final TLspImageProcessingStyle aImageProcessingStyle,
                                                         final TLspLineStyle aLineStyle,
                                                         final TLspFillStyle aFillStyle) {

    ILcdEarthTileSet tileSet = aTileSet;
    if (isElevationCoverage(tileSet, aCoverage)) {
      if (TLinEarthWeatherUtil.findElevationCoverage(tileSet) != aCoverage) {
        tileSet = new TLinEarthSingleCoverageTileSet(tileSet, aCoverage);
      }
    } else if (isImageCoverage(tileSet, aCoverage)) {
      if (TLinEarthWeatherUtil.findImageCoverage(tileSet) != aCoverage) {
        tileSet = new TLinEarthSingleCoverageTileSet(tileSet, aCoverage);
      }
    } else if (TLinEarthWeatherUtil.isSingleMultivaluedCoverage(tileSet, aCoverage)) {
      if (TLinEarthWeatherUtil.findMultivaluedCoverage(tileSet) != aCoverage) {
        tileSet = new TLinEarthSingleCoverageTileSet(tileSet, aCoverage);
      }
    } else {
      throw new IllegalArgumentException("Unsupported tile set: " + aTileSet + "/" + aCoverage);
    }

    // The transformation tile set is built over the possibly narrowed tile set and lays it out on
    // the requested reference, bounds and level grid.
    TLinEarthImageTransformationTileSet ts = new TLinEarthImageTransformationTileSet(tileSet, aCoverage, aTileSetReference, aTileSetBounds, aLevelCount, aLevel0Rows, aLevel0Columns, aTileWidth, aTileHeight);

    // Without an image-processing style, the tile set's own painter is cast to
    // TLcdEarthGXYRasterPainter and restyled in place. With one, the painter is replaced by an
    // image painter that is flagged as elevation when the coverage type is ELEVATION.
    if (aImageProcessingStyle == null) {
      applyRasterStyle((TLcdEarthGXYRasterPainter) ts.getGXYPainterProvider(), tileSet, aModelReference, aRasterStyle, aLineStyle, aFillStyle);
    } else {
      ts.setGXYPainterProvider(createImagePainter(tileSet,
                                                  aModelReference,
                                                  aCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.ELEVATION,
                                                  aRasterStyle,
                                                  aImageProcessingStyle,
                                                  aLineStyle,
                                                  aFillStyle));
    }

    return ts;
  }

  /**
   * Applies the styles to an Earth raster painter. Unlike the multilevel raster painter, only the
   * start resolution factor is set here, not the level switch factor. Outline and fill are
   * converted against the tile set's bounds.
   */
  private static void applyRasterStyle(TLcdEarthGXYRasterPainter aEarthGXYRasterPainter,
                                       ILcdEarthTileSet aTileSet,
                                       ILcdGeoReference aModelReference,
                                       TLspRasterStyle aRasterStyle,
                                       TLspLineStyle aLineStyle,
                                       TLspFillStyle aFillStyle) {
    // The color model is cleared first, so a painter left with one from an earlier configuration
    // does not keep it when the style has none.
    aEarthGXYRasterPainter.setColorModel(null);
    if (aRasterStyle != null) {
      float transparency = (float) aRasterStyle.getModulationColor().getAlpha() / 255;
      float brightness = aRasterStyle.getBrightness();
      float contrast = aRasterStyle.getContrast();
      if (transparency != 1.0f || brightness != 1.0f || contrast != 1.0f) {
        aEarthGXYRasterPainter.setRGBImageFilter(new TLinRasterImageFilter(transparency, brightness, contrast));
      }
      // Use the color model, if present
      if (aRasterStyle.getColorModel() != null) {
        aEarthGXYRasterPainter.setColorModel(aRasterStyle.getColorModel());
      }
      // Use the color map, if present (this overrides the color model)
      if (aRasterStyle.getColorMap() != null) {
        // A single-valued converter painter takes the color map through the weather utility, while
        // any other painter gets an index color model built from the map.
        if (aEarthGXYRasterPainter instanceof TLinEarthGXYSinglevaluedConverterRasterPainter) {
          TLinEarthWeatherUtil.configure((TLinEarthGXYSinglevaluedConverterRasterPainter) aEarthGXYRasterPainter, aRasterStyle.getColorMap());
        } else {
          aEarthGXYRasterPainter.setColorModel(new TLcdIndexColorModel(16, aRasterStyle.getColorMap()));
        }
      }
      aEarthGXYRasterPainter.setStartResolutionFactor(aRasterStyle.getStartResolutionFactor());
    }
    // The bounds outline is drawn only when a line style is given.
    if (aLineStyle != null) {
      ILcdGXYPainterStyle lineStyle = LineStyleConverter.convert(aTileSet.getBounds(), aModelReference, aLineStyle);
      aEarthGXYRasterPainter.setPaintBoundsOutline(true);
      aEarthGXYRasterPainter.setBoundsLineStyle(lineStyle);
    } else {
      aEarthGXYRasterPainter.setPaintBoundsOutline(false);
    }
    if (aFillStyle != null) {
      ILcdGXYPainterStyle fillStyle = FillStyleConverter.convert(aTileSet.getBounds(), aModelReference, aFillStyle);
      // The converter may return null, and the bounds are filled only when it produced a fill
      // style.
      aEarthGXYRasterPainter.setPaintBoundsFill(fillStyle != null);
      aEarthGXYRasterPainter.setBoundsFillStyle(fillStyle);
    } else {
      aEarthGXYRasterPainter.setPaintBoundsFill(false);
    }
  }

  /**
   * Prefers the image coverage and falls back to the elevation coverage only when the image lookup
   * returns null.
   */
  public static ILcdEarthRasterTileSetCoverage findImageOrElevationCoverage(ILcdEarthTileSet aTileSet) {
    ILcdEarthRasterTileSetCoverage coverage = TLinEarthWeatherUtil.findImageCoverage(aTileSet);
    if (coverage == null) {
      coverage = TLinEarthWeatherUtil.findElevationCoverage(aTileSet);
    }
    return coverage;
  }

  /**
   * True when the coverage matches as either an image or an elevation coverage of the tile set.
   */
  public static boolean isImageOrElevationCoverage(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage) {
    return isImageCoverage(aTileSet, aCoverage) || isElevationCoverage(aTileSet, aCoverage);
  }

  /**
   * Matches the coverage against the image format and the IMAGE coverage type.
   */
  public static boolean isImageCoverage(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage) {
    return TLinEarthTileSetUtil.coverageMatches(aTileSet, TLinEarthTileSetUtil.IMAGE_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.IMAGE, aCoverage);
  }

  /**
   * Matches the coverage against the elevation format and the ELEVATION coverage type.
   */
  public static boolean isElevationCoverage(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage) {
    return TLinEarthTileSetUtil.coverageMatches(aTileSet, TLinEarthTileSetUtil.ELEVATION_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.ELEVATION, aCoverage);
  }

  /**
   * Creates a GXY view tile set with the given grid and reference, using the class's fixed image
   * type, transparent background and oversampling factor.
   */
  public static TLcdEarthGXYViewTileSet createGXYViewTileSet(ILcdGeoReference aTileSetReference,
                                                             ILcdBounds aTileSetBounds,
                                                             int aLevelCount,
                                                             long aLevel0Rows,
                                                             long aLevel0Columns,
                                                             int aTileWidth,
                                                             int aTileHeight) {
    TLcdEarthGXYViewTileSet gxyTileSet = new TLcdEarthGXYViewTileSet(aTileSetBounds, aLevelCount, aLevel0Rows, aLevel0Columns, aTileWidth, aTileHeight, aTileSetReference);
    gxyTileSet.setImageType(IMAGE_TYPE);
    gxyTileSet.setBackgroundColor(TRANSPARENT);
    gxyTileSet.setOverSamplingFactor(OVER_SAMPLING_FACTOR);
    return gxyTileSet;
  }

  /**
   * Wraps the raster as a one-level multilevel raster before delegating.
   */
  public static ILcdEarthTileSet createEarthElevationTileSet(ILcdRaster aRaster,
                                                             ILcdGeoReference aGeoReference,
                                                             TLspRasterStyle aStyle) {
    return createEarthElevationTileSet(createMultilevelRaster(aRaster), aGeoReference, aStyle);
  }

  public static ILcdEarthTileSet createEarthElevationTileSet(ILcdMultilevelRaster aRaster,
                                                             ILcdGeoReference aGeoReference,
                                                             TLspRasterStyle aStyle) {
    int level0Rows = computeLevel0Rows(aRaster.getBounds());
    int level0Cols = computeLevel0Cols(aRaster.getBounds());
    // Elevation tiles are 64 x 64 samples, smaller than the 256-pixel image tiles. aStyle must not
    // be null, because its level switch factor is read here and its resolution factors are read
    // later.
    int tileSize = 64;
    int levelCount = countLevels(aRaster, level0Rows, level0Cols, tileSize, tileSize, aStyle.getLevelSwitchFactor());
    // The model reference and the tile set reference are both aGeoReference, and the tile set
    // covers exactly the raster's bounds.
    return createEarthElevationTileSet(aRaster, aGeoReference, aGeoReference, aRaster.getBounds(), levelCount, level0Rows, level0Cols, tileSize, aStyle);
  }

  public static ILcdEarthTileSet createEarthElevationTileSet(ALcdImage aImage, ILcdGeoReference aGeoReference, TLspRasterStyle aStyle) {
    int level0Rows = computeLevel0Rows(aImage.getBounds());
    int level0Cols = computeLevel0Cols(aImage.getBounds());
    int tileSize = 64;
    // Image subtypes other than the four handled by countImageLevels give a level count of 0 here.
    int levelCount = countImageLevels(aImage, level0Rows, level0Cols, tileSize, tileSize, aStyle.getLevelSwitchFactor());
    return createEarthElevationTileSet(aImage, aGeoReference, aGeoReference, aImage.getBounds(), levelCount, level0Rows, level0Cols, tileSize, aStyle);
  }

  /**
   * Uses the caller's model as it is, and returns null instead of a tile set when the built tile
   * set reports no raster levels.
   */
  public static ILcdEarthTileSet createEarthElevationTileSetOrNull(Object aObject,
                                                                   ILcdModel aModel,
                                                                   ILcdGeoReference aTileSetReference,
                                                                   ILcdBounds aTileSetBounds,
                                                                   int aLevelCount,
                                                                   long aLevel0Rows,
                                                                   long aLevel0Columns,
                                                                   int aTileResolution,
                                                                   TLspRasterStyle aRasterStyle) {
    RasterTerrainElevationTileSet ts = new RasterTerrainElevationTileSet(
        aTileSetBounds,
        aLevelCount,
        aLevel0Rows,
        aLevel0Columns,
        aTileResolution,
        aObject,
        aModel,
        aTileSetReference,
        aRasterStyle.getStartResolutionFactor(),
        aRasterStyle.getLevelSwitchFactor()
    );
    return ts.hasRasterLevels() ? ts : null;
  }

  public static ILcdEarthTileSet createEarthElevationTileSet(Object aObject,
                                                             ILcdGeoReference aModelReference,
                                                             ILcdGeoReference aTileSetReference,
                                                             ILcdBounds aTileSetBounds,
                                                             int aLevelCount,
                                                             long aLevel0Rows,
                                                             long aLevel0Columns,
                                                             int aTileResolution,
                                                             TLspRasterStyle aRasterStyle) {
    // Builds a fresh vector model on the model reference, with the default descriptor
    // RasterTerrainElevationTileSet derives for the object. aModelReference must be an
    // ILcdModelReference for the cast to succeed.
    return new RasterTerrainElevationTileSet(
        aTileSetBounds,
        aLevelCount,
        aLevel0Rows,
        aLevel0Columns,
        aTileResolution,
        aObject,
        new TLcdVectorModel((ILcdModelReference) aModelReference, RasterTerrainElevationTileSet.createDefaultModelDescriptor(aObject)),
        aTileSetReference,
        aRasterStyle.getStartResolutionFactor(),
        aRasterStyle.getLevelSwitchFactor()
    );
  }

  /**
   * The returned wrapper shares the given raster and does not copy it.
   */
  public static ILcdMultilevelRaster createMultilevelRaster(ILcdRaster aRaster) {
    return new SingleLevelRaster(aRaster);
  }

  /**
   * Presents one raster as a multilevel raster with exactly one level, forwarding bounds and all
   * cache calls to the wrapped raster.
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
      // Index 0 is the only valid level; the message uses half-open interval notation for that
      // range.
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
     * The cache calls delegate, so entries put through this wrapper land in the wrapped raster's
     * own cache.
     */
    public void insertIntoCache(Object aKey, Object aValue) {
      fRaster.insertIntoCache(aKey, aValue);
    }

    public Object getCachedObject(Object aKey) {
      return fRaster.getCachedObject(aKey);
    }

    public Object removeCachedObject(Object aKey) {
      return fRaster.removeCachedObject(aKey);
    }

    public void clearCache() {
      fRaster.clearCache();
    }
  }
}
