package com.luciad.shape;

import com.luciad.internal.util.TLinHasGeometryUtil;

/**
 * Abstract base class for implementations of the {@code Bounds}
 * interface.
 */
public abstract class AbstractBounds extends ALcdShape implements ILcdBounds {

  /**
   * Returns the bounds of a given domain object.
   * <p/>
   * <p>The following sources of domain objects are currently supported:
   * <ul>
   * <li>{@link Boundable}</li>
   * <li>{@link Shape2}</li>
   * </ul></p>
   * <p/>
   * <p>If the domain object is not {@link Boundable} or {@link Shape2},
   * <code>fromDomainObject()</code> will try to use a projection on it.<br/>
   *
   *
   * @param aDomainObject the domain object to get the bounds of.
   * @return the bounds of the domain object or {@code null}.
   */
  public static ILcdBounds fromDomainObject(Object aDomainObject) {
    // Sources are tried in a fixed order: Boundable, then a Shape2 view, then any bounded geometry the object holds.
    if (aDomainObject instanceof ILcdBounded) {
      return ((ILcdBounded) aDomainObject).getBounds();
    } else {
      ILcdShape shape = ALcdShape.fromDomainObject(aDomainObject);
      if (shape != null) {
        return shape.getBounds();
      } else {
        ILcdBounded bounded = TLinHasGeometryUtil.fromDomainObject(aDomainObject, ILcdBounded.class);
        if (bounded != null) {
          return bounded.getBounds();
        }
      }
    }
    return null;
  }

  /**
   * Indicates whether the given bounds are defined (non-<code>null</code> and defined).
   *
   * @param aBounds the bounds to check.
   * @return <code>true</code> if the bounds are defined.
   */
  public static boolean isDefined(ILcdBounds aBounds) {
    return aBounds != null && aBounds.isDefined();
  }

  /**
   * Indicates whether the given boundable produces defined bounds ({@link com.luciad.shape.Bounds}).
   *
   * @param aBoundable the boundable to check.
   * @return <code>true</code> if the bounds are defined.
   */
  public static boolean isDefined(ILcdBounded aBoundable) {
    return isDefined(aBoundable == null ? null : aBoundable.getBounds());
  }

  public ILcdBounds getBounds() {
    return this;
  }

  public ILcdPoint getFocusPoint() {
    return getLocation();
  }

  public boolean contains2D(double x, double y) {
    if (!isDefined()) {
      return false;
    }

    double minx = getMinX();
    double miny = getMinY();
    // Edges count as inside; a box at 0,0 of size 2 by 2 contains the point 2,2.
    return x >= minx && x <= minx + getWidth() && y >= miny && y <= miny + getHeight();
  }

  public boolean contains3D(double x, double y, double z) {
    if (!isDefined()) {
      return false;
    }

    double minz = getMinZ();
    return contains2D(x, y) && z >= minz && z <= minz + getDepth();
  }

  public boolean interacts2D(ILcdBounds aBounds) {
    // Undefined bounds never interact with anything, on either side.
    if (!aBounds.isDefined()) {
      return false;
    }
    return interacts2D(aBounds.getMinX(),
                       aBounds.getMinY(),
                       aBounds.getWidth(),
                       aBounds.getHeight());
  }

  public boolean interacts2D(double aMinX, double aMinY, double aWidth, double aHeight) {
    if (!isDefined()) {
      return false;
    }
    double minx = getMinX();
    double miny = getMinY();
    // Boxes that only touch on an edge still count as interacting.
    return !(minx + getWidth() < aMinX)
        && !(minx > aMinX + aWidth)
        && !(miny + getHeight() < aMinY)
        && !(miny > aMinY + aHeight);
  }

  public boolean contains2D(ILcdBounds aBounds) {
    if (!aBounds.isDefined()) {
      return false;
    }
    return contains2D(aBounds.getMinX(),
                      aBounds.getMinY(),
                      aBounds.getWidth(),
                      aBounds.getHeight());
  }

  public boolean contains2D(double aMinX, double aMinY, double aWidth, double aHeight) {
    if (!isDefined()) {
      return false;
    }
    double minx = getMinX();
    double miny = getMinY();
    return minx <= aMinX
        && minx + getWidth() >= aMinX + aWidth
        && miny <= aMinY
        && miny + getHeight() >= aMinY + aHeight;
  }

  public boolean interacts3D(ILcdBounds aBounds) {
    if (!aBounds.isDefined()) {
      return false;
    }
    return interacts3D(aBounds.getMinX(),
                       aBounds.getMinY(),
                       aBounds.getMinZ(),
                       aBounds.getWidth(),
                       aBounds.getHeight(),
                       aBounds.getDepth());
  }

  public boolean interacts3D(double aMinX,
                             double aMinY,
                             double aMinZ,
                             double aWidth,
                             double aHeight,
                             double aDepth) {
    if (!isDefined()) {
      return false;
    }
    double minz = getMinZ();
    return interacts2D(aMinX, aMinY, aWidth, aHeight) &&
        !(minz + getDepth() < aMinZ) &&
        !(minz > aMinZ + aDepth);
  }

  public boolean contains3D(ILcdBounds aBounds) {
    // Unlike contains2D(Bounds), this checks this object's bounds, not the argument's.
    if (!isDefined()) {
      return false;
    }
    return contains3D(aBounds.getMinX(),
                      aBounds.getMinY(),
                      aBounds.getMinZ(),
                      aBounds.getWidth(),
                      aBounds.getHeight(),
                      aBounds.getDepth());
  }

  public boolean contains3D(double aMinX,
                            double aMinY,
                            double aMinZ,
                            double aWidth,
                            double aHeight,
                            double aDepth) {
    if (!isDefined()) {
      return false;
    }
    double minz = getMinZ();
    boolean result = contains2D(aMinX, aMinY, aWidth, aHeight) &&
        minz <= aMinZ &&
        minz + getDepth() >= aMinZ + aDepth;
    return result;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!super.equals(o)) {
      return false;
    }
    ILcdBounds other = (ILcdBounds) o;
    // Doubles are compared with ==, so NaN coordinates never compare equal and -0.0 equals 0.0.
    return (isDefined() == other.isDefined() &&
        getMinX() == other.getMinX() &&
        getMinY() == other.getMinY() &&
        getMinZ() == other.getMinZ() &&
        getWidth() == other.getWidth() &&
        getHeight() == other.getHeight() &&
        getDepth() == other.getDepth());
  }

  public int hashCode() {
    // Each field is scaled by a different prime before XOR, so a box with its width and height
    // swapped does not simply hash to the same value.
    long result = Double.doubleToLongBits(getMinX() * 11) ^
        Double.doubleToLongBits(getMinY() * 13) ^
        Double.doubleToLongBits(getMinZ() * 17) ^
        Double.doubleToLongBits(getWidth() * 19) ^
        Double.doubleToLongBits(getHeight() * 23) ^
        Double.doubleToLongBits(getDepth() * 29);
    return super.hashCode() ^
        (isDefined() ? 31 : 37) ^ (int)(result ^ result >>> 32);
  }
}
