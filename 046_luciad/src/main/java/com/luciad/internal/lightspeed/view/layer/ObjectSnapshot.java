/*
 * Holds a domain object, its view bounds and a flag saying whether those bounds are valid, and
 * returns them unchanged through the BoundedLayer getters. Every copy method goes through copy,
 * which keeps the domain object and flag but clones the bounds.
 */
package com.luciad.internal.lightspeed.view.layer;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.BoundedLayer;
import com.luciad.view.lightspeed.layer.PaintedObject;

/**
 * Painted object with a fixed domain object and view bounds.
 */
public class ObjectSnapshot extends BoundedLayer {

  private Object domainObject;
  private ILcdBounds fBounds;
  private boolean boundsValid;

  public ObjectSnapshot(Object aDomainObject, ILcdBounds aBounds, boolean areBoundsValid) {
    initialize(aDomainObject, aBounds, areBoundsValid);
  }

  /**
   * Overwrites all three fields at once so a snapshot can be reused; the validity flag is reported
   * as given and is never derived from the bounds.
   */
  public void initialize(Object aDomainObject, ILcdBounds aBounds, boolean areBoundsValid) {
    domainObject = aDomainObject;
    fBounds = aBounds;
    boundsValid = areBoundsValid;
  }

  @Override
  public ILcdBounds getViewBounds() {
    return fBounds;
  }

  @Override
  public boolean isBoundsValid() {
    return boundsValid;
  }

  @Override
  public Object getDomainObject() {
    return domainObject;
  }

  public ObjectSnapshot copy() {
    return new ObjectSnapshot(domainObject, (ILcdBounds) fBounds.clone(), boundsValid);
  }

  @Override
  public BoundedLayer copyTyped() {
    return copy();
  }

  @Override
  public PaintedObject copyObject() {
    return copy();
  }

  @Override
  public Object clone() {
    return copy();
  }

}
