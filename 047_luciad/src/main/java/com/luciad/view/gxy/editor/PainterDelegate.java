/*
 * Halo renderer for an IconPainterImpl: it bounds and paints through the owner's boundsSFCT and
 * doPaint, using a mode and context the owner sets before painting. Unlike HaloImageRenderer it
 * does not widen flat bounds to one pixel or store images inside the painted object.
 */
package com.luciad.view.gxy.editor;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.internal.util.AbstractHaloRenderer;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Rectangle;

class PainterDelegate extends AbstractHaloRenderer {
  final IconPainterImpl owner;
  private int mode;
  private ILcdGXYContext context;
  private ILcd2DEditableBounds bounds;

  public PainterDelegate(IconPainterImpl aOwner) {
    super();
    this.bounds = new TLcdXYBounds();
    this.owner = aOwner;
  }

  public PainterDelegate(IconPainterImpl aOwner, PainterDelegate aPainter) {
    super(aPainter);
    this.bounds = new TLcdXYBounds();
    this.owner = aOwner;
  }

  public void setContext(ILcdGXYContext aContext) {
    this.context = aContext;
  }

  public void setMode(int aMode) {
    this.mode = aMode;
  }

  @Override
  public double computeBounds(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
    this.owner.boundsSFCT(aGraphics, this.mode, this.context, this.bounds);
    aRectangle.setBounds((int)this.bounds.getLocation().getX(), (int)this.bounds.getLocation().getY(), (int)this.bounds.getWidth(), (int)this.bounds.getHeight());
    return 0.0D;
  }

  @Override
  public boolean paintObject(Object aObject, Graphics aGraphics) {
    // The owner's doPaint result is passed back unchanged as this object's paint result.
    return this.owner.doPaint(aGraphics, this.mode, this.context);
  }

  @Override
  public Object clone() {
    // The copy gets its own bounds, so the two renderers never write into the same bounds object.
    PainterDelegate newRenderer = (PainterDelegate)super.clone();
    newRenderer.bounds = new TLcdXYBounds();
    return newRenderer;
  }
}
