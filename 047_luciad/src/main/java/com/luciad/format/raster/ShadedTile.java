/*
 * Presents a source tile as a raster whose 8-bit pixels come from a shading decoder over that
 * tile. It keeps the source's size and, for RasterData, the source's original size. Disposing it
 * also disposes a Disposable source.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.Buffer2;
import com.luciad.util.Disposable;

class ShadedTile extends TiledRaster implements Disposable {
  private final Tile source;

  public ShadedTile(Tile aTile, Buffer2 aBuffer, double aScale, ILcdPoint aClipShape) {
    super("", 0, aTile.getWidth(), aTile.getHeight(),
          aTile instanceof RasterData ? ((RasterData)aTile).getOriginalWidth() : aTile.getWidth(),
          aTile instanceof RasterData ? ((RasterData)aTile).getOriginalHeight() : aTile.getHeight(),
          new TLcdShadedTileDecoder2(aTile, aScale, aClipShape), aBuffer, 8, 255, null);
    source = aTile;
  }

  public synchronized void dispose() {
    super.dispose();
    if (source instanceof Disposable) {
      ((Disposable) source).dispose();
    }
  }
}
