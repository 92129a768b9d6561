/*
 * Exposes an ImagePyramid as a tile set with a single image coverage named "Mosaic". The
 * constructor builds that coverage from per-level counts and resolutions read from each pyramid
 * level's grid. produceTile fetches the pyramid tile at the same level and indices. It converts
 * that tile to a RenderedImage and hands it to the listener as a DefaultTile. The bounds come from
 * the pyramid structure, and every coverage index maps to the same coverage.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tile2.AbstractTileSet;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.DefaultTile;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.imagedata.GridExtent;
import com.luciad.imagedata.ImageData;
import com.luciad.imagedata.ImagePyramid;
import com.luciad.imagedata.ImageRasterizer;
import com.luciad.imagedata.PyramidLevel;
import com.luciad.imagedata.PyramidStructure;
import com.luciad.imagedata.TileGrid;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tiles.ResolutionLevels;
import com.luciad.internal.imaging.RasterizerPool;
import com.luciad.internal.imaging.image.DelegatingImage;
import com.luciad.internal.imaging.image.RenderedImageData;
import com.luciad.internal.imaging.rendered.RasterImage;
import com.luciad.internal.view.gxy.raster.tiling.image.TilingSupport;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ViewGeometry;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * Implementation that wraps an {@link ImagePyramid} and presents it as a tile set with a single "Mosaic" coverage.
 */
public class MosaicTileSet extends AbstractTileSet {
  private final ImagePyramid imageSet;
  private final ResolutionLevels coverage;

  /**
   * Creates a tile set wrapping the given image pyramid.
   */
  public MosaicTileSet(ImagePyramid source) {
    // The tile size of the tile set is taken from level 0, so each level is assumed to share that
    // tile size.
    super(source.getStructure().getLevelCount(), source.getLevel(0).getGrid().getTileWidth(), source.getLevel(0).getGrid().getTileHeight());
    this.imageSet = source;

    PyramidStructure mosaicGrid = source.getStructure();
    int[] colCounts = new int[mosaicGrid.getLevelCount()];
    int[] rowCounts = new int[mosaicGrid.getLevelCount()];
    double[] resolutions = new double[mosaicGrid.getLevelCount()];
    for (int level = 0; level < mosaicGrid.getLevelCount(); level++) {
      PyramidLevel layer = source.getLevel(level);
      // Inclusive grid extents add one to each count.
      int shift = layer.getGrid().getGridExtent() == GridExtent.INCLUSIVE ? 1 : 0;
      TileGrid nativeGrid = layer.getGrid();
      // Worked example: width 10 and pixel width 0.5 give 20, or 21 for an inclusive grid.
      // Rounding absorbs floating-point error in the division.
      colCounts[level] = (int) Math.round(nativeGrid.getWidth() / nativeGrid.getPixelWidth() + shift);
      rowCounts[level] = (int) Math.round(nativeGrid.getHeight() / nativeGrid.getPixelHeight() + shift);
      // The inverse of the pixel area, so finer levels get larger values.
      resolutions[level] = 1.0 / (nativeGrid.getPixelWidth() * nativeGrid.getPixelHeight());
    }

    coverage = new ResolutionLevels(
      "Mosaic",
      CoverageType.IMAGE,
      CoverageLookup.IMAGE_TYPE,
      (ILcdGeoReference) imageSet.getStructure().getReference(),
      colCounts,
      rowCounts,
      resolutions
    );
  }

  public static boolean canTile(ImagePyramid tileSet, int tileWidth, int tileHeight) {
    return TilingSupport.canTile(tileSet, tileWidth, tileHeight);
  }

  @Override
  public void produceTile(TileSetCoverage coverage, int level, long tileX, long tileY, ILcdGeoReference grid, TileDescriptor descriptor, ExecutionMode executionMode, TileListener tileListener, Object userObject) {
    ImageData mosaicData = imageSet.getLevel(level).getTile(tileX, tileY);

    if (mosaicData == null) {
      // A missing pyramid tile is reported as a failure with no exception instead of producing an
      // empty tile.
      tileListener.tileFailed(level, tileX, tileY, coverage, grid, descriptor, userObject, null, null);
    } else {
      // Works on a copy so that filling in the tile bounds does not change the bounds object of
      // the pyramid structure.
      ViewGeometry bounds = this.getBounds().cloneAs2DEditableBounds();
      this.getTileBoundsSFCT(level, tileX, tileY, bounds);

      RenderedImage image = toRenderedImage(mosaicData);

      Tile result = new DefaultTile(
        bounds,
        image,
        level,
        tileX, tileY,
        coverage,
        grid,
        descriptor
      );
      tileListener.tileReady(result, userObject);
    }
  }

  /**
   * Converts image data to a rendered image.
   *
   * @param mosaicData the image to render
   * @return a rendered image
   */
  private RenderedImage toRenderedImage(ImageData mosaicData) {
    //unwrap delegating image data
    if ((Object) mosaicData instanceof DelegatingImage) {
      mosaicData = ((DelegatingImage) (Object) mosaicData).getDelegate();
    }

    //if a rendered image is already present, we can simply return it
    if ((Object) mosaicData instanceof RenderedImageData) {
      // Reuses the existing rendered image without rasterizing.
      return ((RenderedImageData) (Object) mosaicData).getRenderedImage();
    }

    // The rasterizer is borrowed from a pool and returned in the finally block, even when
    // rasterizing throws.
    ImageRasterizer pool = RasterizerPool.acquire();
    try {
      // Rasterizes the whole image, from the origin to its full size.
      Raster raster = pool.getRaster(mosaicData, new Rectangle(
        0, 0,
        mosaicData.getSize().getWidth(),
        mosaicData.getSize().getHeight()
      ));
      ColorModel model = pool.getColorModel(mosaicData);
      return new RasterImage(raster, model);
    } finally {
      RasterizerPool.release(pool);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return imageSet.getStructure().getBounds();
  }

  /**
   * There's only one coverage in a mosaic
   *
   */
  @Override
  public int getTileSetCoverageCount() {
    // Always one, matching getTileSetCoverage, which returns the same coverage for any index.
    return 1;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int index) {
    return coverage;
  }
}
