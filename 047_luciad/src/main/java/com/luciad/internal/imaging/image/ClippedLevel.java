/*
 * Exposes a rectangular part of a mosaic level as a smaller mosaic. clipLevel intersects the clip
 * with the level bounds, finds the block of source tiles that overlaps it, and builds a descriptor
 * whose tile grid starts at that block. The resulting ClippedLevel serves each tile request by
 * shifting the indices by the block offset into the source, then cropping tiles that stick out of
 * the clip down to the overlapping pixels. Equality covers the superclass state, the source, the
 * clip and both offsets.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.BasicImage;
import com.luciad.band.BasicImageDescriptor;
import com.luciad.band.MosaicDescriptor;
import com.luciad.band.MosaicImage;
import com.luciad.imaging.ops.CropOperation;
import com.luciad.internal.util.MathUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.Objects;

class ClippedLevel extends PagedImage {

  private final MosaicImage source;
  private final ILcdBounds clip;
  /**
   * Source column index of this level's column 0; offsetY plays the same role for rows.
   */
  private final long offsetX;
  private final long offsetY;

  private ClippedLevel(
      MosaicImage source,
      ILcdBounds clip,
      MosaicDescriptor tileGrid,
      long offsetX,
      long offsetY
  ) {
    super( tileGrid );
    this.source = source;
    this.clip = clip;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  @Override
  public BasicImage getTile( long x, long y ) {
    // Local tile (0,0) maps to source tile (offsetX, offsetY); a null source tile stays null
    // through cropTile.
    return cropTile( source.getTile( x + offsetX, y + offsetY ), clip );
  }

  // Crops the tile to the pixels that overlap the clip bounds; tiles that lie fully inside are returned as is.
  private static BasicImage cropTile(BasicImage tile, ILcdBounds clip) {
    if (tile == null) {
      return null;
    }

    if (clip.contains2D(tile.getBounds())) {
      return tile;
    } else {
      BasicImageDescriptor config = tile.configuration();
      ILcdBounds tileBounds = config.getBounds();
      ILcd2DEditableBounds clippedBounds = tileBounds.cloneAs2DEditableBounds();
      clippedBounds.setTo2DIntersection(clip);

      double xBoundsMin = clippedBounds.getLocation().getX();
      double dX1 = xBoundsMin + clippedBounds.getWidth();
      double yBoundsMin = clippedBounds.getLocation().getY();
      double yBoundsMax = yBoundsMin + clippedBounds.getHeight();

      double minX = tileBounds.getLocation().getX();
      double minY = tileBounds.getLocation().getY();
      double deltaX = tileBounds.getWidth();
      double deltaY = tileBounds.getHeight();

      int width = config.getWidth();
      int height = config.getHeight();

      double dXPx0 = (xBoundsMin - minX) / deltaX * width;
      double dXPx1 = (dX1 - minX) / deltaX * width;
      // Pixel rows count down from the top edge, so the first cropped row comes from the overlap's
      // maximum Y and the last from its minimum.
      double dYPx0 = (minY + deltaY - yBoundsMax) / deltaY * height;
      double dYPx1 = (minY + deltaY - yBoundsMin) / deltaY * height;

      // Rounding outward keeps partly covered pixels: a tile spanning x 0 to 100 over 256 pixels
      // with overlap x 25 to 60 gives 64 and 153.6, so columns 64 to 154, a 90-pixel crop.
      int iXPx0 = (int) Math.floor(dXPx0);
      int iXPx1 = (int) Math.ceil(dXPx1);
      int iYPx0 = (int) Math.floor(dYPx0);
      int iYPx1 = (int) Math.ceil(dYPx1);

      // Clamping keeps the start inside the tile and the end between 1 and the full size, so
      // rounding at tile edges cannot request pixels outside the tile.
      iXPx0 = MathUtil.clampInt(iXPx0, 0, width - 1);
      iXPx1 = MathUtil.clampInt(iXPx1, 1, width);
      iYPx0 = MathUtil.clampInt(iYPx0, 0, height - 1);
      iYPx1 = MathUtil.clampInt(iYPx1, 1, height);

      return (BasicImage) CropOperation.create(tile, iXPx0, iYPx0, iXPx1 - iXPx0, iYPx1 - iYPx0);
    }
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    if ( !super.equals( o ) ) {
      return false;
    }
    ClippedLevel that = (ClippedLevel) o;
    return
        offsetX == that.offsetX &&
        offsetY == that.offsetY &&
        source.equals( that.source ) &&
        clip.equals( that.clip );
  }

  @Override
  public int hashCode() {
    return Objects.hash( super.hashCode(), source, clip, offsetX, offsetY );
  }

  // Restricts the level to the tiles that overlap the clip bounds, with the tile grid adjusted to match.
  static MosaicImage clipLevel( MosaicImage level, ILcdBounds clip ) {
    ILcd2DEditableBounds clipBounds = clip.cloneAs2DEditableBounds();
    clipBounds.setTo2DIntersection( level.getBounds() );
    MosaicDescriptor descriptor = level.getMosaicDescriptor();
    ILcdBounds tileGrid = descriptor.getTileGrid();
    double tileWidth = descriptor.getTileWidth();
    double dXTiles0 = ( clipBounds.getMinX() - tileGrid.getMinX() ) / tileWidth;
    double dXTiles1 = ( clipBounds.getMaxX() - tileGrid.getMinX() ) / tileWidth;
    double tileHeight = descriptor.getTileHeight();
    double dYTiles0 = ( clipBounds.getMinY() - tileGrid.getMinY() ) / tileHeight;
    double dYTiles1 = ( clipBounds.getMaxY() - tileGrid.getMinY() ) / tileHeight;
    // Example: a grid starting at x 0 with tiles 100 wide and a clip from x 250 to 480 gives 2.5
    // and 4.8. So xTile0 is 2, newCols is 5 minus 2, which is 3, and the new grid starts at 200
    // and is 300 wide.
    long xTile0 = (long) Math.floor( dXTiles0 );
    long yTile0 = (long) Math.floor( dYTiles0 );
    double minX = tileGrid.getMinX() + tileWidth * xTile0;
    double minY = tileGrid.getMinY() + tileHeight * yTile0;
    long newCols = (long) ( Math.ceil( dXTiles1 ) - xTile0 );
    long newRows = (long) ( Math.ceil( dYTiles1 ) - yTile0 );
    ILcd2DEditableBounds newGrid = tileGrid.cloneAs2DEditableBounds();
    newGrid.move2D( minX, minY );
    newGrid.setWidth( newCols * tileWidth );
    newGrid.setHeight( newRows * tileHeight );
    // The bounds are the clip while the tile grid covers whole tiles, so edge tiles reach past the
    // bounds and getTile crops them.
    MosaicDescriptor clippedDescriptor = descriptor.toBuilder()
                                                   .setBounds( clipBounds )
                                                   .setColumns( newCols )
                                                   .setRows( newRows )
                                                   .setTileGrid( newGrid )
                                                   .build();
    return new ClippedLevel( level, clipBounds, clippedDescriptor, xTile0, yTile0 );
  }
}
