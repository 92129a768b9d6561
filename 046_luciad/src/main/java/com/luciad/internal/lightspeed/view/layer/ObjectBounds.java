/*
 * Pairs one domain object with a fixed bounds so it can serve as an ExtentLayer whose extent is
 * just the stored bounds. The constructor sets both values through initialize, which can also
 * reuse an instance later. All three copy entry points go through copyTyped, and equality and hash
 * code use the same two fields.
 */
package com.luciad.internal.lightspeed.view.layer;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.ExtentLayer;

public class ObjectBounds extends ExtentLayer {

  private ILcdBounds fBounds;
  private Object domainObject;

  public ObjectBounds(Object aDomainObject, ILcdBounds aBounds) {
    initialize(aDomainObject, aBounds);
  }

  public void initialize(Object aDomainObject, ILcdBounds aBounds) {
    domainObject = aDomainObject;
    fBounds = aBounds;
  }

  @Override
  public ILcdBounds getExtent() {
    return fBounds;
  }

  @Override
  public Object getDomainObject() {
    return domainObject;
  }

  @Override
  public ExtentLayer copyTyped() {
    // The copy keeps the same domain object but gets its own cloned bounds.
    return new ObjectBounds(domainObject, (ILcdBounds) fBounds.clone());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ObjectBounds)) return false;
    ObjectBounds that = (ObjectBounds) o;
    if (fBounds != null ? !fBounds.equals(that.fBounds) : that.fBounds != null) return false;
    if (domainObject != null ? !domainObject.equals(that.domainObject) : that.domainObject != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Null fields hash as 0 and combine as 31 * hash(bounds) + hash(domain object), matching how
    // equals treats nulls.
    int result = fBounds != null ? fBounds.hashCode() : 0;
    result = 31 * result + (domainObject != null ? domainObject.hashCode() : 0);
    return result;
  }

  @Override
  public com.luciad.view.lightspeed.layer.PaintedObject copyObject() {
    return copyTyped();
  }

  @Override
  public Object clone() {
    return copyTyped();
  }

}
