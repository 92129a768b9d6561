/*
 * Connects AbstractHaloPainter to the owning HaloGXYLabelPainter. Label bounds and label painting
 * come from the owner's activePainter, which is read at each call. Both calls use the mode and
 * context stored by setMode and setLabelContext, so these must be set before painting.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.util.AbstractHaloPainter;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Graphics;
import java.awt.Rectangle;

class HaloPainter extends AbstractHaloPainter {

  private int mode;
  private ILcdGXYContext labelContext;

  final HaloGXYLabelPainter owner;

  public HaloPainter( HaloGXYLabelPainter aOwner ) {
    super();
    owner = aOwner;
  }

  public HaloPainter( HaloGXYLabelPainter aOwner, HaloPainter aHaloPainter ) {
    super( aHaloPainter );
    owner = aOwner;
  }

  public void setLabelContext( ILcdGXYContext aLabelContext ) {
    labelContext = aLabelContext;
  }

  public void setMode( int aMode ) {
    mode = aMode;
  }

  @Override
  public double getHaloLabelBounds( Object aObject, Graphics aGraphics, Rectangle aBounds ) throws TLcdNoBoundsException {
    // Uses whatever mode and context were set last; HaloGXYLabelPainter sets the context back to
    // null after each paint.
    return owner.activePainter.labelBoundsSFCT( aGraphics, mode, labelContext, aBounds );
  }

  @Override
  public boolean paintHalo( Object aObject, Graphics aGraphics ) {
    owner.activePainter.paintLabel( aGraphics, mode, labelContext );
    return true;
  }

}
