/*
 * Wraps paint, isTouched, anchorPointSFCT and boundsSFCT of its superclass aD between savePenState
 * and restorePenState. When the context's pen is an l, its current state is read with dhA,
 * replaced by aG.VcO for the duration of the call, and then put back. With any other pen nothing
 * changes. anchorPointSFCT and boundsSFCT restore the state in a finally block, so a
 * TLcdNoBoundsException still leaves the pen as it was.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.aG;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.map.l;

import java.awt.Graphics;
import java.awt.Point;

/**
 * This customized painter switches the pen of the context to a fixed state
 * while painting, and restores the previous pen state afterwards.
 */
class PenStatePainter extends aD {
  PenStatePainter( int aPainterMode ) {
    super( aPainterMode );
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    aG penState = savePenState( aContext );
    Boolean result = super.isTouched( aGraphics, aMode, aContext );
    restorePenState( aContext, penState );
    return result;
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    aG penState = savePenState( aContext );
    super.paint( aGraphics, aMode, aContext );
    restorePenState( aContext, penState );
  }

  @Override
  public void anchorPointSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aContext, Point aResult ) throws TLcdNoBoundsException {
    aG penState = savePenState( aContext );
    try {
      super.anchorPointSFCT( aGraphics, aMode, aContext, aResult );
    } finally {
      restorePenState( aContext, penState );
    }
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aResult ) throws TLcdNoBoundsException {
    aG penState = savePenState( aContext );
    try {
      super.boundsSFCT( aGraphics, aMode, aContext, aResult );
    } finally {
      restorePenState( aContext, penState );
    }
  }

  /**
   * Returns null when the pen is not an l, and restorePenState treats that null as nothing to
   * undo.
   */
  private aG savePenState( ILcdGXYContext aContext ) {
    if ( aContext.getGXYPen() instanceof l ) {
      l pen = (l) aContext.getGXYPen();
      aG pState = pen.dhA();
      pen.a( aG.VcO );
      return pState;
    }
    return null;
  }

  /**
   * The cast has no type check, so the context must still hold the same kind of pen that
   * savePenState saw.
   */
  private void restorePenState( ILcdGXYContext aContext, aG aPenState ) {
    if ( aPenState == null ) return;
    ((l) aContext.getGXYPen()).a( aPenState );
  }
}
