package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tile.CoverageType;
import com.luciad.earth.tile.ImageryCoverage;
import com.luciad.earth.tile.TileCoverage;
import com.luciad.earth.tile.TileSource;
import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.earth.model.GeneratedEarthModelDescriptor;
import com.luciad.format.raster.RasterDescriptor;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModels;
import com.luciad.format.raster.RasterPyramid;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TiledRasterDescriptor;
import com.luciad.internal.reference.TLinFittedGridReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelBuilder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelImpl;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.SpatialReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.mutable.PointShape;
import com.luciad.shape.mutable.ShapeTarget;
import com.luciad.shape.mutable.TransformedBounds;
import com.luciad.shape.mutable.TransformedShape;
import com.luciad.transformation.ShapeTransformer;
import com.luciad.util.TransformationException;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Converts the given {@link Model} to a {@link TileSource} based {@code Model}.
 */
public class TileDbConverter {

  /** We add a default border to the renderings. */
  private static final int PIXEL_BORDER = 6;

  /** The default tile size. */
  private static final int TILE_SIZE = 256;

  /** The starting factors to scale the geographic bounds. */
  private static final int[] TILE_SCALE_FACTORS = {1, 3, 5, 7};

  /** A default color for transparency. */
  final static Color TRANSPARENT = new Color(0, 0, 0, 0);

  /**
   * Returns true, if the given {@link Model} can be transformed to a {@code TileSource} based hierarchy
   * of {@code Models}.
   *
   * @param aModel The model to check transformation possibility
   * @param aTileSetTypes the coverage types that may be generated
   * @return true, if transformation is possible
   */
  public static boolean canTransform(ILcdModel aModel, Set<CoverageType> aTileSetTypes) {
    // A null model cannot be converted, so it is rejected here rather than failing later in
    // transformModel.
    if (aModel == null) {
      return false;
    }
    // Only grid and geographic references are accepted, because computeResolution can only turn
    // these two kinds into meters per pixel.
    if (!( aModel.getModelReference() instanceof ILcdGridReference || aModel.getModelReference() instanceof ILcdGeoReference )) {
      return false;
    }
    if (aModel.getModelDescriptor() instanceof TiledRasterDescriptor) {
      // Geographic rasters map to GRID coverage and others to TILE. The model also needs at least
      // one element, since transformModel reads the first one without checking.
      return aTileSetTypes.contains(( (TiledRasterDescriptor) aModel.getModelDescriptor() ).isGeographic() ?
                                    CoverageType.GRID :
                                    CoverageType.TILE) && aModel.elements().hasMoreElements();
    } else if (aModel.getModelDescriptor() instanceof RasterDescriptor) {
      return aTileSetTypes.contains(( (RasterDescriptor) aModel.getModelDescriptor() ).isGeographic() ?
                                    CoverageType.GRID :
                                    CoverageType.TILE) && aModel.elements().hasMoreElements();
    } else if (aModel.getModelDescriptor() instanceof EarthModelDescriptor) {
      // For earth models, conversion is possible only if TileDatabaseExporter finds at least one
      // coverage whose type is in aTileSetTypes.
      ArrayList coverageTypes = new ArrayList();
      TileDatabaseExporter.collectCoverages(aModel, coverageTypes, aTileSetTypes);
      return coverageTypes.size() > 0;
    } else {
      return false;
    }
  }

  /**
   * Creates a model from {@code aModel}. The data source of the new model is a regenerated {@link TileSource}.
   *
   * @param aModel the source model to warp
   * @param aFactory a factory to create a view ({@link TileGXYLayer}) of the newly created {@code TileSource}
   * @param aReference the spatial reference for the model to generate, may be different from {@code aModel}'s reference
   * @param aBounds the bounds of the model to generate
   * @return the new model
   * @throws IOException when transforming between references fails
   */
  public static ILcdModel transform(ILcdModel aModel,
                                ILcdGXYLayerFactory aFactory, SpatialReference aReference,
                                ILcdBounds aBounds) throws IOException {
    // The default is to generate both GRID and TILE coverages.
    return transform(aModel, aFactory, aReference, aBounds,
                     new HashSet<CoverageType>(Arrays.asList(new CoverageType[]{CoverageType.GRID, CoverageType.TILE})));
  }

