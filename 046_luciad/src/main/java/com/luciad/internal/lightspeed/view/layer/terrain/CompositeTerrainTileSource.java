/*
 * Supplies terrain tiles for a tiling pyramid whose elevations come from one raster, image,
 * multilevel source or tile set. The constructor wraps the source in a TerrainElevationEvaluator
 * and installs it as the elevation provider, with NaN as the default value. It then asks the
 * evaluator for the first pyramid level that any of the source's resolutions covers. Both
 * produceTile variants answer requests for levels below that one with a bare grid tile spanning
 * the tile bounds, and pass all other requests to the superclass. The static descriptor helpers
 * let the evaluator give each component of the source a model descriptor that matches it.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.earth.model.TileSetModelDescriptor;
import com.luciad.earth.tileset.GridTile;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDetail;
import com.luciad.earth.tileset.TileId;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileProgress;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.grid.TileGrid;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTileSet;
import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.MultilevelRasterModelDescriptor;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.imaging.BasicImageModelDescriptor;
import com.luciad.imaging.Image;
import com.luciad.imaging.ImageModelDescriptor;
import com.luciad.internal.earth.imaging.ImageTileSetModelDescriptor;
import com.luciad.internal.earth.tileset.grid.TileGrids;
import com.luciad.internal.imaging.ImageElevationModelDescriptor;
import com.luciad.internal.imaging.ImageMultilevelRasterModelDescriptor;
import com.luciad.internal.imaging.ImageRasterModelDescriptor;
import com.luciad.internal.util.math.DensityUtil;
import com.luciad.model.BasicModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;

class CompositeTerrainTileSource extends TerrainTileSet {
  private final TileGrid tileGrid;
  /**
   * Index of the first level that some evaluator covers. It equals the level count when none does,
   * and every level below it gets a bare tile.
   */
  private final int firstCoveredLevel;
  private final ILcdGeoReference reference;

  CompositeTerrainTileSource(ILcdBounds aBounds, int aLevelCount, long aLevel0XTileCount, long aLevel0YTileCount, int aTileWidth,
                             Object aRaster, ILcdModel aModel, ILcdGeoReference aReference, double aUpperPixelDensityThreshold,
                             double aLowerPixelDensityThreshold) {
    super(aBounds, null, aLevelCount, aLevel0XTileCount, aLevel0YTileCount, aTileWidth + 1, aTileWidth, aReference);
    // Must be assigned before the evaluator is built, because the evaluator's constructor reads
    // getReference() to fix the point reference for every height lookup.
    reference = aReference;
    // Built from aTileWidth in both directions and reused by every bounded tile.
    tileGrid = TileGrids.create(aTileWidth, aTileWidth);
    // The evaluator's constructor calls back into this object for the level count and pixel
    // densities, which the superclass constructor has already set up.
    TerrainElevationEvaluator dataSet = new TerrainElevationEvaluator(aRaster, aModel, aUpperPixelDensityThreshold, aLowerPixelDensityThreshold, this);
    // NaN is also what the evaluator returns when no resolution fits the requested scale, so both
    // cases give the same marker value.
    setDefaultValue(Double.NaN);
    setElevationProvider(dataSet);
    // Computed last, since it depends on the thresholds the evaluator derived in its constructor.
    firstCoveredLevel = dataSet.getFirstCoveredLevel(this);
  }

  @Override
  public void produceTile(TileId aTileID,
                          int aLevel,
                          long aLevelXTile,
                          long aLevelYTile,
                          ILcdGeoReference aWorldReference,
                          TileDetail aImageDetail,
                          TileProgress aProduceProgress,
                          TileListener aDataSetListener,
                          Object aUserData) {
    // Coarse levels skip elevation sampling: the listener gets a bounded tile at once, and nothing
    // is reported through aProduceProgress.
    if (aLevel < firstCoveredLevel) {
      Tile tile = createBoundedTile(aTileID, aLevel, aLevelXTile, aLevelYTile, aWorldReference, aImageDetail);
      aDataSetListener.tileAvailable(tile, aUserData);
    } else {
      super.produceTile(aTileID, aLevel, aLevelXTile, aLevelYTile, aWorldReference, aImageDetail, aProduceProgress, aDataSetListener, aUserData);
    }
  }

  @Override
  public Tile produceTile(TileId aTileID, int aRecursiveLevel, long aLevelXTile, long aLevelYTile, ILcdGeoReference aWorldReference, TileDetail aTileDetail, Object aUserData) throws IOException {
    // Same split as the listener-based variant, but the tile is returned directly; only the
    // superclass path can throw IOException.
    if (aRecursiveLevel < firstCoveredLevel) {
      return createBoundedTile(aTileID, aRecursiveLevel, aLevelXTile, aLevelYTile, aWorldReference, aTileDetail);
    } else {
      return super.produceTile(aTileID, aRecursiveLevel, aLevelXTile, aLevelYTile, aWorldReference, aTileDetail, aUserData);
    }
  }

  /**
   * Fills a fresh bounds object through getTileBoundsSFCT, which writes the tile's extent into its
   * last argument, and pairs it with the shared grid.
   */
  private Tile createBoundedTile(TileId aTileID, int aRecursiveLevel, long aLevelXTile, long aLevelYTile, ILcdGeoReference aWorldReference, TileDetail aTileDetail) {
    TLcdXYBounds tileBounds = new TLcdXYBounds();
    getTileBoundsSFCT(aRecursiveLevel, aLevelXTile, aLevelYTile, tileBounds);
    return new GridTile(tileBounds, tileGrid, aRecursiveLevel, aLevelXTile, aLevelYTile, aTileID, aWorldReference, aTileDetail);
  }

  public ILcdGeoReference getReference() {
    return reference;
  }

  /**
   * The evaluator compares this scaled density against its thresholds, both when computing them
   * and in getFirstCoveredLevel.
   */
  final double getScaledPixelDensity(int aLevel) {
    return DensityUtil.scale(getLevels().getPixelDensity(aLevel));
  }

  /**
   * Unscaled density, used by the evaluator when matching pyramid levels to raster components.
   */
  final double getPixelDensity(int aLevel) {
    return getLevels().getPixelDensity(aLevel);
  }

  /**
   * False when getFirstCoveredLevel found no level, because it then returns the level count
   * itself.
   */
  public boolean hasCoveredLevels() {
    return firstCoveredLevel < getLevelCount();
  }

  /**
   * Picks a descriptor by the first type check the object passes, so an object that is both an
   * Image and a tile set gets the image descriptor; anything unmatched gets a basic descriptor.
   */
  public static ILcdModelDescriptor createModelReference(Object aRasterObject) {
    if (aRasterObject instanceof Image) {
      return new BasicImageModelDescriptor();
    }
    if (aRasterObject instanceof ILcdEarthTileSet) {
      return new TileSetModelDescriptor("test");
    }
    if (aRasterObject instanceof ILcdRaster) {
      return new RasterModelDescriptor("test", "test", "test", true);
    }
    if (aRasterObject instanceof MultilevelRaster) {
      return new MultilevelRasterModelDescriptor("test", "test", "test", true);
    }
    return new BasicModelDescriptor();
  }

  /**
   * Builds a descriptor with the source descriptor's names that fits one raster component. The
   * flags are tested in a fixed order and the first match wins: combined image cases first, then
   * plain image, tile set, raster, multilevel raster and a basic fallback. For example, an
   * ILcdRaster component under a MultilevelRasterModelDescriptor sets isRasterSource. Unless it is
   * also an Image, it yields a RasterModelDescriptor carrying the elevation flag.
   */
  static ILcdModelDescriptor createCompatibleModel(ILcdModelDescriptor aSourceModelDescriptor, Object aRaster) {
    boolean isImageSource = aSourceModelDescriptor instanceof ImageModelDescriptor && aRaster instanceof Image;

    boolean isTileSetSource = aSourceModelDescriptor instanceof EarthModelDescriptor && aRaster instanceof ILcdEarthTileSet;

    boolean isRasterSource = (aSourceModelDescriptor instanceof RasterModelDescriptor || aSourceModelDescriptor instanceof MultilevelRasterModelDescriptor)
                             && aRaster instanceof ILcdRaster;

    boolean isMultilevelRasterSource = aSourceModelDescriptor instanceof MultilevelRasterModelDescriptor && aRaster instanceof MultilevelRaster;

    // True when either raster descriptor type reports elevation data; passed to every descriptor
    // constructor that takes the flag.
    boolean isINode = aSourceModelDescriptor instanceof RasterModelDescriptor && ((RasterModelDescriptor) aSourceModelDescriptor).isElevation()
                      || aSourceModelDescriptor instanceof MultilevelRasterModelDescriptor && ((MultilevelRasterModelDescriptor) aSourceModelDescriptor).isElevation();

    if (isImageSource && isTileSetSource) {
      return new ImageTileSetModelDescriptor(aSourceModelDescriptor.getSourceName(), aSourceModelDescriptor.getDisplayName(), aSourceModelDescriptor.getTypeName());
    } else if (isImageSource && isRasterSource) {
      return new ImageRasterModelDescriptor(aSourceModelDescriptor.getSourceName(), aSourceModelDescriptor.getDisplayName(), aSourceModelDescriptor.getTypeName(), isINode);
    } else if (isImageSource && isMultilevelRasterSource) {
      return new ImageMultilevelRasterModelDescriptor(aSourceModelDescriptor.getSourceName(), aSourceModelDescriptor.getDisplayName(), aSourceModelDescriptor.getTypeName(), isINode);
    } else if (isImageSource && isINode) {
      return new ImageElevationModelDescriptor(aSourceModelDescriptor.getSourceName(), aSourceModelDescriptor.getDisplayName(), aSourceModelDescriptor.getTypeName());
    } else if (isImageSource) {
      return new BasicImageModelDescriptor(aSourceModelDescriptor.getSourceName(), aSourceModelDescriptor.getDisplayName(), aSourceModelDescriptor.getTypeName());
    } else if (isTileSetSource) {
      return new TileSetModelDescriptor(aSourceModelDescriptor.getSourceName(), aSourceModelDescriptor.getDisplayName(), aSourceModelDescriptor.getTypeName());
    } else if (isRasterSource) {
      return new RasterModelDescriptor(aSourceModelDescriptor.getSourceName(), aSourceModelDescriptor.getDisplayName(), aSourceModelDescriptor.getTypeName(), isINode);
    } else if (isMultilevelRasterSource) {
      return new MultilevelRasterModelDescriptor(aSourceModelDescriptor.getSourceName(), aSourceModelDescriptor.getDisplayName(), aSourceModelDescriptor.getTypeName(), isINode);
    } else {
      return new BasicModelDescriptor(aSourceModelDescriptor.getSourceName(), aSourceModelDescriptor.getTypeName(),
                                      aSourceModelDescriptor.getDisplayName());
    }
  }
}
