package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.TileGrid;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.basic.EmptyTileSet;
import com.luciad.earth.view.painter.TileSetPainter;
import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.RasterPainter;
import com.luciad.image.BasicImage;
import com.luciad.image.Image;
import com.luciad.image.ImageMosaic;
import com.luciad.image.MultilevelImage;
import com.luciad.image.MultilevelImageMosaic;
import com.luciad.image.operator.ImageOperator;
import com.luciad.internal.earth.tileset.grid.RegriddedTileSet;
import com.luciad.internal.earth.tileset.raster.PaintedTileSet;
import com.luciad.internal.earth.tileset.raster.PainterFactory;
import com.luciad.internal.earth.tileset.raster.RasterTileSet;
import com.luciad.internal.earth.util.TileGrids;
import com.luciad.internal.earth.util.TileSetSupport;
import com.luciad.internal.earth.view.gxy.ElevationPainter;
import com.luciad.internal.imaging.chain.OperatorChain;
import com.luciad.internal.imaging.util.density.PixelDensities;
import com.luciad.internal.view.gxy.painter.RepresentationSupport;
import com.luciad.internal.view.shared.raster.tile.color.ColorMapOperator;
import com.luciad.internal.view.shared.style.FillStyleConverter;
import com.luciad.internal.view.shared.style.LineStyleConverter;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ColorMap;
import com.luciad.util.ColorMapColorModel;
import com.luciad.view.gxy.GXYPainter;
import com.luciad.view.gxy.PaintStyle;
import com.luciad.view.gxy.painter.MultilevelImagePainter;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.render.RasterRenderer;

import java.awt.Color;
import java.awt.image.ColorModel;

/**
 * Static factory for terrain, raster and model tile sets; the private constructor keeps it from
 * being instantiated.
 */
public class TerrainTileSetFactory {
  private static final Color TRANSPARENT = new Color(0, 0, 0, 0);
  private static final int TILE_BORDER_LEVEL = 2;
  private static final int BASE_LEVEL = 1;

  private TerrainTileSetFactory() {
  }

  /**
   * Level count for a multilevel raster, matched against the density of its last raster; an empty
   * raster gives 0 levels.
   */
  private static int levelCountForRaster(final MultilevelRaster aRaster, int tileCountX,
                                         int tileCountY, int tileWidth, int tileHeight,
                                         double scale) {
    final int levelCount = aRaster.getRasterCount();

    if (levelCount == 0) {
      return 0;
    }

    // The last raster is taken as the finest level, so the tile pyramid is sized to reach its
    // density.
    final double rasterDensity = aRaster.getRaster(levelCount - 1)
                                        .getPixelDensity();
    return findLevelCount(aRaster, tileCountX, tileCountY, tileWidth, tileHeight,
                          scale, levelCount, rasterDensity);
  }

  /**
   * Level count for an image model; types other than the four handled below leave the count at 0
   * and return 0.
   */
  private static int levelCountForModel(final Image aModel, int tileCountX,
                                        int tileCountY, int tileWidth, int tileHeight,
                                        double scale) {
    int levelCount = 0;
    double requiredPixelDensity = 0;
    if (aModel instanceof BasicImage) {
      levelCount = 1;
      requiredPixelDensity = PixelDensities.ofImage((BasicImage) aModel);
    } else if (aModel instanceof ImageMosaic) {
      levelCount = 1;
      requiredPixelDensity = PixelDensities.ofMosaic((ImageMosaic) aModel);
    } else if (aModel instanceof MultilevelImage) {
      levelCount = ((MultilevelImage) aModel).getConfiguration().getLevelCount();
      // For multilevel images the last level is the one whose density must be reached.
      requiredPixelDensity = PixelDensities.ofImage(((MultilevelImage) aModel).getLevel(levelCount - 1));
    } else if (aModel instanceof MultilevelImageMosaic) {
      levelCount = ((MultilevelImageMosaic) aModel).getConfiguration().getLevelCount();
      requiredPixelDensity = PixelDensities.ofMosaic(((MultilevelImageMosaic) aModel).getLevel(levelCount - 1));
    }

    if (levelCount == 0) {
      return 0;
    }

    return findLevelCount(aModel, tileCountX, tileCountY, tileWidth, tileHeight,
                          scale, levelCount, requiredPixelDensity);
  }