  /**
   * Creates a model from {@code aModel}. The data source of the new model is a regenerated {@link TileSource}.
   *
   * @param aModel the source model to warp
   * @param aFactory a factory to create a view ({@link TileGXYLayer}) of the newly created {@code TileSource}
   * @param aReference the spatial reference for the model to generate, may be different from {@code aModel}'s reference
   * @param aBounds the bounds of the model to generate
   * @param aSourceTypes the set of coverage types to generate
   * @return the new model
   * @throws IOException when transforming between references fails
   */
  public static ILcdModel transform(ILcdModel aModel,
                                ILcdGXYLayerFactory aFactory, SpatialReference aReference,
                                ILcdBounds aBounds, Set<CoverageType> aSourceTypes) throws IOException {
    // Only TransformationException is wrapped into an IOException. The IllegalArgumentException
    // from transformModel passes through unchanged.
    try {
      return transformModel(aModel, aFactory, aReference, aBounds, aSourceTypes);
    } catch (TransformationException e) {
      throw new IOException(e);
    }
  }

  private static ILcdModel transformModel(ILcdModel aModel,
                                      ILcdGXYLayerFactory aFactory, SpatialReference aReference,
                                      ILcdBounds aBounds, Set<CoverageType> aSourceTypes) throws TransformationException {
    // This check guarantees that elements() is not empty, so nextElement() below cannot run out.
    if (!canTransform(aModel, aSourceTypes)) {
      throw new IllegalArgumentException("Unable to transform model " + aModel);
    }

    Enumeration<?> elements = aModel.elements();
    // Only the first element decides the conversion. Any further elements are only carried along
    // by createTiledLayer.
    Object element = elements.nextElement();
    TileSource coverageModel;

    // A null target reference means the output keeps the source model's own reference.
    SpatialReference reference = aReference != null ? aReference : (SpatialReference) aModel.getModelReference();
    if (element instanceof RasterLevel || element instanceof RasterPyramid) {
      RasterPyramid pyramid;
      if (element instanceof RasterLevel) {
        // A single RasterLevel is wrapped as a one-level pyramid so both raster cases share one
        // path.
        pyramid = new RasterImageAdapter((RasterLevel) element);
      } else {
        pyramid = (RasterPyramid) element;
      }

      if (RasterModels.isTiled(aModel)) {
        coverageModel = createTiledCoverage(aModel, pyramid, reference, aBounds);
      } else {
        coverageModel = createTiledLayer(aModel, pyramid, reference, aBounds, aFactory);
      }
    } else if (element instanceof TileSource) {
      coverageModel = createCoverageModel(aModel, (TileSource) element, reference, aBounds);
    } else {
      throw new IllegalArgumentException("Unable to transform model " + aModel);
    }
    return wrapInModel(coverageModel, reference, aModel.getModelDescriptor());
  }

  /**
   * Wraps the given {@link TileSource} in a {@link Model} with the given reference.
   *
   * @param aTileSource the tile source to wrap
   * @return the model
   */
  private static ILcdModel wrapInModel(TileSource aTileSource, SpatialReference aReference,
                                   ILcdModelDescriptor aModelDescriptor) {
    ModelImpl model = new ModelImpl();
    // The target reference must also be an ILcdModelReference, or this cast fails.
    model.setModelReference((ILcdModelReference) aReference);
    model.setModelDescriptor(new GeneratedEarthModelDescriptor("Generated", "Earth", aModelDescriptor.getDisplayName()));
    model.addElement(aTileSource, 2);
    return model;
  }

