/*
 * Warps raster blocks into view coordinates and takes a faster path whenever a block lies inside a
 * single raster tile. warpBlock maps each of the block's four model-space corners to a tile column
 * and row through getTileIndex. If all four agree, it computes that tile's model bounds, builds a
 * transformation for just that tile and delegates to it; otherwise it falls back to the general
 * superclass warp. The three corner points are scratch fields reused on every call.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

class TLcdOptimizingRasterTransformation extends TLcdRasterTransformation {

  /**
   * Marker for a point outside the raster; the same shared pair is returned by getTileIndex for
   * every such point.
   */
  private static final int NO_TILE       = -1;
  private static final int[] NO_TILE_INDEX = new int[] { NO_TILE, NO_TILE };

  private final ILcd3DEditablePoint upperLeft;
  private final ILcd3DEditablePoint upperRight;
  private final ILcd3DEditablePoint lowerLeft;

  public TLcdOptimizingRasterTransformation( ILcdRaster aRaster,
                                             int aWarpBlockWidth,
                                             int aWarpBlockHeight,
                                             int aSampleCountWidth,
                                             int aSampleCountHeight,
                                             ILcdModelXYWorldTransformation aMWT,
                                             ILcdGXYViewXYWorldTransformation aVWT ) {
    super( aRaster, aWarpBlockWidth, aWarpBlockHeight, aSampleCountWidth, aSampleCountHeight, aMWT, aVWT );

    // The scratch points are made through the model reference so they have the same point type as
    // the raster's model coordinates.
    ILcdPoint point = aMWT.getModelReference().makeModelPoint();
    upperLeft = point.cloneAs3DEditablePoint();
    upperRight = point.cloneAs3DEditablePoint();
    lowerLeft = point.cloneAs3DEditablePoint();
  }

  @Override
  protected boolean warpBlock( ILcdPoint aModelUpperLeft,
                               ILcdPoint aModelLowerLeft,
                               ILcdPoint aModelUpperRight,
                               ILcdPoint aModelLowerRight,
                               int aBlockWidth,
                               int aBlockHeight,
                               int aScanWidth,
                               Object aValues,
                               int aOffset,
                               int aType ) {

    int[] ul_tile = getTileIndex( aModelUpperLeft );
    int[] ll_tile = getTileIndex( aModelLowerLeft );
    int[] ur_tile = getTileIndex( aModelUpperRight );
    int[] lr_tile = getTileIndex( aModelLowerRight );

    int tile_col = ul_tile[ 0 ];
    int tile_row = ul_tile[ 1 ];
    // Only a block whose four corners fall in one and the same tile qualifies; a block crossing a
    // tile border, or with any corner outside the raster, takes the superclass path.
    if ( ll_tile[ 0 ] == tile_col && ll_tile[ 1 ] == tile_row &&
         ur_tile[ 0 ] == tile_col && ur_tile[ 1 ] == tile_row &&
         lr_tile[ 0 ] == tile_col && lr_tile[ 1 ] == tile_row &&
         tile_row != NO_TILE && tile_col != NO_TILE ) {

      ILcdTile tile = fRaster.retrieveTile( tile_row, tile_col );

      if ( tile == null ) {
        // A missing tile leaves nothing to sample, so the block is filled without delegating and
        // the call still reports success.
        fillBlock( aBlockWidth, aBlockHeight, aScanWidth, aValues, aOffset, aType );
        return true;
      }

      double tile_width = fRaster.getTileWidth();
      double tile_height = fRaster.getTileHeight();

      // calculate and set the bounds of the tile
      upperLeft.move2D( fRaster.getBounds().getLocation() );
      // Rows count downward from the top edge, so the tile's upper-left is the raster's lower-left
      // moved right by col*tileWidth and up by height minus row*tileHeight; for a 100x50 raster at
      // (0,0) with 25x25 tiles, column 2 row 1 starts at (50, 25).
      upperLeft.translate2D( tile_col*tile_width, fRaster.getBounds().getHeight()-tile_row*tile_height);
      if ( tile_col == fRaster.getTileColumnCount()-1 ) {
        // The last column can be narrower than a full tile: a width of 100 with 30-wide tiles
        // leaves column 3 only 100 - 90 = 10 wide; the last row is clipped the same way below.
        tile_width = fRaster.getBounds().getWidth()-tile_col*tile_width;
      }
      if ( tile_row == fRaster.getTileRowCount()-1 ) {
        tile_height = fRaster.getBounds().getHeight()-tile_row*tile_height;
      }

      lowerLeft.move2D( upperLeft );
      lowerLeft.translate2D( 0, -tile_height );
      upperRight.move2D( upperLeft );
      upperRight.translate2D( tile_width, 0 );

      ALcdRasterTransformation transformation;

      // Rendered-image tiles get their own transformation type and every other tile uses the
      // generic one; both receive the tile's lower-left and upper-right corners and its clipped
      // size.
      if ( tile instanceof TLcdRenderedImageTile ) {
        transformation = new TLcdRenderedImageTransformation((TLcdRenderedImageTile)tile,
                                                             lowerLeft, upperRight,
                                                             tile_width, tile_height, fRaster.getDefaultValue(),
                                                             fWarpBlockWidth, fWarpBlockHeight, fSampleCountWidth, fSampleCountHeight, fMWT, fVWT );
      }
      else {
        transformation = new TLcdTileTransformation( tile,
                                                     lowerLeft, upperRight,
                                                     tile_width, tile_height, fRaster.getDefaultValue(),
                                                     fWarpBlockWidth, fWarpBlockHeight, fSampleCountWidth, fSampleCountHeight, fMWT, fVWT );
      }
      return transformation.warpBlock( aModelUpperLeft, aModelLowerLeft, aModelUpperRight, aModelLowerRight,
                                       aBlockWidth, aBlockHeight, aScanWidth, aValues, aOffset, aType );
    }
    else {
      return super.warpBlock( aModelUpperLeft, aModelLowerLeft, aModelUpperRight, aModelLowerRight,
                              aBlockWidth, aBlockHeight, aScanWidth, aValues, aOffset, aType );
    }
  }

  private int[] getTileIndex( ILcdPoint aModelPoint ) {
    double x = aModelPoint.getX();
    double y = aModelPoint.getY();

    ILcdBounds bounds = fRaster.getBounds();
    if ( !bounds.contains2D( x, y ) ) {
      return NO_TILE_INDEX;
    }

    ILcdPoint lower_left = bounds.getLocation();
    ILcd2DEditablePoint upper_right = lower_left.cloneAs2DEditablePoint();
    upper_right.translate2D( bounds.getWidth(), bounds.getHeight() );

    // dx is measured from the left edge and dy from the top edge, matching the top-down row
    // numbering used for the tile bounds in warpBlock.
    double dx = ( x - lower_left.getX() );
    double dy = ( upper_right.getY() - y );

    if ( dx < 0 ) {
      // Recomputes the same horizontal offset measured from the right edge instead; if it is still
      // negative, the point is rejected below.
      dx = bounds.getWidth() - ( upper_right.getX() - aModelPoint.getX() );
    }

    if ( dy < 0 ) {
      dy = bounds.getHeight() - ( aModelPoint.getY() - lower_left.getY() );
    }

    double tile_width = fRaster.getTileWidth();
    double tile_height = fRaster.getTileHeight();

    dx /= tile_width;
    dy /= tile_height;

    if ( dx < 0 || dy < 0 ) {
      return NO_TILE_INDEX;
    }

    // Truncation picks the tile: with 25x25 tiles on a 100x50 raster at (0,0), the point (60, 10)
    // gives dx = 2.4 and dy = 1.6, so column 2, row 1.
    int col = (int) dx;
    int row = (int) dy;

    // Guards against an index one past the last tile, which arises for a point on the right or
    // bottom edge when the raster size is an exact multiple of the tile size.
    if ( col >= fRaster.getTileColumnCount() || row >= fRaster.getTileRowCount() ) {
      return NO_TILE_INDEX;
    }

    return new int[]{ col, row };
  }
}