  /**
   * Returns the smallest level count whose deepest level reaches the target density, capped at 24
   * levels.
   */
  private static int findLevelCount(final ILcdBounded aBase, int tileCountX, int tileCountY,
                                    int tileWidth, int tileHeight, double scale,
                                    int levelCount, double rasterDensity) {
    // Accepts a level that is up to 1% below the target density, so rounding does not add a nearly
    // useless extra level.
    final double FUZZINESS_FACTOR = 0.99;
    // Level i doubles the tile count in each direction, so 1 << i stays well inside int range for
    // i below 24.
    for (int i = 0; i < 24; ++i) {
      double d = TileSetSupport.computePixelDensity(aBase.getBounds(), tileCountX * (1 << i), tileCountY * (1 << i),
                                                    tileWidth, tileHeight);
      // The style scale only affects density when there is more than one level; a single level is
      // compared unscaled.
      if (levelCount > 1) {
        d *= scale;
      }
      if (d >= rasterDensity * FUZZINESS_FACTOR) {
        return i + 1;
      }
    }

    // No level within the cap reaches the density, so the deepest allowed pyramid is used.
    return 24;
  }

  /**
   * Wide or square bounds get 2 columns; tall bounds get more columns so tiles stay roughly square
   * against tileCountY.
   */
  private static int tileCountX(final ILcdBounds aBounds) {
    double width = aBounds.getWidth();
    double height = aBounds.getHeight();
    double ratio = width / height;
    if (ratio >= 1) {
      return 2;
    }

    // Example: width/height = 0.25 gives 1/0.25 = 4, so 2 * 4 = 8 columns.
    return (int) (2L * Math.round(1 / ratio));
  }

  /**
   * Tall or square bounds get 2 rows; wide bounds scale the row count with the aspect ratio.
   */
  private static int tileCountY(final ILcdBounds aBounds) {
    double width = aBounds.getWidth();
    double height = aBounds.getHeight();
    double ratio = width / height;
    if (ratio <= 1) {
      return 2;
    }

    // Example: width/height = 3 gives 2 * 3 = 6 rows.
    return (int) (2L * Math.round(ratio));
  }

  /**
   * Creates a tileset for the given single image and reference. The tileset is created from a raw raster.
   *
   * @param aRaster   the raster data
   * @param aRef      the reference
   * @param aCM       a color model
   * @param aStyle    a color map for the new tileset
   * @param aSizeFact the scale factor passed to the style of the tileset
   * @return the new tile set
   */
  public static ILcdEarthTileSet createRasterTileSetWithStyle(final ILcdRaster aRaster, ILcdGeoReference aRef, ColorModel aCM,
                                                     ColorMap aStyle, double aSizeFact) {
    // A single raster is wrapped as a one-level multilevel raster, with a resolution factor of 1.
    return createRasterTileSetWithScale(wrapRaster(aRaster), aRef, aCM, aStyle, aSizeFact, 1.0);
  }

