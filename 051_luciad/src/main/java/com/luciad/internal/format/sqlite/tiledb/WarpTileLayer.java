package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.aK;
import com.luciad.view.gxy.aS;

import java.awt.Color;

/**
 * Tile set that paints the given tile source through a "warp" layer.
 */
class WarpTileLayer extends com.luciad.earth.b.b.l {

  private static final Color TRANSPARENT_BACKGROUND = new Color(0, 0, 0, 0);
  private static final int DEFAULT_LEVEL_DEPTH = 6;

  /**
   * Per-thread levels from WarpTilePainter, read by ResolutionCheckingTileListener when a tile
   * produced on this same thread is delivered.
   */
  ThreadLocal<Integer> maxTileLevel = new ThreadLocal<>();
  ThreadLocal<Integer> paintedTileLevel = new ThreadLocal<>();

  WarpTileLayer(com.luciad.earth.b.g aTileSource, com.luciad.shape.i aLocalBounds, int aLevelCount, long aTileCountX, long aTileCountY, int aMaxScaleDenominator,
                com.luciad.reference.a aDataReference, com.luciad.reference.a aProjectionReference) {
    super(aLocalBounds, aLevelCount, aTileCountX, aTileCountY, aMaxScaleDenominator, aProjectionReference);

    aK model = new aK((ILcdModelReference) aDataReference, new com.luciad.earth.model.e(""));
    model.addElement(aTileSource, 2);

    aS layer = new aS(model, "warp");
    layer.setGXYPainterProvider(new WarpTilePainter(this));
    layer.setGXYPen(aDataReference instanceof com.luciad.reference.c ? new com.luciad.view.map.l() : new com.luciad.view.map.n());
    this.a(layer);

    bq(DEFAULT_LEVEL_DEPTH);
    setBackgroundColor(TRANSPARENT_BACKGROUND);
  }

  @Override
  public void produceTile(com.luciad.earth.b.i aCoverage, int aLevel, long aColumn, long aRow, com.luciad.reference.a aReference, com.luciad.earth.b.n aFormat, com.luciad.earth.b.o aListener, com.luciad.earth.b.h aCallback, Object aUserObject) {
    super.produceTile(aCoverage, aLevel, aColumn, aRow, aReference, aFormat, aListener, new ResolutionCheckingTileListener(this, aCallback), aUserObject);

    // Cleared after every request so a later request on this thread never sees the levels recorded
    // for this one.
    paintedTileLevel.set(null);
    maxTileLevel.set(null);
  }

}
