/*
 * Warps blocks of a rendered image into view raster values, reading directly from one image tile
 * where it can. For each block, warpTileBlock maps the four corner points to image tile indices by
 * dividing by the image's tile size. If all four fall in one tile inside the image's tile grid,
 * that tile's Raster is wrapped in a transformation matched to its transfer type, and the warp is
 * delegated to it. Otherwise, or when no matching transformation exists, the superclass's general
 * warp runs. The delegate reuses the model size, default value, block and sample counts and both
 * world transformations held by the superclass.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * Transforms a rendered image into a view raster, using the model and view world transformations.
 * <p/>
 * Instead of doing a slow per-pixel calculation, this transformation checks if the (possibly fast) render methods
 * if one of the AWT Raster transformation sub-classes can be used.
 * If not, them simply fall back to the slower per-pixel calculations of the super class.
 *
 */
class TLcdRenderedImageTransformation extends TLcdTileTransformation {

  // The rendered image.
  protected final RenderedImage fRenderedImage;

  public TLcdRenderedImageTransformation(TLcdRenderedImageTile aTile,
                                         ILcdPoint aTileModelLowerLeft, ILcdPoint aTileModelUpperRight,
                                         double aTileWidth, double aTileHeight, int aDefaultValue, int aWarpBlockWidth,
                                         int aWarpBlockHeight, int aSampleCountWidth, int aSampleCountHeight,
                                         ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT) {
    super(aTile, aTileModelLowerLeft, aTileModelUpperRight, aTileWidth, aTileHeight, aDefaultValue, aWarpBlockWidth,
          aWarpBlockHeight, aSampleCountWidth, aSampleCountHeight, aMWT, aVWT);
    // The image is read once here so each later warpTileBlock call can reach its tile grid and
    // tiles.
    fRenderedImage = aTile.getRenderedImage();
  }

  /**
   * Returns the delegate's result when the fast path applies, and otherwise the superclass's
   * result for the same arguments.
   */
  @Override
  protected boolean warpTileBlock(ILcdPoint aTileUpperLeft, ILcdPoint aTileLowerLeft, ILcdPoint aTileUpperRight,
                                  ILcdPoint aTileLowerRight, int aBlockWidth, int aBlockHeight, int aScanWidth,
                                  Object aValues, int aOffset, int aType) {
    double tile_width = fRenderedImage.getTileWidth();
    double tile_height = fRenderedImage.getTileHeight();
    // Corner coordinates are taken as image pixel positions; the (int) cast truncates, so with a
    // tile width of 256, x = 300 gives 300 / 256 = 1.17, which is tile column 1.
    int tile_x = (int) (aTileUpperLeft.getX() / tile_width);
    int tile_y = (int) (aTileUpperLeft.getY() / tile_height);
    // The fast path needs every corner in the same tile: with a tile width of 256, corners at x =
    // 300 and x = 520 give columns 1 and 2, so the block spans two tiles and the superclass
    // handles it. The tile index must also lie between the minimum tile index and that minimum
    // plus the tile count.
    if (tile_x >= fRenderedImage.getMinTileX() &&
        tile_x < fRenderedImage.getMinTileX() + fRenderedImage.getNumXTiles() &&
        tile_y >= fRenderedImage.getMinTileY() &&
        tile_y < fRenderedImage.getMinTileY() + fRenderedImage.getNumYTiles() &&
        tile_x == (int) ((aTileLowerLeft.getX()) / tile_width) &&
        tile_y == (int) ((aTileLowerLeft.getY()) / tile_height) &&
        tile_x == (int) ((aTileUpperRight.getX()) / tile_width) &&
        tile_y == (int) ((aTileUpperRight.getY()) / tile_height) &&
        tile_x == (int) ((aTileLowerRight.getX()) / tile_width) &&
        tile_y == (int) ((aTileLowerRight.getY()) / tile_height)) {
      Raster raster = fRenderedImage.getTile(tile_x, tile_y);
      // A null tile from the image skips the fast path and drops through to the superclass warp.
      if (raster != null) {
        int transfer_type = raster.getTransferType();
        ALcdTileTransformation transformation;
        switch (transfer_type) {
        case DataBuffer.TYPE_BYTE: {
          // One data element per pixel selects the single-byte transformation. Several elements
          // per pixel select the multi-byte one.
          transformation = raster.getSampleModel().getNumDataElements() == 1 ?
                           new TLcdAWTByteRasterTransformation(fRenderedImage.getWidth(),
                                                               fRenderedImage.getHeight(), raster, aTileLowerLeft,
                                                               aTileUpperRight, fTileModelWidth,
                                                               fTileModelHeight, fDefaultValue, fWarpBlockWidth,
                                                               fWarpBlockHeight, fSampleCountWidth, fSampleCountHeight,
                                                               fMWT, fVWT) :
                           new TLcdAWTBytesRasterTransformation(fRenderedImage.getWidth(),
                                                                fRenderedImage.getHeight(), raster, aTileLowerLeft,
                                                                aTileUpperRight, fTileModelWidth,
                                                                fTileModelHeight, fDefaultValue, fWarpBlockWidth,
                                                                fWarpBlockHeight, fSampleCountWidth, fSampleCountHeight,
                                                                fMWT, fVWT);
          break;
        }
        // Signed and unsigned short rasters share one transformation.
        case DataBuffer.TYPE_SHORT :
        case DataBuffer.TYPE_USHORT: {
          transformation = new TLcdAWTShortRasterTransformation(fRenderedImage.getWidth(),
                                                                fRenderedImage.getHeight(), raster, aTileLowerLeft,
                                                                aTileUpperRight, fTileModelWidth,
                                                                fTileModelHeight, fDefaultValue, fWarpBlockWidth,
                                                                fWarpBlockHeight, fSampleCountWidth, fSampleCountHeight,
                                                                fMWT, fVWT);
          break;
        }
        case DataBuffer.TYPE_INT: {
          transformation = new TLcdAWTIntRasterTransformation(fRenderedImage.getWidth(),
                                                              fRenderedImage.getHeight(), raster, aTileLowerLeft,
                                                              aTileUpperRight, fTileModelWidth,
                                                              fTileModelHeight, fDefaultValue, fWarpBlockWidth,
                                                              fWarpBlockHeight, fSampleCountWidth, fSampleCountHeight,
                                                              fMWT, fVWT);
          break;
        }
        // Any other transfer type, such as float or double, leaves the transformation null, so the
        // block falls back to the superclass warp.
        default:
          transformation = null;
        }
        if (transformation != null) {
          // A new delegate is built on every call, so nothing from one block carries over to the
          // next.
          return transformation.warpTileBlock(aTileUpperLeft, aTileLowerLeft, aTileUpperRight, aTileLowerRight,
                                              aBlockWidth, aBlockHeight, aScanWidth, aValues, aOffset, aType);
        }
      }
    }
    return super.warpTileBlock(aTileUpperLeft, aTileLowerLeft, aTileUpperRight, aTileLowerRight, aBlockWidth,
                               aBlockHeight, aScanWidth, aValues, aOffset, aType);
  }
}