  /**
   * Computes the resolution in meters per pixel.
   *
   * @param aGridBounds the source bounds.
   * @param aSpatialReference the source spatial reference
   * @param aHorizontalPixels the pixel count in the horizontal direction
   * @param aVerticalPixels the pixel count in the vertical direction
   * @return the pixel size in meters
   */
  static double[] computeResolution(ILcdBounds aGridBounds, SpatialReference aSpatialReference, long aHorizontalPixels,
                                    long aVerticalPixels) {
    ILcdGridReference gridReference;
    ILcdBounds gridBounds;
    // Geographic bounds are projected onto an equidistant cylindrical grid on the same datum, so
    // that getMetersPerUnit yields meters instead of degrees.
    if (aSpatialReference instanceof ILcdGeoReference) {
      TransformedBounds transformed = new TransformedBounds();
      TLcdGridReference tmpReference = new TLcdGridReference(aSpatialReference.getDatum(), new TLcdEquidistantCylindrical());
      try {
        new ShapeTransformer(aSpatialReference, tmpReference).transform(aGridBounds, transformed);
      } catch (TransformationException e) {
        // Transformation failures surface here as unchecked exceptions, not as
        // TransformationException.
        throw new RuntimeException(e);
      }
      gridBounds = transformed;
      gridReference = tmpReference;
    } else if (aSpatialReference instanceof TLinFittedGridReference) {
      TransformedBounds transformed = new TransformedBounds();
      ILcdGridReference ref = (ILcdGridReference) aSpatialReference;
      // Nested fitted references are unwrapped to the innermost grid reference, and the bounds are
      // transformed into it.
      while (ref instanceof TLinFittedGridReference) {
        ref = ( (TLinFittedGridReference) ref ).getInnerReference();
      }
      try {
        new ShapeTransformer(aSpatialReference, ref).transform(aGridBounds, transformed);
      } catch (TransformationException e) {
        throw new RuntimeException(e);
      }
      gridBounds = transformed;
      gridReference = ref;
    } else if (aSpatialReference instanceof ILcdGridReference) {
      gridReference = (ILcdGridReference) aSpatialReference;
      gridBounds = aGridBounds;
    } else {
      throw new IllegalArgumentException();
    }

    double unitsToMeter = gridReference.getMetersPerUnit();

    double horizontalSize = gridBounds.getWidth() * unitsToMeter;
    double verticalSize = gridBounds.getHeight() * unitsToMeter;

    // This returns {meters per pixel along x, meters per pixel along y}. For example, 2000 m by
    // 1000 m over 512 by 256 pixels gives {3.906, 3.906}.
    return new double[]{horizontalSize / aHorizontalPixels, verticalSize / aVerticalPixels};
  }

  /**
   * Creates a {@link TileGridSpec} for the given {@link TileSource}.
   */
  private static TileGridSpec createTileGrid(TileSource aTileSource, ImageryCoverage aCoverage, ILcdBounds aBounds,
                                             SpatialReference aReference) {
    // The last level supplies the resolution that the generated grid has to reach.
    int level = aTileSource.getLevelCount() - 1;
    double[] resolution = computeResolution(aTileSource.getBounds(), aCoverage.getNativeGeoReference(),
                                            aCoverage.getTileWidth(level) * aTileSource.getTileColumnCount(level),
                                            aCoverage.getTileHeight(level) * aTileSource.getTileRowCount(level));
    return chooseLevelGrid(aBounds, aReference, resolution);
  }

  /**
   * Creates a {@link TileGridSpec} for the given {@link RasterPyramid}.
   */
  private static TileGridSpec createTileGridFromRaster(ILcdModel aModel, RasterPyramid aImageSet, SpatialReference aReference)
      throws TransformationException {
    TransformedShape bounds = transformBounds(aModel, aImageSet, aReference);
    // The last pyramid level sets the target resolution. Tile (0, 0) provides the tile size, which
    // assumes all tiles in that level match it.
    RasterLevel rasterLevel = aImageSet.getLevel(aImageSet.getLevelCount() - 1);
    ILcdTile rasterTile = rasterLevel.retrieveTile(0, 0);
    // Multiplying as long keeps the total pixel count from overflowing int.
    double[] resolution = computeResolution(rasterLevel.getBounds(), (SpatialReference) aModel.getModelReference(),
                                            (long) rasterTile.getWidth() * rasterLevel.getTileColumnCount(),
                                            (long) rasterTile.getHeight() * rasterLevel.getTileRowCount());
    return chooseLevelGrid(bounds, aReference, resolution);
  }