  /**
   * Creates a tileset for the given single image and reference. The tileset is created from a raw raster.
   *
   * @param aRasterSource  the multi-resolution raster data
   * @param aRef           the reference
   * @param aCM            a color model
   * @param aStyle         a color map for the new tileset
   * @param aTileSize      the scale factor passed to the style of the tileset
   * @param aLatLonScaling the resolution factor passed to the style of the tileset
   * @return the new tile set
   */
  public static ILcdEarthTileSet createRasterTileSetWithScale(final MultilevelRaster aRasterSource, ILcdGeoReference aRef,
                                                     ColorModel aCM, ColorMap aStyle,
                                                     double aTileSize, double aLatLonScaling) {
    TLspRasterStyle style = TLspRasterStyle.newBuilder()
                                   .scale(aTileSize)
                                   .resolutionFactor(aLatLonScaling)
                                   .colorModel(aCM)
                                   .colorMap(aStyle)
                                   .build();

    int tileCountX = tileCountX(aRasterSource.getBounds());
    int tileCountY = tileCountY(aRasterSource.getBounds());
    // Raster tile sets use 256 pixel tiles, while the model tile sets further down use 64.
    int tileWidth = 256;
    int tileHeight = 256;
    // The level count uses the built style's scale, so it matches what the painter will be given.
    int levelCount = levelCountForRaster(aRasterSource, tileCountX, tileCountY,
                                         tileWidth, tileHeight, style.getScale());

    return createTileSet(aRasterSource, aRef, false, aRef, aRasterSource.getBounds(),
                         levelCount, tileCountX, tileCountY, tileWidth, tileHeight, style,
                         null, null, null);
  }

  /**
   * Creates a new tileset from given raster or model data.
   *
   * @param aRasterOrModel  the data: an image, a raster, a multilevel raster or a tile set
   * @param aModelRef       the reference of the model
   * @param aIsVectorLevel  whether the data is treated as elevation coverage when color mapping custom rendered tiles
   * @param aDataRef        the output reference
   * @param aModelBounds    bounds of the model
   * @param aLevelCount     the number of levels for the tileset
   * @param aTileCountX     the number of tiles in the X direction
   * @param aTileCountY     the number of tiles in the Y direction
   * @param aTileWidth      the width of a tile
   * @param aTileHeight     the height of a tile
   * @param aStyle          style for the painting of the tiles
   * @param aCustomRender   an optional custom renderer
   * @param aHighlightStyle an optional style for outlines around rasters
   * @param aSelectionStyle an optional style for highlighed areas
   */
  public static ILcdEarthTileSet createTileSet(Object aRasterOrModel, ILcdGeoReference aModelRef,
                                      boolean aIsVectorLevel, ILcdGeoReference aDataRef,
                                      ILcdBounds aModelBounds, int aLevelCount, long aTileCountX, long aTileCountY, int aTileWidth, int aTileHeight,
                                      TLspRasterStyle aStyle, RasterRenderer aCustomRender,
                                      TLspLineStyle aHighlightStyle,
                                      TLspFillStyle aSelectionStyle) {

    // Any input that is neither an Image, a raster nor a tile set is rejected before a model is
    // built.
    Image model = Image.fromObject(aRasterOrModel);
    if (model == null && !(aRasterOrModel instanceof ILcdRaster) &&
        !(aRasterOrModel instanceof MultilevelRaster) && !(aRasterOrModel instanceof ILcdEarthTileSet)) {
      throw new IllegalArgumentException("Unsupported object: " + aRasterOrModel);
    }

    TLcdVectorModel modelListSource = new TLcdVectorModel((ILcdModelReference) aModelRef, new TLcdModelDescriptor());

    // without a custom renderer, a single raster is painted as a multilevel raster
    if (aCustomRender == null && aRasterOrModel instanceof ILcdRaster) {
      aRasterOrModel = new SingleLevelRaster((ILcdRaster) aRasterOrModel);
    }

    // The element is added to the one-element model that the RasterTileSet paints from.
    modelListSource.addElement(aRasterOrModel, 2);

    // The painter factory decides per element: the default raster painter without a custom
    // renderer, an image painter with one.
    return new RasterTileSet(modelListSource, new PainterFactory() {
      @Override
      public GXYPainter createPainter(Object aObject, ILcdGeoReference aReference) {
        if (aCustomRender == null) {
          return createRasterPainter((ILcdBounded) aObject, aReference, aStyle, aHighlightStyle, aSelectionStyle);
        }
        return createTilePainter((ILcdBounded) aObject, aReference, aIsVectorLevel, aStyle,
                                 aCustomRender, aHighlightStyle, aSelectionStyle);
      }
    }, aDataRef, aModelBounds, aLevelCount, aTileCountX, aTileCountY, aTileWidth, aTileHeight);
  }

