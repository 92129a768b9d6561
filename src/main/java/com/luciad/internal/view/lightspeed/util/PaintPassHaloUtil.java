package com.luciad.internal.view.lightspeed.util;

import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspPaintPass;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Halo utility that passes the current paint pass to the bounds computation and painting of sub classes.
 * The paint pass is cleared after each {@link #paintWithHalo(Object, Graphics)} call.
 */
public abstract class PaintPassHaloUtil extends ALinHaloUtil {

  /**
   * Holds the pass for the current halo paint. It stays null until setPaintPass is called, and is
   * reset to null after each paintWithHalo call.
   */
  private TLspPaintPass paintPass;

  public void setPaintPass(TLspPaintPass aPass) {
    paintPass = aPass;
  }

  @Override
  public final double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
    // Hands the stored pass to the subclass, which receives null if no pass was set since the last
    // paintWithHalo.
    return computeBounds(aObject, aGraphics, aRectangle, paintPass);
  }

  @Override
  public final boolean paint(Object aObject, Graphics aGraphics) {
    // Always reports success, whatever paintObject does.
    paintObject(aObject, aGraphics, paintPass);
    return true;
  }

  @Override
  public void paintWithHalo(Object aObject, Graphics aGraphics) {
    // The pass is cleared only after the inherited halo painting has finished. Clearing it first
    // would hand null to any bounds or paint call made during that painting. Each halo paint
    // therefore needs a fresh setPaintPass.
    super.paintWithHalo(aObject, aGraphics);
    paintPass = null;
  }

  /**
   * Compute the bounds of the object when drawn with the indicated parameters.
   *
   * @param aObject    the object to find the bounds of.
   * @param aGraphics  the <code>Graphics</code> to use to find the bounds of the object.
   * @param aRectangle the <code>Rectangle</code> to store the results in.
   * @param aPaintPass the paint pass in which aObject will be drawn.
   * @return the value to return from {@link #boundsSFCT(Object, Graphics, Rectangle)}.
   * @throws TLcdNoBoundsException if the bounds of the object can't be computed.
   */
  protected abstract double computeBounds(Object aObject, Graphics aGraphics, Rectangle aRectangle, TLspPaintPass aPaintPass) throws TLcdNoBoundsException;

  /**
   * Paint the object on the graphics.
   *
   * @param aObject    the object to paint.
   * @param aGraphics  the <code>Graphics</code> to use to paint the object on.
   * @param aPaintPass the paint pass in which aObject will be drawn.
   */
  protected abstract void paintObject(Object aObject, Graphics aGraphics, TLspPaintPass aPaintPass);


}
