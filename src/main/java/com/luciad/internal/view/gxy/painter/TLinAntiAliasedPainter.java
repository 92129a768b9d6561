/*
 * Wraps the painters of another painter provider so that their painting runs with anti-aliasing
 * on, and lends its hint switching to the label painter through a static helper. One instance is
 * both provider and painter: getGXYPainter or setObject asks the wrapped provider for a painter
 * for the object and keeps it, and every later painter call goes to that kept painter. The
 * instance holds one object and one painter at a time, so setObject must come before paint, and
 * each new object replaces the previous state.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;

/**
 * Painter provider that wraps the painters of another provider so that they paint with
 * anti-aliasing switched on. The previous rendering hint is restored after each paint.
 */
public class TLinAntiAliasedPainter implements ILcdGXYPainter, ILcdGXYPainterProvider {

  private ILcdGXYPainterProvider delegateProvider;
  /**
   * Null when the wrapped provider has no painter for the current object; each method then falls
   * back: painting does nothing, isTouched and supportSnap give false, snapTarget and getCursor
   * give null, and bounds and anchor throw.
   */
  private ILcdGXYPainter delegatePainter;
  private Object object;

  public TLinAntiAliasedPainter(ILcdGXYPainterProvider aDelegateProvider) {
    delegateProvider = aDelegateProvider;
  }

  /**
   * Runs the given paint action with anti-aliasing on, restoring the previous hint afterwards.
   */
  static void paintAntiAliased(Graphics aGraphics, Runnable aPaint) {
    // A plain Graphics has no rendering hints, so the paint runs without any change of state.
    if (!(aGraphics instanceof Graphics2D)) {
      aPaint.run();
      return;
    }
    Graphics2D g2d = (Graphics2D) aGraphics;
    // The old hint can be null when none was set; it is restored in finally so an exception from
    // the paint still leaves the hint as before, with null replaced by the default value.
    Object old = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    try {
      aPaint.run();
    } finally {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old != null ? old : RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    }
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    setObject(aObject);
    // Returns this rather than the delegate so that painting passes through paintAntiAliased; null
    // tells the caller that the wrapped provider has no painter for the object.
    return delegatePainter != null ? this : null;
  }

  @Override
  public void setObject(Object aObject) {
    // The lookup comes first, so if it throws, the stored object keeps its previous value.
    delegatePainter = delegateProvider.getGXYPainter(aObject);
    object = aObject;
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (delegatePainter != null) {
      paintAntiAliased(aGraphics, () -> delegatePainter.paint(aGraphics, aMode, aGXYContext));
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    checkDelegate().boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return delegatePainter != null && delegatePainter.isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    checkDelegate().anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  /**
   * Throwing TLcdNoBoundsException lets bounds and anchor callers handle a missing painter the
   * same way as an object that has no bounds.
   */
  private ILcdGXYPainter checkDelegate() throws TLcdNoBoundsException {
    if (delegatePainter == null) {
      throw new TLcdNoBoundsException("No delegate painter available for object " + object);
    }
    return delegatePainter;
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return delegatePainter != null && delegatePainter.supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return delegatePainter != null ? delegatePainter.snapTarget(aGraphics, aGXYContext) : null;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return delegatePainter != null ? delegatePainter.getCursor(aGraphics, aMode, aGXYContext) : null;
  }

  @Override
  public String getDisplayName() {
    // With no delegate, a fixed name is returned so that callers always get a display name.
    return delegatePainter != null ? delegatePainter.getDisplayName() : "Anti-aliased painter";
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // Listeners go to the painter that is current at call time; a later setObject that picks
    // another painter does not move them.
    if (delegatePainter != null) {
      delegatePainter.addPropertyChangeListener(aListener);
    }
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    if (delegatePainter != null) {
      delegatePainter.removePropertyChangeListener(aListener);
    }
  }

  @Override
  public Object clone() {
    // The provider is cloned, and the clone then looks up its own painter for the same object from
    // that cloned provider.
    TLinAntiAliasedPainter clone = new TLinAntiAliasedPainter((ILcdGXYPainterProvider) delegateProvider.clone());
    clone.setObject(object);
    return clone;
  }
}