  /**
   * Create the raster painter for the given vector/raster data.
   *
   * @param aModelBounds    bounds of the model
   * @param aProjection     the output reference
   * @param aStyle          style for the painting of the tiles
   * @param aHighlightStyle an optional style for outlines around rasters
   * @param aSelectionStyle an optional style for highlighed areas
   * @return a painter
   */
  private static GXYPainter createRasterPainter(final ILcdBounded aModelBounds,
                                                ILcdGeoReference aProjection, TLspRasterStyle aStyle,
                                                TLspLineStyle aHighlightStyle,
                                                TLspFillStyle aSelectionStyle) {
    RasterPainter painter = new RasterPainter();
    if (aStyle != null) {
      // The modulation color's alpha is scaled from 0..255 to 0..1.
      float alpha = aStyle.getModulationColor().getAlpha() / 255.0f;
      float contrast = aStyle.getContrast();
      float brightness = aStyle.getBrightness();
      // A representation query is set only when it would change the output, so neutral styles skip
      // that extra processing.
      if (alpha != 1.0f || brightness != 1.0f || contrast != 1.0f) {
        painter.setRepresentationQuery(new RepresentationQuery(alpha, brightness, contrast));
      }
      painter.setResolutionFactor(aStyle.getResolutionFactor());
      painter.setScale(aStyle.getScale());

      // The color map is applied after the color model, so when both are set the color map wins.
      if (aStyle.getColorModel() != null) {
        painter.setColorModel(aStyle.getColorModel());
      }

      if (aStyle.getColorMap() != null) {
        // The color map is turned into a 16-bit color model.
        painter.setColorModel(new ColorMapColorModel(16, aStyle.getColorMap()));
      }
    }

    ILcdBounds bounds = aModelBounds.getBounds();

    if (aHighlightStyle != null) {
      PaintStyle style = LineStyleConverter.convert(bounds, aProjection, aHighlightStyle);
      painter.setPaintOutline(true);
      painter.setOutlineStyle(style);
    } else {
      painter.setPaintOutline(false);
    }

    if (aSelectionStyle != null) {
      PaintStyle style = FillStyleConverter.convert(bounds, aProjection, aSelectionStyle);
      // Selection is painted only if the fill style converts to a paint style.
      painter.setPaintSelection(style != null);
      painter.setSelectionStyle(style);
    } else {
      painter.setPaintSelection(false);
      painter.setSelectionStyle(null);
    }

    return painter;
  }

