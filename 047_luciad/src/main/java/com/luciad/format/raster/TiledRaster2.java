/*
 * Builds a forward sample mapper over a RasterLevel: create copies the level's tiles into a
 * row-major array, swapping image-backed tiles for direct pixel readers, and takes the largest
 * tile width and height as the size of one grid cell. RasterBase then asks sampleGrid for values
 * by grid column and row, which picks the tile and rescales the position into it when that tile is
 * smaller than the cell. The tile array and cell size are fixed after construction.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.ConstantTile;
import com.luciad.internal.format.raster.WrappedTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;

class TiledRaster2 extends RasterBase {

  private final Tile[][] tiles;
  private final int tileWidth;
  private final int tileHeight;

  /**
   * Creates a raster base that samples the tiles of the given raster.
   *
   * @param aRaster the raster whose tiles are sampled
   * @return a raster base for the given raster.
   */
  public static ForwardSampleMapper create(RasterLevel aRaster, int aModelXResolution, int aModelYResolution, int aWorldXResolution, int aWorldYResolution,
                                           ILcdModelXYWorldTransformation aModelWorldTransformation, ILcdGXYViewXYWorldTransformation aWorldReference) {
    int tw = 0;
    int th = 0;
    // Outer index is the tile row and inner index the tile column, matching the lookup in
    // sampleGrid.
    Tile[][] tiles = new Tile[aRaster.getTileRowCount()][aRaster.getTileColumnCount()];

    for (int ty = 0; ty < aRaster.getTileRowCount(); ty++) {
      for (int tx = 0; tx < aRaster.getTileColumnCount(); tx++) {
        // The row index is passed first.
        Tile tile = aRaster.retrieveTile(ty, tx);
        tiles[ty][tx] = wrapTile(tile, aRaster.getDefaultValue());
        // Missing tiles stay null here and are sampled as the default value.
        if (tile != null) {
          // The cell size is the largest tile seen, so smaller edge tiles are stretched over a
          // full cell by sampleGrid.
          tw = Math.max(tw, tile.getWidth());
          th = Math.max(th, tile.getHeight());
        }
      }
    }

    ILcdBounds bound = aRaster.getBounds();
    // e1 is the bounds' location and e2 the corner diagonally across from it; they become the two
    // corner points passed to RasterBase.
    ILcdPoint e1 = bound.getLocation();
    ILcd2DEditablePoint e2 = e1.cloneAs2DEditablePoint();
    e2.translate2D(bound.getWidth(), bound.getHeight());

    double mw = bound.getWidth();
    double mh = bound.getHeight();
    int defaultValue = aRaster.getDefaultValue();
    return new TiledRaster2(tiles, tw, th, e1, e2, mw, mh, defaultValue, aModelXResolution, aModelYResolution, aWorldXResolution, aWorldYResolution, aModelWorldTransformation, aWorldReference);
  }

  /**
   * Returns a replacement only for image-backed sources that createTile can read and for wrapped
   * tiles whose delegate was replaced; anything else, including null, is returned unchanged.
   */
  private static Tile wrapTile(Tile aTile, int aDefaultValue) {
    Tile result;
    if (aTile instanceof TiledRasterSource) {
      RenderedImage img = ((TiledRasterSource) aTile).getSourceImage();
      result = createTile(img, aDefaultValue, aTile.getPixelSize());
      if (result != null) {
        return result;
      }
    } else if (aTile instanceof WrappedTile) {
      Tile nested = ((WrappedTile) aTile).getDelegate();
      Tile wrapped = wrapTile(nested, aDefaultValue);
      // A new WrappedTile is built only when the nested tile actually changed, keeping the
      // original offsets and size.
      if (nested != wrapped) {
        WrappedTile wpixel = (WrappedTile) aTile;
        return new WrappedTile(wpixel.getOffsetX(), wpixel.getOffsetY(), aTile.getWidth(), aTile.getHeight(), wrapped);
      }
    }
    return aTile;
  }

  /**
   * Returns null when the image is split into several tiles, which makes wrapTile keep the
   * original tile.
   */
  private static Tile createTile(RenderedImage aImg, int aDefaultValue, int aPixelSize) {
    if (aImg.getNumXTiles() != 1 || aImg.getNumYTiles() != 1) {
      return null;
    }
    if (aImg.getTile(0, 0) == null) {
      // An image whose single tile is missing reads as the default value everywhere.
      return new ConstantTile(aPixelSize, aDefaultValue);
    }
    if ((aImg.getColorModel() instanceof DirectColorModel)) {
      SampleModel model = aImg.getSampleModel();
      // Packed int pixels with a direct colour model can be read straight from the int array,
      // avoiding the per-pixel sample-model path below.
      if (model instanceof SinglePixelPackedSampleModel && model.getTransferType() == DataBuffer.TYPE_INT) {
        return new PackedIntRaster(aImg, aDefaultValue);
      }
    }
    return new SampleModelRaster(aImg, aDefaultValue);
  }

  private TiledRaster2(Tile[][] aTiles, int aTileWidth, int aTileHeight, ILcdPoint aNorthWest, ILcdPoint aSouthEast, double aModelWidth, double aModelHeight,
                       int aDefaultValue, int aModelXResolution, int aModelYResolution, int aWorldXResolution, int aWorldYResolution, ILcdModelXYWorldTransformation aModelWorldTransformation, ILcdGXYViewXYWorldTransformation aWorldReference) {
    // The grid spans columns times cell width by rows times cell height, for example 3 columns of
    // 256-pixel cells give 768.
    super(aTiles[0].length * aTileWidth, aTiles.length * aTileHeight, aNorthWest, aSouthEast, aModelWidth, aModelHeight, aDefaultValue, aModelXResolution, aModelYResolution, aWorldXResolution, aWorldYResolution, aModelWorldTransformation, aWorldReference);
    tiles = aTiles;
    tileWidth = aTileWidth;
    tileHeight = aTileHeight;
  }

  @Override
  protected int sampleGrid(int aCol, int aRow) {
    int column = aCol / tileWidth;
    int row = aRow / tileHeight;

    Tile t = tiles[row][column];
    if (t == null) {
      return fDefaultValue;
    }
    int w = t.getWidth();
    int h = t.getHeight();
    int x = aCol - column * tileWidth;
    int y = aRow - row * tileHeight;
    if (w != tileWidth) {
      x = x * w / tileWidth;
    }
    if (h != tileHeight) {
      y = y * h / tileHeight;
    }
    return t.retrieveValue(x, y);
  }
}
