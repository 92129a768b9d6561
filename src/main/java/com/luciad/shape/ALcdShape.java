/*
 * Supplies the shape defaults that depend only on the class. The point forms of contains2D and
 * contains3D read the point's coordinates and call the coordinate forms that each subclass
 * supplies. equals compares classes with getClass, so a subclass instance never equals an instance
 * of its parent class, and clone relies on the field copy made by Object.clone.
 */
package com.luciad.shape;

import com.luciad.internal.util.TLinHasGeometryUtil;

/**
 * Base class for shapes: the point-based containment tests hand on to the coordinate-based ones,
 * shapes are equal only to shapes of the same class (subclasses compare their own values on top of
 * that), and a shape can be cloned.
 */
public abstract class ALcdShape implements ILcdShape {

  /**
   * Returns the shape of a domain object: the object itself when it is a shape, else the shape
   * that it holds, or null when it has none.
   */
  public static ILcdShape fromDomainObject(Object aObject) {
    return TLinHasGeometryUtil.fromDomainObject(aObject, ILcdShape.class);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    // A null point fails here with a NullPointerException before any subclass test runs.
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return contains3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  /**
   * Returns true only for a non-null object of the very same class; subclasses add the comparison
   * of their values.
   */
  @Override
  public boolean equals(Object aObject) {
    return aObject != null && aObject.getClass() == getClass();
  }

  /**
   * Returns the same value for all shapes of one class, so that it agrees with {@link #equals};
   * subclasses combine it with the hash of their values.
   */
  @Override
  public int hashCode() {
    return getClass().getName().hashCode();
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies fields shallowly, so subclasses holding mutable parts must clone those
      // themselves, as the arc class does with its center; the checked exception becomes an error
      // so that callers need not handle it.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
