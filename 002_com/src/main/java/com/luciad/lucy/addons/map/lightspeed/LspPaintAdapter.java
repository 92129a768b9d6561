/*
 * Implements the superclass's Object- and ILcdView-typed operations for ILspView views by casting
 * each view to ILspView and each state to g, then delegating to typed public methods. The
 * view-based methods work on the g the view itself returns from getViewXYZWorldTransformation. The
 * state-based methods work on a g passed in, such as one built by createGraphics. Views that fail
 * supportedFilter make these casts throw ClassCastException.
 */
package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdView;
import com.luciad.view.C;
import com.luciad.view.lightspeed.b.g;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Adapter for Lightspeed views and their world transformations.
 */
class LspPaintAdapter extends com.luciad.internal.lucy.addons.r.e {

  /**
   * Accepts only views whose world reference is a C and whose view-to-world transformation is a g,
   * which are exactly the casts that getWorldReference and retrieveGraphics perform.
   */
  static final ILcdFilter<ILspView> supportedFilter = new LspPaintFilter();

  public LspPaintAdapter(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  public g getGraphics(ILspView aView) {
    return retrieveGraphics(aView);
  }

  public g copyState(g fromState, g aGraphics) {
    return aGraphics.eNs();
  }

  public C getWorldReference(ILspView aView) {
    return (C) aView.getXYZWorldReference();
  }

  public ILcdPoint getLocation(ILspView aView) {
    return retrieveGraphics(aView).eNt();
  }

  public void setViewLocation(ILcdPoint aLocation, ILspView aView) {
    g lGraphics = retrieveGraphics(aView);
    // Passes back the current eJu, Nd, Ne and getRotation values, so only the first argument
    // changes; setPosition does the same on a given g.
    lGraphics.a(aLocation, lGraphics.eJu(), lGraphics.Nd(), lGraphics.Ne(), lGraphics.getRotation());
  }

  public double getViewScale(ILspView aView) {
    return retrieveGraphics(aView).getScale();
  }

  public void setViewScale(double aScale, ILspView aView) {
    g lGraphics = retrieveGraphics(aView);
    // Uses the four-argument form of a, passing the same eNt value that getLocation reports along
    // with eJu and getRotation, so only the scale argument differs.
    lGraphics.a(lGraphics.eNt(), lGraphics.eJu(), aScale, lGraphics.getRotation());
  }

  public int getWidth(ILspView aView) {
    return aView.getWidth();
  }

  public int getHeight(ILspView aView) {
    return aView.getHeight();
  }

  /**
   * Every view-based accessor goes through this cast, so it throws ClassCastException for a view
   * whose getViewXYZWorldTransformation() is not a g.
   */
  private g retrieveGraphics(ILspView aView) {
    return (g) (Object) aView.getViewXYZWorldTransformation();
  }

  public void setPosition(ILcdPoint aPosition, g aGraphics) {
    aGraphics.a(aPosition, aGraphics.eJu(), aGraphics.Nd(), aGraphics.Ne(), aGraphics.getRotation());
  }

  public void setScale(double aScale, g aGraphics) {
    aGraphics.a(aGraphics.eNt(), aGraphics.eJu(), aScale, aGraphics.getRotation());
  }

  public g createGraphics(ILspView aView) {
    return new g(aView);
  }

  public void setBounds(ILcdBounds aShape,
                        Rectangle a2DBounds, g aGraphics) {
    // Lifts the rectangle into a bounds with z and depth both 0 before handing it to g together
    // with aShape.
    ab lBounds = new ab(a2DBounds.getX(), a2DBounds.getY(), 0,
                                     a2DBounds.getWidth(), a2DBounds.getHeight(), 0);
    aGraphics.g(aShape, lBounds);
    ILcdPoint lLocation = lBounds.getLocation();
    // Writes the result back into a2DBounds, which is both input and output; the int casts
    // truncate toward zero, so an x of 10.7 becomes 10 and -3.5 becomes -3.
    a2DBounds.setBounds((int) lLocation.getX(), (int) lLocation.getY(), (int) lBounds.getWidth(), (int) lBounds.getHeight());
  }

  public void setAnchor(Point anAnchor, ILcd3DEditablePoint aReference, g aGraphics) {
    // The screen anchor becomes a point with z 0, and aReference is handed to v as given.
    aGraphics.v(new aj(anAnchor.getX(), anAnchor.getY(), 0), aReference);
  }

  /**
   * The Object-typed overrides below cast aState to g, so callers must pass states of that type,
   * such as those returned by o or i.
   */
  @Override
  public void a(Point aPoint, ILcd3DEditablePoint aReference, Object aState) {
    setAnchor(aPoint, aReference, (g) aState);
  }

  @Override
  public void a(ILcdBounds aShape, Rectangle a2DBounds, Object aState) {
    setBounds(aShape, a2DBounds, (g) aState);
  }

  @Override
  public Object M(Object aState1, Object aState2) {
    return copyState((g) aState1, (g) aState2);
  }

  /**
   * Returns a new g on each call, a different object from the view's own one that i returns.
   */
  @Override
  public Object o(ILcdView aView) {
    return createGraphics((ILspView) aView);
  }

  @Override
  public void a(double aScale, Object aState) {
    setScale(aScale, (g) aState);
  }

  @Override
  public void b(ILcdPoint aPoint, Object aState) {
    setPosition(aPoint, (g) aState);
  }

  /**
   * n reports the height and m the width.
   */
  @Override
  public int n(ILcdView aView) {
    return getHeight((ILspView) aView);
  }

  @Override
  public int m(ILcdView aView) {
    return getWidth((ILspView) aView);
  }

  @Override
  public void a(double aScale, ILcdView aView) {
    setViewScale(aScale, (ILspView) aView);
  }

  @Override
  public double l(ILcdView aView) {
    return getViewScale((ILspView) aView);
  }

  @Override
  public void a(ILcdPoint aPoint, ILcdView aView) {
    setViewLocation(aPoint, (ILspView) aView);
  }

  @Override
  public ILcdPoint k(ILcdView aView) {
    return getLocation((ILspView) aView);
  }

  @Override
  public C j(ILcdView aView) {
    return getWorldReference((ILspView) aView);
  }

  @Override
  public Object i(ILcdView aView) {
    return getGraphics((ILspView) aView);
  }
}