  /**
   * Chooses a grid for the given input bounds.
   */
  static TileGridSpec chooseLevelGrid(ILcdBounds aBounds, SpatialReference aReference, double[] aResolution) {
    int bestLevel = -1;
    int bestColumns = -1;
    int bestRows = -1;
    long searchSpace = Long.MAX_VALUE;
    for (int i = 0; i < TILE_SCALE_FACTORS.length; i++) {
      int columns;
      int rows;
      // The shorter side gets the scale factor and the longer side is rounded to keep the aspect
      // ratio. For example, with bounds 2000 by 1000 and factor 1, rows = 1 and columns = 2.
      if (aBounds.getWidth() > aBounds.getHeight()) {
        rows = TILE_SCALE_FACTORS[i];
        columns = (int) Math.round(rows * aBounds.getWidth() / aBounds.getHeight());
      } else {
        columns = TILE_SCALE_FACTORS[i];
        rows = (int) Math.round(columns * aBounds.getHeight() / aBounds.getWidth());
      }
      long columnsInLevel = columns;
      long rowsInLevel = rows;
      // Levels are counted from 1. Each extra level doubles rows and columns and halves the meters
      // per pixel.
      int level = 1;
      double[] resolution = computeResolution(aBounds, aReference, columnsInLevel * TILE_SIZE, rowsInLevel * TILE_SIZE);
      // The grid is refined until both axes are at least as fine as the target. With a target of 1
      // m/px and 2 columns of 256 pixels over 2000 m: 3.906, then 1.953, then 0.977 m/px, giving
      // level 3 with 8 by 4 tiles.
      while (resolution[0] > aResolution[0] || resolution[1] > aResolution[1]) {
        level++;
        rowsInLevel *= 2;
        columnsInLevel *= 2;
        resolution[0] /= 2;
        resolution[1] /= 2;
      }

      // The candidate with the fewest tiles at its finest level wins. In the example, factor 1
      // gives 32 tiles and factor 3 gives 12 by 6 = 72. The strict comparison keeps the earlier
      // factor on ties.
      long s = rowsInLevel * columnsInLevel;
      if (s < searchSpace) {
        bestLevel = level;
        bestColumns = columns;
        searchSpace = s;
        bestRows = rows;
      }
    }
    // The stored columns and rows are the level-1 counts. The finest level has 2^(level-1) times
    // as many in each direction.
    return new TileGridSpec(aBounds, aReference, bestLevel, bestColumns, bestRows, TILE_SIZE);
  }

  /**
   * Returns a tiled coverage for the given {@link RasterPyramid}.
   *
   * @param aModel the original model
   * @param aImageSet the image resource to retile
   * @param aReference the target reference
   * @param aBounds not used; the bounds are always derived from {@code aImageSet}
   *
   * @return the tile set
   * @throws TransformationException when transforming bounds from one reference to another fails
   */
  private static TileSource createTiledCoverage(ILcdModel aModel, RasterPyramid aImageSet,
                                                SpatialReference aReference,
                                                ILcdBounds aBounds) throws TransformationException {
    TileGridSpec tileGridSpec = createTileGridFromRaster(aModel, aImageSet, aReference);
    return new ElevationTileSet(aModel, tileGridSpec.reference, tileGridSpec.level,
                                tileGridSpec.rows, tileGridSpec.columns, tileGridSpec.tileSize);
  }

