package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.b.a_2;

import java.awt.Graphics;
import java.util.Collection;

class WarpTilePainter extends com.luciad.earth.c.a.l {

  final WarpTileLayer owner;

  WarpTilePainter(WarpTileLayer aOwner) {
    owner = aOwner;
    setAsynchronousTileRequestAllowed(false);
    F(false);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, com.luciad.view.gxy.o aGXYContext) {
    super.paint(aGraphics, aMode, aGXYContext);
    // After painting, records the highest level among the tiles held for this painter's object, or
    // 0 when none are held. The value is stored per thread for ResolutionCheckingTileListener.
    com.luciad.earth.c.b.a tileStore = x(getObject());
    int maxLevel = 0;
    for (a_2 tile : (Collection<a_2>) (Collection) tileStore.jn().values()) {
      int level = tile.gv();
      if (level > maxLevel) {
        maxLevel = level;
      }
    }
    owner.maxTileLevel.set(maxLevel);
  }

  @Override
  protected int b(Graphics aGraphics, int aLevel, com.luciad.view.gxy.o aGXYContext, com.luciad.shape.i aViewBounds) {
    // Records the level the superclass chose to paint, read later on this thread by
    // ResolutionCheckingTileListener.
    int resultLevel = super.b(aGraphics, aLevel, aGXYContext, aViewBounds);
    owner.paintedTileLevel.set(resultLevel);
    return resultLevel;
  }
}