  /**
   * Create the tile painter for the given vector/raster data.
   *
   * @param aModelBounds       the bounds of the model
   * @param aProjection        the output reference
   * @param aStyle             style for the painting of the tiles
   * @param aCustomRenderer    custom renderer
   * @param aHighlightStyle    an optional style for outlines around rasters
   * @param aSelectionStyle    an optional style for highlighted areas
   * @param aIsAditiveBlending whether the color mapping treats the data as elevation coverage
   * @return a painter
   */
  private static GXYPainter createTilePainter(final ILcdBounded aModelBounds,
                                              ILcdGeoReference aProjection,
                                              boolean aIsAditiveBlending,
                                              TLspRasterStyle aStyle,
                                              RasterRenderer aCustomRenderer,
                                              TLspLineStyle aHighlightStyle,
                                              TLspFillStyle aSelectionStyle) {
    MultilevelImagePainter painter = new MultilevelImagePainter();
    // Tiles are requested synchronously and without placeholders, so each painted tile is
    // complete.
    painter.setAsynchronousTileRequestAllowed(false);
    painter.setPaintPlaceholders(false);
    if (aStyle != null) {
      // representation
      float alpha = aStyle.getModulationColor().getAlpha() / 255.0f;
      float contrast = aStyle.getContrast();
      float brightness = aStyle.getBrightness();
      if (alpha != 1.0f || brightness != 1.0f || contrast != 1.0f) {
        RepresentationSupport.getInstance().apply(painter, new RepresentationQuery(alpha, brightness, contrast));
      }
      painter.setResolutionFactor(aStyle.getResolutionFactor());
      painter.setScale(aStyle.getScale());

      // The custom renderer's operator runs first and the color mapping is chained after it.
      Object renderer = null;
      if (aCustomRenderer != null) {
        renderer = aCustomRenderer.getImageOperator();
      }
      if (aStyle.getColorModel() != null || aStyle.getColorMap() != null) {
        ColorMapOperator colorMapper = new ColorMapOperator(aIsAditiveBlending, aStyle.getColorModel(),
                                                            aStyle.getColorMap());
        // With no custom operator the color mapper stands alone, so no chain is built.
        if (renderer == null) {
          renderer = colorMapper;
        } else {
          renderer = new OperatorChain(new ImageOperator[]{
            (ImageOperator) renderer,
            colorMapper
          });
        }
      }

      // This may set null when there is neither a custom operator nor color mapping.
      painter.setImageOperator((ImageOperator) renderer);
    }

    ILcdBounds bounds = aModelBounds.getBounds();

    if (aHighlightStyle != null) {
      PaintStyle style = LineStyleConverter.convert(bounds, aProjection, aHighlightStyle);
      painter.setPaintOutline(true);
      painter.setOutlineStyle(style);
    } else {
      painter.setPaintOutline(false);
    }

    if (aSelectionStyle != null) {
      PaintStyle style = FillStyleConverter.convert(bounds, aProjection, aSelectionStyle);
      painter.setPaintSelection(style != null);
      painter.setSelectionStyle(style);
    } else {
      painter.setPaintSelection(false);
      painter.setSelectionStyle(null);
    }

    return painter;
  }

  /**
   * Creates a new Terrain tileset from an existing tileset. If necessary, the tile grid of the existing tile set is replaced with
   * the given tile grid.
   *
   * @param aTileSet        an existing tile set.
   * @param aTileGrid       the tile grid on which the tiles in this tile set must be aligned.
   *                        If the grid of aTileSet differs from this grid, the grids need to be compatible.
   * @param aReference      the reference used for the outline and selection styles
   * @param aSourceProvider the reference of the new tile set
   * @param aModelBounds    the bounds of this new tile set
   * @param aLevelCount     the number of levels
   * @param aTileCountX     the number of tiles in the given bounds, in the
   *                        geographic X direction of the underlying reference, on level 0
   * @param aTileCountY     the number of tiles in the given bounds, in the
   *                        geographic Y direction of the underlying reference, on level 0
   * @param aTileWidth      consistent tile width for all levels
   * @param aTileHeight     consistent tile height for all levels
   * @return a new Terrain tile set
   */
  public static ILcdEarthTileSet createTerrainTileSet(ILcdEarthTileSet aTileSet, TileGrid aTileGrid,
                                             ILcdGeoReference aReference, ILcdGeoReference aSourceProvider,
                                             ILcdBounds aModelBounds,
                                             int aLevelCount, long aTileCountX, long aTileCountY,
                                             int aTileWidth, int aTileHeight,
                                             TLspRasterStyle aStyle,
                                             RasterRenderer aCustomRenderer,
                                             TLspLineStyle aHighlightStyle,
                                             TLspFillStyle aSelectionStyle) {
    // The elevation grid check comes before the image grid check, so a tile set matching both is
    // treated as elevation.
    if (isGridTypeTwo(aTileSet, aTileGrid)) {
      if (TileGrids.findElevationGrid(aTileSet) != aTileGrid) {
        // Wraps the tile set only when its own grid is not this exact grid instance; the check is
        // identity, not equality.
        aTileSet = new RegriddedTileSet(aTileSet, aTileGrid);
      } // else the given existing Grid is OK (the one in that aTileSet)
    } else if (isGridTypeOne(aTileSet, aTileGrid)) {
      if (TileGrids.findImageGrid(aTileSet) != aTileGrid) {
        aTileSet = new RegriddedTileSet(aTileSet, aTileGrid);
      } // else the given existing Grid is OK (the one in that aTileSet)
    } else if (TileGrids.isSupported(aTileSet, aTileGrid)) {
      if (TileGrids.findGrid(aTileSet) != aTileGrid) {
        aTileSet = new RegriddedTileSet(aTileSet, aTileGrid);
      } // else the given existing Grid is OK (the one in that aTileSet)
    } else {
      throw new IllegalArgumentException("Unsupported tile set: " + aTileSet +
                                         "/" + aTileGrid);
    }

    PaintedTileSet terrainTileSet = new PaintedTileSet(aTileSet, aTileGrid,
                                                       aSourceProvider, aModelBounds, aLevelCount, aTileCountX, aTileCountY,
                                                       aTileWidth, aTileHeight);

    if (aCustomRenderer == null) {
      applyPainterStyle((TileSetPainter) terrainTileSet.getGXYPainterProvider(),
                        aTileSet, aReference, aStyle, aHighlightStyle, aSelectionStyle);
    } else {
      // With a custom renderer, additive color mapping is enabled only for elevation coverage.
      boolean isAdditiveBlending = aTileGrid.getCoverageType() == CoverageType.ELEVATION;

      terrainTileSet.setGXYPainterProvider(createTilePainter(aTileSet, aReference, isAdditiveBlending, aStyle,
                                                             aCustomRenderer, aHighlightStyle, aSelectionStyle));
    }

    return terrainTileSet;
  }

