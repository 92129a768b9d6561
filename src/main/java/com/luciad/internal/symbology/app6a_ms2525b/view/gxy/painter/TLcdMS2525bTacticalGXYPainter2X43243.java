/*
 * Paints a filled circle symbol whose label bounds are computed by a centre-label painter owned by
 * this instance.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Rectangle;

class TLcdMS2525bTacticalGXYPainter2X43243 extends ALcdSymbologyCirclePainter {

  private TLcdMS2525bCircleCenterTWwLabelPainter labelPainter = new TLcdMS2525bCircleCenterTWwLabelPainter();

  public TLcdMS2525bTacticalGXYPainter2X43243() {
    setFilled( true );
  }

  @Override
  protected void computeLabelBounds( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPoints, Rectangle aRectangleSFCT ) throws TLcdOutOfBoundsException {
    // The label painter is pointed at the current object before each bounds query, so the bounds
    // always belong to the object being painted.
    labelPainter.setObject( getObject() );
    labelPainter.getCenterLabelBounds( aGraphics, aMode, aGXYContext, getStyle(), aPoints, aRectangleSFCT );
  }

}
