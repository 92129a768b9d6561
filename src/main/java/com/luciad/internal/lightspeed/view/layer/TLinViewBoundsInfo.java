/*
 * Holds a domain object together with its view-space bounds and a depth flag, as a mutable value
 * that the constructor and set fill the same way. The getters return the stored references. clone
 * is the one place that copies the bounds, into a 3D editable copy, while still sharing the domain
 * object.
 */
package com.luciad.internal.lightspeed.view.layer;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.ALspViewBoundsInfo;

/**
 * The default implementation of {@code ALspViewBoundsInfo}: a domain object, its bounds in view
 * coordinates and whether those bounds have a depth component. Instances can be reused through
 * {@link #set}; they are not thread safe.
 */
public class TLinViewBoundsInfo extends ALspViewBoundsInfo {
  /**
   * All three fields are replaced together by set, and none is checked for null.
   */
  private Object fDomainObject;
  private ILcdBounds fViewBounds;
  private boolean fDepth;

  /**
   * Constructs an instance with the specified values.
   *
   * @param aDomainObject the domain object to associate with this bounds info
   * @param aViewBounds   the view bounds of the domain object
   * @param aHasDepth     whether the view bounds have a depth component
   */
  public TLinViewBoundsInfo(Object aDomainObject, ILcdBounds aViewBounds, boolean aHasDepth) {
    set(aDomainObject, aViewBounds, aHasDepth);
  }

  /**
   * Sets the values of this instance. The bounds are kept as given, not copied.
   *
   * @param aDomainObject the domain object
   * @param aViewBounds   the view bounds of the domain object
   * @param aHasDepth     whether the view bounds have a depth component
   */
  public void set(Object aDomainObject, ILcdBounds aViewBounds, boolean aHasDepth) {
    fDomainObject = aDomainObject;
    fViewBounds = aViewBounds;
    fDepth = aHasDepth;
  }

  @Override
  public Object getDomainObject() {
    return fDomainObject;
  }

  @Override
  public ILcdBounds getViewBounds() {
    return fViewBounds;
  }

  @Override
  public boolean hasDepth() {
    return fDepth;
  }

  @Override
  public TLinViewBoundsInfo clone() {
    // A null bounds stays null. Otherwise the clone gets its own bounds copy, so later edits to
    // the original bounds do not reach it; the domain object is shared.
    return new TLinViewBoundsInfo(fDomainObject, fViewBounds == null ? null : fViewBounds.cloneAs3DEditableBounds(), fDepth);
  }

  @Override
  public String toString() {
    // The domain object is left out of the text.
    return "TLinViewBoundsInfo{" +
           "ViewBounds=" + fViewBounds +
           "Depth=" + fDepth +
           '}';
  }
}
