/*
 * Mutable touch-hit record for a touch in view space. It holds a domain object, the touched point
 * and a boolean, and exposes them through the ShapedLayer accessors. copyTyped, copyAsInterface
 * and clone all create a new instance through copy.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdPoint;

/** Touch information holding a domain object, the touched view point and depth information. */
public class ViewTouchInfo extends ShapedLayer {
  private Object domainObject;
  private ILcdPoint touchedPoint;
  private boolean depth;

  public ViewTouchInfo(Object aDomainObject, ILcdPoint aTouchedPoint, boolean aDepth) {
    setValues(aDomainObject, aTouchedPoint, aDepth);
  }

  /**
   * The constructor calls this too, so an existing instance can be refilled by overwriting all
   * three fields at once.
   */
  public void setValues(Object aDomainObject, ILcdPoint aTouchedPoint, boolean aDepth) {
    domainObject = aDomainObject;
    touchedPoint = aTouchedPoint;
    depth = aDepth;
  }
  
  @Override
  public Object getDomainObject() {
    return domainObject;
  }

  @Override
  public ILcdPoint getShape() {
    return touchedPoint;
  }

  /** returns depth information */
  @Override
  public boolean isEmptyShape() {
    return depth;
  }

  /**
   * Clones the touched point instead of passing the same reference, while the domain object
   * reference is shared between copy and original.
   */
  public ViewTouchInfo copy() {
    return new ViewTouchInfo(domainObject,
                             (ILcdPoint) touchedPoint.clone(),
                             depth);
  }

  @Override
  public String toString() {
    return "TLspViewTouchInfo{" +
           "TouchedPoint=" + touchedPoint +
           "Depth=" + depth + 
           '}';
  }

  @Override
  public ShapedLayer copyTyped() {
    return copy();
  }

  @Override
  public TouchHit copyAsInterface() {
    return copy();
  }
  @Override
  public Object clone() {
    return copy();
  }
}