  /**
   * Returns a {@link TileSource} that renders the given {@link RasterPyramid} through a layer
   * created by {@code aFactory}.
   *
   * @param aModel the original model
   * @param aImageSet the image resource to retile
   * @param aReference the target reference
   * @param aBounds not used; the bounds are always derived from {@code aImageSet}
   * @param aFactory the layer factory
   *
   * @return the tile source
   * @throws TransformationException when transforming bounds from one reference to another fails
   */
  private static TileSource createTiledLayer(ILcdModel aModel, RasterPyramid aImageSet,
                                             SpatialReference aReference,
                                             ILcdBounds aBounds,
                                             ILcdGXYLayerFactory aFactory) throws TransformationException {
    TileGridSpec tileGridSpec = createTileGridFromRaster(aModel, aImageSet, aReference);
    ModelBuilder sourceModelDescriptor = new ModelBuilder(aModel.getModelReference(), aModel.getModelDescriptor());
    Enumeration<?> elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      sourceModelDescriptor.addElement(element, 2);
    }
    return new TiledLayerBuilder(tileGridSpec, aFactory, sourceModelDescriptor, aModel);
  }

  /**
   * Returns a {@link TileSource} that warps the given {@link TileSource} to {@code aReference}.
   *
   * @param aModel the original model
   * @param aCoverage the image resource to retile
   * @param aReference the target reference
   * @param aBounds the bounds to generate, or null to derive them from {@code aCoverage}
   * @return the warped tile source
   */
  private static TileSource createCoverageModel(ILcdModel aModel, TileSource aCoverage,
                                                SpatialReference aReference,
                                                ILcdBounds aBounds) throws TransformationException {
    ILcdModelReference outerReference = aModel.getModelReference();
    // When no bounds are given, they are derived from the coverage, transformed into the target
    // reference.
    ILcdBounds bounds = aBounds != null ? aBounds : transformBounds(aModel, aCoverage, aReference);
    ImageryCoverage imageryCoverage = findImageryCoverage(aCoverage);
    if (imageryCoverage == null) {
      throw new IllegalArgumentException("Could not find imagery coverage");
    }
    TileGridSpec tileGridSpec = createTileGrid(aCoverage, imageryCoverage, bounds, aReference);
    // The source model's reference is passed as the source reference of the warp, and aReference
    // as its target.
    return new CoverageLayerBuilder(aCoverage, tileGridSpec, outerReference, aReference);
  }

  /**
   * Returns the {@link ImageryCoverage} for the given {@link TileSource}.
   *
   * @param aTileSource the tile source
   * @return the first tile or grid imagery coverage, or null if there is none
   */
  private static ImageryCoverage findImageryCoverage(TileSource aTileSource) {
    // This returns the first TILE or GRID imagery coverage in index order. Later matches are
    // ignored.
    for (int i = 0; i < aTileSource.getTileSetCoverageCount(); i++) {
      TileCoverage coverage = aTileSource.getTileSetCoverage(i);
      if (coverage instanceof ImageryCoverage) {
        if (coverage.getCoverageType().equals(CoverageType.TILE) || coverage.getCoverageType().equals(CoverageType.GRID)) {
          return (ImageryCoverage) coverage;
        }
      }
    }
    return null;
  }

  /**
   * Transforms the bounds of the given {@link Boundable} to the given {@link SpatialReference}
   * @param aModel the model containing the boundable
   * @param aBoundable the boundable to transform
   * @param aReference the target reference
   * @return the transformed bounds
   * @throws TransformationException when transforming the bounds fails
   */
  private static TransformedShape transformBounds(ILcdModel aModel, ILcdBounded aBoundable, SpatialReference aReference) throws TransformationException {
    ILcdBounds pInitialBounds = aBoundable.getBounds();
    ShapeTransformer lTransformer = new ShapeTransformer((SpatialReference) aModel.getModelReference(), aReference);
    // A one-dimensional target reference yields a PointShape instead of bounds, so callers get
    // whichever shape type fits the target.
    ShapeTarget lTarget = aReference.getDimension() == 1 ? new PointShape() : new TransformedBounds();
    lTransformer.transform(pInitialBounds, lTarget);
    return (TransformedShape) lTarget;
  }

}
