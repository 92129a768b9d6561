/*
 * Presents an elevation tile as an 8-bit buffered tile whose sub-tiles TLcdShadedTileDecoder2
 * computes on demand from the wrapped tile's values, keeping its sub-tile layout or one sub-tile
 * covering the whole tile.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdDisposable;

class TLcdShadedTile extends TLcdBufferedTile
    implements ILcdDisposable {

  private final ILcdTile fTile;

  public TLcdShadedTile(ILcdTile aTile, ILcdBuffer aBuffer, double aSampleDistance, final ILcdPoint aSunPosition) {
    super("", 0,
          aTile.getWidth(),
          aTile.getHeight(),
          ((aTile instanceof ILcdSubtiledTile) ? ((ILcdSubtiledTile)aTile).getSubTileWidth() : aTile.getWidth()),
          ((aTile instanceof ILcdSubtiledTile) ? ((ILcdSubtiledTile)aTile).getSubTileHeight() : aTile.getHeight()),
          new TLcdShadedTileDecoder2(aTile, aSampleDistance, aSunPosition),
          aBuffer,
          8, 255,
          null);
    fTile = aTile;
  }

  /**
   * Releases the buffered shading first, then the wrapped source tile if it is disposable.
   */
  public synchronized void dispose() {
    super.dispose();
    ILcdTile tile = fTile;
    if (tile instanceof ILcdDisposable) {
      ((ILcdDisposable)tile).dispose();
    }
  }

}