  private static void applyPainterStyle(final TileSetPainter aPainter,
                                        final ILcdEarthTileSet aTileSet,
                                        ILcdGeoReference aProjection,
                                        TLspRasterStyle aStyle, TLspLineStyle aHighlightStyle,
                                        TLspFillStyle aSelectionStyle) {
    // Clears any earlier color model so that a style without one does not keep an old mapping.
    aPainter.setColorModel(null);

    if (aStyle != null) {
      float alpha = aStyle.getModulationColor().getAlpha() / 255.0f;
      float contrast = aStyle.getContrast();
      float brightness = aStyle.getBrightness();
      if (alpha != 1.0f || brightness != 1.0f || contrast != 1.0f) {
        aPainter.setRepresentationQuery(new RepresentationQuery(alpha, brightness, contrast));
      }

      if (aStyle.getColorModel() != null) {
        aPainter.setColorModel(aStyle.getColorModel());
      }

      if (aStyle.getColorMap() != null) {
        // Elevation painters take the color map directly; other painters get a 16-bit color model.
        if (aPainter instanceof ElevationPainter) {
          TileGrids.applyColorMap((ElevationPainter) aPainter, aStyle.getColorMap());
        } else {
          aPainter.setColorModel(new ColorMapColorModel(16, aStyle.getColorMap()));
        }
      }

      aPainter.setResolutionFactor(aStyle.getResolutionFactor());
    }

    if (aHighlightStyle != null) {
      PaintStyle style = LineStyleConverter.convert(aTileSet.getBounds(), aProjection, aHighlightStyle);
      aPainter.setPaintOutline(true);
      aPainter.setOutlineStyle(style);
    } else {
      aPainter.setPaintOutline(false);
    }

    if (aSelectionStyle != null) {
      PaintStyle style = FillStyleConverter.convert(aTileSet.getBounds(), aProjection, aSelectionStyle);
      aPainter.setPaintSelection(style != null);
      aPainter.setSelectionStyle(style);
    } else {
      aPainter.setPaintSelection(false);
    }
  }

  /**
   * Only image and elevation grids count here; the generic TileGrids check in createTerrainTileSet
   * is left out.
   */
  public static boolean isSupportedTileSet(final ILcdEarthTileSet aTileSet,
                                           final TileGrid aTileGrid) {
    return isGridTypeOne(aTileSet, aTileGrid) || isGridTypeTwo(aTileSet, aTileGrid);
  }

