/*
 * Pairs a domain object with its world bounds, as a mutable value that set refills in place. The
 * getters return the stored references; only clone copies the bounds, as 3D editable bounds, and
 * it leaves the domain object shared.
 */
package com.luciad.internal.lightspeed.view.layer;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.ALspWorldBoundsInfo;

/**
 * The default implementation of {@code ALspWorldBoundsInfo}: a domain object and its bounds in
 * world coordinates. Instances can be reused through {@link #set}; they are not thread safe.
 */
public class TLinWorldBoundsInfo extends ALspWorldBoundsInfo {
  /**
   * Both fields are replaced together by set, and null is accepted for either.
   */
  private Object fDomainObject;
  private ILcdBounds fWorldBounds;

  /**
   * Constructs an instance with the specified values.
   *
   * @param aDomainObject the domain object to associate with this bounds info
   * @param aWorldBounds  the world bounds of the domain object
   */
  public TLinWorldBoundsInfo(Object aDomainObject, ILcdBounds aWorldBounds) {
    set(aDomainObject, aWorldBounds);
  }

  /**
   * Sets the values of this instance. The bounds are kept as given, not copied.
   *
   * @param aDomainObject the domain object
   * @param aWorldBounds  the world bounds of the domain object
   */
  public void set(Object aDomainObject, ILcdBounds aWorldBounds) {
    fDomainObject = aDomainObject;
    fWorldBounds = aWorldBounds;
  }

  @Override
  public Object getDomainObject() {
    return fDomainObject;
  }

  @Override
  public ILcdBounds getWorldBounds() {
    return fWorldBounds;
  }

  @Override
  public TLinWorldBoundsInfo clone() {
    // A null bounds stays null in the clone. Otherwise the clone's bounds do not change when these
    // bounds are changed later.
    return new TLinWorldBoundsInfo(fDomainObject, fWorldBounds == null ? null : fWorldBounds.cloneAs3DEditableBounds());
  }

  @Override
  public String toString() {
    // Shows the bounds only, not the domain object.
    return "TLinWorldBoundsInfo{" +
           "WorldBounds=" + fWorldBounds +
           '}';
  }
}
