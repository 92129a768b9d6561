package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.reference.TLinFittedGridReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Set;

/**
 * Converts the given {@link ILcdModel} to a model of an {@link ILcdEarthTileSet}.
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
   * Returns true, if the given {@link ILcdModel} can be transformed to a tile set based hierarchy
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
    if (!( aModel.getModelReference() instanceof ILcdGridReference || aModel.getModelReference() instanceof ILcdGeodeticReference )) {
      return false;
    }
    if (aModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor ||
        aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor) {
      // Elevation rasters map to the elevation coverage type and others to the image type. The
      // model also needs at least one element, since transformModel reads the first one without
      // checking.
      return aTileSetTypes.contains(isElevationModel(aModel) ?
                                    CoverageType.ELEVATION :
                                    CoverageType.IMAGE) && aModel.elements().hasMoreElements();
    } else if (aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor) {
      // For earth models, conversion is possible only if TileDatabaseExporter finds at least one
      // coverage whose type is in aTileSetTypes.
      ArrayList<TLcdPair<ILcdEarthTileSet, ILcdEarthRasterTileSetCoverage>> coverageTypes = new ArrayList<>();
      TileDatabaseExporter.collectCoverages(aModel, coverageTypes, aTileSetTypes);
      return coverageTypes.size() > 0;
    } else {
      return false;
    }
  }

  /**
   * Creates a model from {@code aModel}. The data source of the new model is a regenerated {@link ILcdEarthTileSet}.
   *
   * @param aModel the source model to warp
   * @param aFactory a factory to create a view of the newly created tile set
   * @param aReference the spatial reference for the model to generate, may be different from {@code aModel}'s reference
   * @param aBounds the bounds of the model to generate
   * @param aSourceTypes the set of coverage types to generate
   * @return the new model
   * @throws IOException when transforming between references fails
   */
  public static ILcdModel transform(ILcdModel aModel,
                                ILcdGXYLayerFactory aFactory, ILcdGeoReference aReference,
                                ILcdBounds aBounds, Set<CoverageType> aSourceTypes) throws IOException {
    // Only TransformationException is wrapped into an IOException. The IllegalArgumentException
    // from transformModel passes through unchanged.
    try {
      return transformModel(aModel, aFactory, aReference, aBounds, aSourceTypes);
    } catch (TLcdNoBoundsException e) {
      throw new IOException(e);
    }
  }

  private static ILcdModel transformModel(ILcdModel aModel,
                                      ILcdGXYLayerFactory aFactory, ILcdGeoReference aReference,
                                      ILcdBounds aBounds, Set<CoverageType> aSourceTypes) throws TLcdNoBoundsException {
    // This check guarantees that elements() is not empty, so nextElement() below cannot run out.
    if (!canTransform(aModel, aSourceTypes)) {
      throw new IllegalArgumentException("Unable to transform model " + aModel);
    }

    Enumeration<?> elements = aModel.elements();
    // Only the first element decides the conversion. Any further elements are only carried along
    // by createTiledLayer.
    Object element = elements.nextElement();
    ILcdEarthTileSet coverageModel;

    // A null target reference means the output keeps the source model's own reference.
    ILcdGeoReference reference = aReference != null ? aReference : (ILcdGeoReference) aModel.getModelReference();
    if (element instanceof ILcdRaster || element instanceof ILcdMultilevelRaster) {
      ILcdMultilevelRaster pyramid;
      if (element instanceof ILcdRaster) {
        // A single raster is wrapped as a one-level pyramid so both raster cases share one path.
        pyramid = new RasterImageAdapter((ILcdRaster) element);
      } else {
        pyramid = (ILcdMultilevelRaster) element;
      }

      if (isElevationModel(aModel)) {
        coverageModel = createTiledCoverage(aModel, pyramid, reference, aBounds);
      } else {
        coverageModel = createTiledLayer(aModel, pyramid, reference, aBounds, aFactory);
      }
    } else if (element instanceof ILcdEarthTileSet) {
      coverageModel = createCoverageModel(aModel, (ILcdEarthTileSet) element, reference, aBounds);
    } else {
      throw new IllegalArgumentException("Unable to transform model " + aModel);
    }
    return wrapInModel(coverageModel, reference, aModel.getModelDescriptor());
  }

  /**
   * Wraps the given tile set in a model with the given reference.
   *
   * @param aTileSource the tile source to wrap
   * @return the model
   */
  private static ILcdModel wrapInModel(ILcdEarthTileSet aTileSource, ILcdGeoReference aReference,
                                   ILcdModelDescriptor aModelDescriptor) {
    TLcdVectorModel model = new TLcdVectorModel();
    // The target reference must also be an ILcdModelReference, or this cast fails.
    model.setModelReference((ILcdModelReference) aReference);
    model.setModelDescriptor(new TLcdEarthModelDescriptor("Generated", "Earth", aModelDescriptor.getDisplayName()));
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
  static double[] computeResolution(ILcdBounds aGridBounds, ILcdGeoReference aSpatialReference, long aHorizontalPixels,
                                    long aVerticalPixels) {
    ILcdGridReference gridReference;
    ILcdBounds gridBounds;
    // Geographic bounds are projected onto an equidistant cylindrical grid on the same datum, so
    // that getMetersPerUnit yields meters instead of degrees.
    if (aSpatialReference instanceof ILcdGeodeticReference) {
      ILcd3DEditableBounds transformed = new TLcdXYZBounds();
      TLcdGridReference tmpReference = new TLcdGridReference(aSpatialReference.getGeodeticDatum(), new TLcdEquidistantCylindrical());
      try {
        new TLcdGeoReference2GeoReference(aSpatialReference, tmpReference).sourceBounds2destinationSFCT(aGridBounds, transformed);
      } catch (TLcdNoBoundsException e) {
        // Transformation failures surface here as unchecked exceptions, not as
        // TransformationException.
        throw new RuntimeException(e);
      }
      gridBounds = transformed;
      gridReference = tmpReference;
    } else if (aSpatialReference instanceof TLinFittedGridReference) {
      ILcd3DEditableBounds transformed = new TLcdXYZBounds();
      ILcdGridReference ref = (ILcdGridReference) aSpatialReference;
      // Nested fitted references are unwrapped to the innermost grid reference, and the bounds are
      // transformed into it.
      while (ref instanceof TLinFittedGridReference) {
        ref = ( (TLinFittedGridReference) ref ).getBaseReference();
      }
      try {
        new TLcdGeoReference2GeoReference(aSpatialReference, ref).sourceBounds2destinationSFCT(aGridBounds, transformed);
      } catch (TLcdNoBoundsException e) {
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

    double unitsToMeter = gridReference.getUnitOfMeasure();

    double horizontalSize = gridBounds.getWidth() * unitsToMeter;
    double verticalSize = gridBounds.getHeight() * unitsToMeter;

    // This returns {meters per pixel along x, meters per pixel along y}. For example, 2000 m by
    // 1000 m over 512 by 256 pixels gives {3.906, 3.906}.
    return new double[]{horizontalSize / aHorizontalPixels, verticalSize / aVerticalPixels};
  }

  /**
   * Creates a {@link TileGridSpec} for the given tile set.
   */
  private static TileGridSpec createTileGrid(ILcdEarthTileSet aTileSource, ILcdEarthRasterTileSetCoverage aCoverage, ILcdBounds aBounds,
                                             ILcdGeoReference aReference) {
    // The last level supplies the resolution that the generated grid has to reach.
    int level = aTileSource.getLevelCount() - 1;
    double[] resolution = computeResolution(aTileSource.getBounds(), aCoverage.getNativeGeoReference(),
                                            aCoverage.getTileWidth(level) * aTileSource.getTileColumnCount(level),
                                            aCoverage.getTileHeight(level) * aTileSource.getTileRowCount(level));
    return chooseLevelGrid(aBounds, aReference, resolution);
  }

  /**
   * Creates a {@link TileGridSpec} for the given raster pyramid.
   */
  private static TileGridSpec createTileGridFromRaster(ILcdModel aModel, ILcdMultilevelRaster aImageSet, ILcdGeoReference aReference)
      throws TLcdNoBoundsException {
    ILcdBounds bounds = transformBounds(aModel, aImageSet, aReference);
    // The last pyramid level sets the target resolution. Tile (0, 0) provides the tile size, which
    // assumes all tiles in that level match it.
    ILcdRaster rasterLevel = aImageSet.getRaster(aImageSet.getRasterCount() - 1);
    ILcdTile rasterTile = rasterLevel.retrieveTile(0, 0);
    // Multiplying as long keeps the total pixel count from overflowing int.
    double[] resolution = computeResolution(rasterLevel.getBounds(), (ILcdGeoReference) aModel.getModelReference(),
                                            (long) rasterTile.getWidth() * rasterLevel.getTileColumnCount(),
                                            (long) rasterTile.getHeight() * rasterLevel.getTileRowCount());
    return chooseLevelGrid(bounds, aReference, resolution);
  }

  /**
   * Chooses a grid for the given input bounds.
   */
  static TileGridSpec chooseLevelGrid(ILcdBounds aBounds, ILcdGeoReference aReference, double[] aResolution) {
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
   * Returns a tiled coverage for the given raster pyramid.
   *
   * @param aModel the original model
   * @param aImageSet the image resource to retile
   * @param aReference the target reference
   * @param aBounds not used; the bounds are always derived from {@code aImageSet}
   *
   * @return the tile set
   * @throws TLcdNoBoundsException when transforming bounds from one reference to another fails
   */
  private static ILcdEarthTileSet createTiledCoverage(ILcdModel aModel, ILcdMultilevelRaster aImageSet,
                                                ILcdGeoReference aReference,
                                                ILcdBounds aBounds) throws TLcdNoBoundsException {
    TileGridSpec tileGridSpec = createTileGridFromRaster(aModel, aImageSet, aReference);
    return new ElevationTileSet(aModel, tileGridSpec.reference, tileGridSpec.level,
                                tileGridSpec.rows, tileGridSpec.columns, tileGridSpec.tileSize);
  }

  /**
   * Returns a tile set that renders the given raster pyramid through a layer created by
   * {@code aFactory}.
   *
   * @param aModel the original model
   * @param aImageSet the image resource to retile
   * @param aReference the target reference
   * @param aBounds not used; the bounds are always derived from {@code aImageSet}
   * @param aFactory the layer factory
   *
   * @return the tile source
   * @throws TLcdNoBoundsException when transforming bounds from one reference to another fails
   */
  private static ILcdEarthTileSet createTiledLayer(ILcdModel aModel, ILcdMultilevelRaster aImageSet,
                                             ILcdGeoReference aReference,
                                             ILcdBounds aBounds,
                                             ILcdGXYLayerFactory aFactory) throws TLcdNoBoundsException {
    TileGridSpec tileGridSpec = createTileGridFromRaster(aModel, aImageSet, aReference);
    TLcdVectorModel sourceModelDescriptor = new TLcdVectorModel(aModel.getModelReference(), aModel.getModelDescriptor());
    Enumeration<?> elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      sourceModelDescriptor.addElement(element, 2);
    }
    return new TiledLayerBuilder(tileGridSpec, aFactory, sourceModelDescriptor, aModel);
  }

  /**
   * Returns a tile set that warps the given tile set to {@code aReference}.
   *
   * @param aModel the original model
   * @param aCoverage the image resource to retile
   * @param aReference the target reference
   * @param aBounds the bounds to generate, or null to derive them from {@code aCoverage}
   * @return the warped tile source
   */
  private static ILcdEarthTileSet createCoverageModel(ILcdModel aModel, ILcdEarthTileSet aCoverage,
                                                ILcdGeoReference aReference,
                                                ILcdBounds aBounds) throws TLcdNoBoundsException {
    ILcdModelReference outerReference = aModel.getModelReference();
    // When no bounds are given, they are derived from the coverage, transformed into the target
    // reference.
    ILcdBounds bounds = aBounds != null ? aBounds : transformBounds(aModel, aCoverage, aReference);
    ILcdEarthRasterTileSetCoverage imageryCoverage = findImageryCoverage(aCoverage);
    if (imageryCoverage == null) {
      throw new IllegalArgumentException("Could not find imagery coverage");
    }
    TileGridSpec tileGridSpec = createTileGrid(aCoverage, imageryCoverage, bounds, aReference);
    // The source model's reference is passed as the source reference of the warp, and aReference
    // as its target.
    return new CoverageLayerBuilder(aCoverage, tileGridSpec, outerReference, aReference);
  }

  /**
   * Returns the raster coverage for the given tile set.
   *
   * @param aTileSource the tile source
   * @return the first image or elevation raster coverage, or null if there is none
   */
  private static ILcdEarthRasterTileSetCoverage findImageryCoverage(ILcdEarthTileSet aTileSource) {
    // This returns the first image or elevation raster coverage in index order. Later matches are
    // ignored.
    for (int i = 0; i < aTileSource.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = aTileSource.getTileSetCoverage(i);
      if (coverage instanceof ILcdEarthRasterTileSetCoverage) {
        if (coverage.getCoverageType().equals(CoverageType.IMAGE) || coverage.getCoverageType().equals(CoverageType.ELEVATION)) {
          return (ILcdEarthRasterTileSetCoverage) coverage;
        }
      }
    }
    return null;
  }

  /**
   * Transforms the bounds of the given bounded object to the given {@link ILcdGeoReference}
   * @param aModel the model containing the bounded object
   * @param aBoundable the bounded object to transform
   * @param aReference the target reference
   * @return the transformed bounds
   * @throws TLcdNoBoundsException when transforming the bounds fails
   */
  private static ILcdBounds transformBounds(ILcdModel aModel, ILcdBounded aBoundable, ILcdGeoReference aReference) throws TLcdNoBoundsException {
    ILcdBounds pInitialBounds = aBoundable.getBounds();
    TLcdGeoReference2GeoReference lTransformer = new TLcdGeoReference2GeoReference((ILcdGeoReference) aModel.getModelReference(), aReference);
    // Cartesian references get XYZ bounds, the others lon/lat/height bounds.
    ILcd3DEditableBounds lTarget = aReference.getCoordinateType() == ILcdGeoReference.CARTESIAN ? new TLcdXYZBounds() : new TLcdLonLatHeightBounds();
    lTransformer.sourceBounds2destinationSFCT(pInitialBounds, lTarget);
    return lTarget;
  }

  /**
   * Whether the model's raster descriptor marks it as elevation data.
   */
  static boolean isElevationModel(ILcdModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    return descriptor instanceof TLcdRasterModelDescriptor && ((TLcdRasterModelDescriptor) descriptor).isElevation() ||
           descriptor instanceof TLcdMultilevelRasterModelDescriptor && ((TLcdMultilevelRasterModelDescriptor) descriptor).isElevation();
  }

}