  public static boolean isGridTypeOne(ILcdEarthTileSet aTileSet, TileGrid aTileGrid) {
    return TileSetSupport.isCompatible(aTileSet, TileSetSupport.IMAGE_TILE_TYPE, null, CoverageType.IMAGE, aTileGrid);
  }

  public static boolean isGridTypeTwo(final ILcdEarthTileSet aTileSet, final TileGrid aTileGrid) {
    return TileSetSupport.isCompatible(aTileSet, TileSetSupport.ELEVATION_TILE_TYPE, null, CoverageType.ELEVATION, aTileGrid);
  }

  /**
   * The image grid is preferred, with the elevation grid as fallback; null if neither is found.
   */
  public static TileGrid findTileGrid(ILcdEarthTileSet aDataTileSet) {
    TileGrid grid = TileGrids.findImageGrid(aDataTileSet);
    if (grid == null) {
      grid = TileGrids.findElevationGrid(aDataTileSet);
    }
    return grid;
  }

  /**
   * Creates a new "empty" tileset to be used as input for the tileset manipulations.
   *
   * @param aRef            the reference
   * @param aModelBounds    the model bounds
   * @param aNumberOfLevels the number of levels for the tileset
   * @param aTileCountX     the number of tiles in the X direction
   * @param aTileCountY     the number of tiles in the Y direction
   * @param aTileWidth      the width of a tile
   * @param aTileHeight     the height of a tile
   * @return a new, empty tileset
   */

  public static EmptyTileSet createTileBlock(ILcdGeoReference aRef, ILcdBounds aModelBounds,
                                             int aNumberOfLevels, long aTileCountX, long aTileCountY,
                                             int aTileWidth, int aTileHeight) {
    // Blocks are transparent outside the data and use fixed border and base levels.
    EmptyTileSet block = new EmptyTileSet(aModelBounds, aNumberOfLevels, aTileCountX,
                                          aTileCountY, aTileWidth, aTileHeight, aRef);
    block.setBorderLevel(TILE_BORDER_LEVEL);
    block.setBackgroundColor(TRANSPARENT);
    block.setBaseLevel(BASE_LEVEL);
    return block;
  }

  /**
   * Return a tile set for the given image and reference.
   *
   * @param aRaster the raster data
   * @param aRef    the reference
   * @param aStyle  the style of the tile set
   * @return the new tile set
   */
  public static ILcdEarthTileSet createFromRaster(ILcdRaster aRaster,
                                         ILcdGeoReference aRef,
                                         TLspRasterStyle aStyle) {
    return createFromRasterSource(wrapRaster(aRaster), aRef, aStyle);
  }

  public static ILcdEarthTileSet createFromRasterSource(MultilevelRaster aRasterSource,
                                               ILcdGeoReference aRef,
                                               TLspRasterStyle aStyle) {
    int tileCountX = tileCountX(aRasterSource.getBounds());
    int tileCountY = tileCountY(aRasterSource.getBounds());
    // Model tile sets use 64 pixel tiles, and only the width is passed on.
    int tileWidth = 64;
    int tileHeight = 64;
    // aStyle must not be null, because its scale is read here.
    int levelCount = levelCountForRaster(aRasterSource, tileCountX, tileCountY,
                                         tileWidth, tileHeight, aStyle.getScale());
    return createModelTileSet(aRasterSource, aRef, aRef,
                              aRasterSource.getBounds(), levelCount, tileCountX, tileCountY,
                              tileWidth, aStyle);
  }

