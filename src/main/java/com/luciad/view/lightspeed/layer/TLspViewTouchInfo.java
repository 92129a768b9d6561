package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdPoint;

/**
 * The default implementation of {@code ALspViewTouchInfo}.
 * Instances of this class provide the domain object for which the picking
 * test was performed, the view coordinates that were touched,
 * and whether the touch has depth.
 * Instances are not thread safe.
 */
public class TLspViewTouchInfo extends ALspViewTouchInfo {
  private Object fDomainObject;
  private ILcdPoint touchedViewPoint;
  private boolean depth;

  /**
   * Constructs an instance with the specified values.
   *
   * @param aDomainObject          the domain object to associate with this touch info
   * @param aTouchedPoint          the view coordinates of the point that was touched
   * @param aHasDepth              whether the touch has depth
   */
  public TLspViewTouchInfo(Object aDomainObject, ILcdPoint aTouchedPoint, boolean aHasDepth) {
    set(aDomainObject, aTouchedPoint, aHasDepth);
  }

  /**
   * Sets the values of this instance.
   *
   * @param aDomainObject          the domain object
   * @param aTouchedPoint          the view coordinates of the point that was touched
   * @param aHasDepth              whether the touch has depth
   */
  public void set(Object aDomainObject, ILcdPoint aTouchedPoint, boolean aHasDepth) {
    // Stores the references as given and makes no copy, so this instance is reusable but the
    // caller keeps control of the point.
    fDomainObject = aDomainObject;
    touchedViewPoint = aTouchedPoint;
    depth = aHasDepth;
  }

  @Override
  public Object getDomainObject() {
    return fDomainObject;
  }

  @Override
  public ILcdPoint getTouchedViewPoint() {
    return touchedViewPoint;
  }

  @Override
  public boolean hasDepth() {
    return depth;
  }

  @Override
  public TLspViewTouchInfo clone() {
    // Clones the point so the copy does not share it; the domain object itself stays shared. This
    // throws NullPointerException when the point is null.
    return new TLspViewTouchInfo(fDomainObject, (ILcdPoint) touchedViewPoint.clone(), depth);
  }

  @Override
  public String toString() {
    return "TLspViewTouchInfo{" +
           "TouchedPoint=" + touchedViewPoint +
           "Depth=" + depth +
           '}';
  }
}
