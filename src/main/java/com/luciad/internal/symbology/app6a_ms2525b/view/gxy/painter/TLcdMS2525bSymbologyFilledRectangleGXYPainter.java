/*
 * Paints a rectangle symbol with buffer filling switched on and hands label placement to a
 * centered-label painter, which is kept on the same object as this painter.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Filled rectangle painter that takes its label extent from a centered label painter.
 */
class TLcdMS2525bSymbologyFilledRectangleGXYPainter extends ALcdSymbologyRectanglePainter {

  private TLcdMS2525bRectangleCenterTWwLabelPainter labelPainter = new TLcdMS2525bRectangleCenterTWwLabelPainter();

  public TLcdMS2525bSymbologyFilledRectangleGXYPainter() {
    setFillBuffer( true );
  }

  @Override
  public void setObject( Object aObject ) {
    // The label painter must hold the current object, since getLabelRotation delegates to it.
    labelPainter.setObject( aObject );
    super.setObject( aObject );
  }

  @Override
  protected double getLabelRotation( Graphics g, int aLabelPosition, ILcdGXYContext aGXYContext, Rectangle aLabelRectangle ) throws TLcdOutOfBoundsException {
    return labelPainter.getCenteredLabelBounds( g, aLabelPosition, aGXYContext, aLabelRectangle );
  }

}
