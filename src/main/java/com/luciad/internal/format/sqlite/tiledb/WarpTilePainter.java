/*
 * Earth raster painter that records on its WarpTileLayer the level chosen for each paint and the
 * deepest tile level actually present afterwards, the pair ResolutionCheckingTileListener
 * compares. Tiles are requested synchronously and do not repaint the view.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.util.Collection;

class WarpTilePainter extends TLcdEarthGXYRasterPainter {

  final WarpTileLayer owner;

  WarpTilePainter(WarpTileLayer aOwner) {
    owner = aOwner;
    setAsynchronousTileRequestAllowed(false);
    setRepaintViewWhenTileAvailable(false);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    super.paint(aGraphics, aMode, aGXYContext);
    Collection<ALcdEarthTile> tiles = getTileContext(getObject()).getTiles().values();
    // Starting at 0 means an empty tile context records a maximum level of 0.
    int maxLevel = 0;
    for (ALcdEarthTile tile : tiles) {
      int level = tile.getLevel();
      if (level > maxLevel) {
        maxLevel = level;
      }
    }
    // Set after super.paint, so it reflects the tiles gathered during this paint.
    owner.maxTileLevel.set(maxLevel);
  }

  @Override
  protected int chooseTileSetLevel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdBounds aViewBounds) {
    int resultLevel = super.chooseTileSetLevel(aGraphics, aMode, aGXYContext, aViewBounds);
    // Recorded on every level choice, before the result is returned to the base painter.
    owner.paintedTileLevel.set(resultLevel);
    return resultLevel;
  }
}
