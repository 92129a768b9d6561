/*
 * Paints exfiltrate lines by drawing each segment with the infiltrate painter's static
 * paintInfiltrate routine. It passes the text "EX", the flag true, the segment stroke and the line
 * stroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Painter for APP6 Exfiltrate symbols.
 */
class TLcdAPP6CExfiltrateGXYPainter extends ALcdMS2525bGXYLineIPainter {

  private static final String symbolCode = "EX";

  public TLcdAPP6CExfiltrateGXYPainter() {
    super( 20 );
  }

  @Override
  public void drawSegment( Graphics aGraphics, int aLength, ILcdGXYContext aContext, boolean aFirstSegment,
                            boolean aRevert, double aAngle,
                            ILcdModelXYWorldTransformation modelXYWorldTransformation,
                            ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation ) throws TLcdOutOfBoundsException {

    // The Graphics is cast to Graphics2D, so it must be one.
    TLcdAPP6CInfiltrateGXYPainter.paintInfiltrate( symbolCode, true, (Graphics2D) aGraphics, aLength, getStroke(), lineStroke );
  }

}
