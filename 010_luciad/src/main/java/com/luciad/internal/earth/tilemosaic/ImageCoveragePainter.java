/*
 * Painter for image coverages in a CoverageTileSet. It paints the given tile set unwrapped and
 * empties its cache after every paint.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.painter.RasterTilePainter;
import com.luciad.earth.tile2.TileSet;
import com.luciad.view.gxy.GXYContext;

import java.awt.Graphics;

class ImageCoveragePainter extends RasterTilePainter {

  final CoverageTileSet owner;

  ImageCoveragePainter(CoverageTileSet coverageTileSet, int cacheSize) {
    super(cacheSize);
    this.owner = coverageTileSet;
  }

  @Override
  protected TileSet wrapCoverage(Object lc, TileSet result) {
    // Returns the tile set unchanged, so the coverage is painted without any wrapping layer.
    return result;
  }

  @Override
  public void paint(Graphics g, int mode, GXYContext aContext) {
    super.paint(g, mode, aContext);
    // The cache is emptied after each paint, so tiles are not kept from one paint call to the
    // next.
    clearCache();
  }
}
