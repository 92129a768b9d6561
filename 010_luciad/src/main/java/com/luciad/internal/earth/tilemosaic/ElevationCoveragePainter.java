/*
 * Painter for elevation coverages in a CoverageTileSet. It paints the tile set it receives as is
 * and clears its tile cache after every paint.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.painter.DtedTileLayer;
import com.luciad.earth.tile2.TileSet;
import com.luciad.view.gxy.GXYContext;

import java.awt.Graphics;

class ElevationCoveragePainter extends DtedTileLayer {

  final CoverageTileSet owner;

  ElevationCoveragePainter(CoverageTileSet coverageTileSet, int cacheSize) {
    super(cacheSize);
    this.owner = coverageTileSet;
  }

  @Override
  protected TileSet wrapCoverage(Object lc, TileSet result) {
    return result;
  }

  @Override
  public void paint(Graphics g, int mode, GXYContext aContext) {
    super.paint(g, mode, aContext);
    // Clearing after each paint keeps no tiles cached from one paint call to the next.
    clearCache();
  }
}
