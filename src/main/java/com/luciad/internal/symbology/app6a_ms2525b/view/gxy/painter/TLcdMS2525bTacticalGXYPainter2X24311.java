/*
 * Paints a decorated rounded polygon whose pattern is set as not solid.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525bTacticalGXYPainter2X24311 extends TLcdSymbologyDecoratedRoundedPolygonGXYPainter {

  public TLcdMS2525bTacticalGXYPainter2X24311() {
  }

  @Override
  protected boolean isSolidPattern() {
    return false;
  }

}
