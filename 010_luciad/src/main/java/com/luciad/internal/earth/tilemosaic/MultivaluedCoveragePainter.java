/*
 * Painter for multivalued coverages in a CoverageTileSet. It uses the given tile set without
 * wrapping it and drops cached tiles after each paint.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tile2.TileSet;
import com.luciad.internal.earth.view.gxy.MultivaluedTilePainter;
import com.luciad.view.gxy.GXYContext;

import java.awt.Graphics;

class MultivaluedCoveragePainter extends MultivaluedTilePainter {

  final CoverageTileSet owner;

  MultivaluedCoveragePainter(CoverageTileSet coverageTileSet, int cacheSize) {
    super(cacheSize);
    this.owner = coverageTileSet;
  }

  @Override
  protected TileSet wrapCoverage(Object lc, TileSet result) {
    // Returns the tile set unchanged, so the coverage is painted without an added wrapper.
    return result;
  }

  @Override
  public void paint(Graphics g, int mode, GXYContext aContext) {
    super.paint(g, mode, aContext);
    // Clearing after each paint means no tiles stay cached from one paint call to the next.
    clearCache();
  }
}