  /**
   * Return a tile set for the given model and reference.
   *
   * @param aModel the model data
   * @param aRef   the reference
   * @param aStyle the style of the tile set
   * @return the new tile set
   */
  public static ILcdEarthTileSet createFromModel(Image aModel,
                                        ILcdGeoReference aRef,
                                        TLspRasterStyle aStyle) {
    int tileCountX = tileCountX(aModel.getBounds());
    int tileCountY = tileCountY(aModel.getBounds());
    int tileWidth = 64;
    int tileHeight = 64;
    int levelCount = levelCountForModel(aModel, tileCountX, tileCountY,
                                        tileWidth, tileHeight, aStyle.getScale());
    return createModelTileSet(aModel, aRef, aRef, aModel.getBounds(),
                              levelCount, tileCountX, tileCountY, tileWidth, aStyle);
  }

  /**
   * Returns a tile set with elevation data on a different coverage.
   *
   * @param aGeodeticData       the geodetic data source (image or raster)
   * @param aGeodeticDataModel  the geodetic model
   * @param aDataCoverage       the geodetic data coverage
   * @param aDataCoverageBounds the bounds of the data coverage
   * @param aLevelCount         the number of levels
   * @param aTileCountX         the number of tiles in the given bounds, in the
   *                            geographic X direction of the underlying reference, on level 0
   * @param aTileCountY         the number of tiles in the given bounds, in the
   *                            geographic Y direction of the underlying reference, on level 0
   * @param aTileWidth          consistent tile width for all levels
   * @param aStyle              the style of the tile set
   * @return a tile set, or null if it has no covered levels
   */
  public static ILcdEarthTileSet createDataTileSet(Object aGeodeticData,
                                          ILcdModel aGeodeticDataModel,
                                          ILcdGeoReference aDataCoverage,
                                          ILcdBounds aDataCoverageBounds,
                                          int aLevelCount, long aTileCountX, long aTileCountY,
                                          int aTileWidth,
                                          TLspRasterStyle aStyle) {
    CompositeTerrainTileSource tileSource = new CompositeTerrainTileSource(
      aDataCoverageBounds, aLevelCount, aTileCountX, aTileCountY,
      aTileWidth, aGeodeticData, aGeodeticDataModel,
      aDataCoverage, aStyle.getResolutionFactor(), aStyle.getScale());
    // Returns null instead of a tile source that covers no levels.
    return tileSource.hasCoveredLevels() ? tileSource : null;
  }

  /**
   * Returns a tile set for a one or more models (raster, vector).
   *
   * @param aGeodeticData      the geodetic data source
   * @param aGeodeticDataModel the reference of the geodetic model
   * @param aDataCoverage      the geodetic data coverage
   * @param aModelBounds       the model bounds
   * @param aLevelCount        the number of levels
   * @param aTileCountX        the number of tiles in the given bounds, in the
   *                           geographic X direction of the underlying reference, on level 0
   * @param aTileCountY        the number of tiles in the given bounds, in the
   *                           geographic Y direction of the underlying reference, on level 0
   * @param aTileWidth         consistent tile width for all levels
   * @param aStyle             the style of the tile set
   * @return a tile set
   */

  public static ILcdEarthTileSet createModelTileSet(Object aGeodeticData,
                                           ILcdGeoReference aGeodeticDataModel,
                                           ILcdGeoReference aDataCoverage,
                                           ILcdBounds aModelBounds,
                                           int aLevelCount, long aTileCountX, long aTileCountY,
                                           int aTileWidth,
                                           TLspRasterStyle aStyle) {

    // The model descriptor comes from the data, and the model reference from aGeodeticDataModel.
    TLcdVectorModel model = new TLcdVectorModel((ILcdModelReference) aGeodeticDataModel,
                                      CompositeTerrainTileSource.createModelReference(aGeodeticData));
    return new CompositeTerrainTileSource(
      aModelBounds, aLevelCount, aTileCountX, aTileCountY,
      aTileWidth, aGeodeticData, model, aDataCoverage,
      aStyle.getResolutionFactor(), aStyle.getScale());
  }

  public static MultilevelRaster wrapRaster(ILcdRaster aRaster) {
    return new SingleLevelRaster(aRaster);
  }

}
