package com.luciad.shape;

import com.luciad.internal.util.TLinHasGeometryUtil;

/**
 * Default abstract implementation of the <code>ILcdBounds</code> interface,
 * to be subclassed.
 * 
 * It offers default {@link #getBounds()} and {@link #getFocusPoint()} methods
 * (which get the result of these methods from the the subclass's
 * {@link ILcdBounds#getLocation()} method).
 * 
 * It offers default implementations for all <code>contains</code> and
 * <code>interacts</code> methods of the <code>ILcdBounds</code>
 * interface, all based on the result of <code>getLocation()</code> and
 * the dimensions of the bounds.
 * 
 * It offers also default implementations for the {@link Object#equals(Object)}
 * and the {@link Object#hashCode()} methods.
 * 
 */
public abstract class ALcdBounds
  extends ALcdShape
  implements ILcdBounds {

  /**
   * Returns the bounds of the given domain object. This method returns null if no bounds could be
   * found.
   *
   * @param aObject an object, should be instance of {@link ILcdBounded} or {@link ILcdShape},
   *                or a data object whose geometry property holds one (a shape or an image).
   *
   * @return the bounds of the given domain object, or {@code null} if no bounds could be found.
   */
  public static ILcdBounds fromDomainObject( Object aObject ) {
    // Bounded objects are checked first, so an object that is both bounded and a shape reports
    // getBounds() of ILcdBounded, not of the shape view.
    if ( aObject instanceof ILcdBounded ){
      return ((ILcdBounded) aObject).getBounds();
    }
    // Shapes come second; the first match wins and the later lookups are skipped.
    ILcdShape shape = ALcdShape.fromDomainObject( aObject );
    if (shape != null){
      return shape.getBounds();
    }
    // Last, any other bounded geometry a data object holds, such as an image.
    ILcdBounded bounded = TLinHasGeometryUtil.fromDomainObject( aObject, ILcdBounded.class );
    if (bounded != null){
      return bounded.getBounds();
    }
    // Null, or any object matching none of the lookups, gives null rather than an exception.
    return null;
  }

  /**
   * Convenience method that returns true if some object is defined and false
   * otherwise. It returns false when the given object is null.
   * @param aBounds a given object, which might be null
   * @return true if the object is defined and false otherwise.
   */
  public static boolean isDefined(ILcdBounds aBounds) {
    // Null is treated the same as undefined, so callers can pass bounds they have not checked.
    return aBounds != null && aBounds.isDefined();
  }

  /**
   * Convenience method that returns true if the bounds of some object are defined and false
   * otherwise. It returns false when the given object is null, or its bounds are null.
   * @param aBounded a given object, which might be null
   * @return true if the bounds of the object are defined and false otherwise.
   */
  public static boolean isDefined(ILcdBounded aBounded) {
    // Covers both a null object and an object whose getBounds() returns null.
    return isDefined(aBounded == null ? null : aBounded.getBounds());
  }

  /**
   * Returns the bounds of this object.
   * The default implementation just returns {@code this}.
   * @return the bounds of this object.
   */
  public ILcdBounds getBounds() {
    return this;
  }

  /**
   * Returns the focus point of this object.
   * The default implementation returns the location of this
   * as the focus point.
   * @return the focus point of this object.
   */
  public ILcdPoint getFocusPoint() {
    return getLocation();
  }

  /**
   * Tests if the x- and y-coordinates specify a point that is contained in this
   * object. The evaluation is based on the <code>ILcdPoint</code> representing
   * location and the dimensions of the object. The result is true if the
   * coordinates are within the bounds of this object or <code>false</code>
   * otherwise.
   * @param aX                      the x-coordinate of the specified point.
   * @param aY                      the y-coordinate of the specified point.
   * @return <code>true</code> if the specified point is contained in this
   *         object, <code>false</code> otherwise.
   */
  public boolean contains2D(double aX, double aY) {
    // Undefined bounds contain nothing, whatever their stored location and size.
    if(!isDefined()) {
      return false;
    }

    ILcdPoint location = getLocation();

    double x;
    double y;
    // Both ends are inclusive, so a point on an edge counts as contained. For example, location
    // (0,0) with width 10 accepts x = 10. The assignments inside the expression read each location
    // coordinate only once.
    return aX >= (x = location.getX()) && aX <= x + getWidth()
           && aY >= (y = location.getY()) && aY <= y + getHeight();
  }

  /**
   * Tests if the x-, y- and z-coordinates specify a point that is contained in
   * this object. The evaluation is based on the <code>ILcdPoint</code>
   * representing location and the dimensions of the object. The result is true
   * if the coordinates are within the bounds of this object or
   * <code>false</code> otherwise.
   * @param aX                      the x-coordinate of the specified point.
   * @param aY                      the y-coordinate of the specified point.
   * @param aZ                      the z-coordinate of the specified point.
   * @return <code>true</code> if the specified point is contained in this
   *         object, <code>false</code> otherwise.
   */
  public boolean contains3D(double aX, double aY, double aZ) {
    // The check is repeated here because contains2D may be overridden and might skip it.
    if(!isDefined()) {
      return false;
    }

    double z;
    // The z range is closed as well: [z, z + depth].
    return contains2D(aX, aY)
        && aZ >= (z = getLocation().getZ()) && aZ <= z + getDepth();
  }

  /**
   * Returns <code>true</code> if the parameter bounds overlaps this
   * bounds object inside the x-y-plane. The evaluation is based on the
   * <code>ILcdPoint</code> representing location and the dimensions of
   * the bounding box.
   * @param aBounds  a bounds object that this object is tested against for interaction.
   * @return <code>true</code> if the parameter bounds overlaps this
   *         bounds object, <code>false</code> otherwise.
   */
  public boolean interacts2D(ILcdBounds aBounds) {
    // An undefined argument never interacts, even with itself. aBounds must not be null, because
    // it is dereferenced here.
    if (!aBounds.isDefined()) {
      return false;
    }
    ILcdPoint location = aBounds.getLocation();
    return interacts2D(
        location.getX(),
        location.getY(),
        aBounds.getWidth(),
        aBounds.getHeight()
    );
  }

  /**
   * Returns <code>true</code> if the bounds specified by the
   * <code>aX</code>, <code>aY</code>, <code>aWidth</code>,
   * <code>aHeight</code> parameters overlap this bounding box inside
   * the x-y-plane.
   *
   * @param aX       the x-coordinate of the bounds that is tested for
   *                 interaction with this bounds object.
   * @param aY       the y-coordinate of the bounds that is tested for
   *                 interaction with this bounds object.
   * @param aWidth   the width of the bounding box that is tested for
   *                 interaction with this bounds object.
   * @param aHeight  the height of the bounding box that is tested for
   *                 interaction with this bounds object.
   * @return <code>true</code> if the specified bounds intersects
   *         with this bounds, <code>false</code> otherwise.
   */
  public boolean interacts2D(double aX, double aY, double aWidth, double aHeight) {
    if(!isDefined()) {
      return false;
    }

    ILcdPoint location = getLocation();
    double x;
    double y;

    // Two boxes interact unless one lies entirely on one side of the other. Touching edges count
    // as interacting: [0,10] and [10,20] interact on x.
    return !((x = location.getX()) + getWidth() < aX)
        && !(x > aX + aWidth)
        && !((y = location.getY()) + getHeight() < aY)
        && !(y > aY + aHeight);
  }

  /**
   * Returns <code>true</code> if the parameter bounds lies completely
   * inside this bounds object. The evaluation is based on the <code>ILcdPoint</code>
   * representing location and the dimensions of the bounds.
   * @param aBounds  a bounds object that is tested for containment.
   * @return <code>true</code> if the parameter bounds is
   *         contained in this bounds object, <code>false</code> otherwise.
   */
  public boolean contains2D(ILcdBounds aBounds) {
    // Undefined argument bounds are never contained, so containment is never decided on
    // meaningless coordinates.
    if (!aBounds.isDefined()) {
      return false;
    }
    ILcdPoint location = aBounds.getLocation();
    return contains2D(
        location.getX(),
        location.getY(),
        aBounds.getWidth(),
        aBounds.getHeight()
    );
  }

  /**
   * Returns <code>true</code> if the bounds specified by the
   * aX, aY, aWidth, aHeight parameters lies completely
   * inside this bounding box inside the x-y-plane.
   * The evaluation is based on the <code>ILcdPoint</code>
   * representing location and the dimensions of the bounding box.
   *
   * @param aX       the x-coordinate of the bounds that is tested for containment.
   * @param aY       the y-coordinate of the bounds that is tested for containment.
   * @param aWidth   the width of the bounding box that is tested for containment.
   * @param aHeight  the height of the bounding box that is tested for containment.
   * @return <code>true</code> if the specified bounding box is contained in
   *         this bounds object, <code>false</code> otherwise.
   */
  public boolean contains2D(double aX, double aY, double aWidth, double aHeight) {
    if(!isDefined()) {
      return false;
    }

    double x;
    double y;
    ILcdPoint location = getLocation();

    // The other box must lie within this one on both axes, with shared edges allowed. For example,
    // [0,10] contains [2,10] but not [2,11].
    return (x = location.getX()) <= aX && x + getWidth() >= aX + aWidth
        && (y = location.getY()) <= aY && y + getHeight() >= aY + aHeight;
  }

  /**
   * Returns <code>true</code> if the parameter bounds overlaps this bounding box in 3 dimensions.
   * The evaluation is based on the <code>ILcdPoint</code>
   * that represents the location and the dimensions of the bounding box.
   * @param aBounds  a bounds object that is tested for interaction.
   * @return <code>true</code> if the parameter bounding box overlaps
   *         this bounds object, <code>false</code> otherwise.
   */
  public boolean interacts3D(ILcdBounds aBounds) {
    // Z, depth and the 3D extent of the argument are read here, so a 2D bounds is treated through
    // its own z and depth values.
    if (!aBounds.isDefined()) {
      return false;
    }
    ILcdPoint location = aBounds.getLocation();
    return interacts3D(
        location.getX(),
        location.getY(),
        location.getZ(),
        aBounds.getWidth(),
        aBounds.getHeight(),
        aBounds.getDepth());
  }

  /**
   * Returns <code>true</code> if the bounds specified by the
   * aX, aY, aWidth, aHeight and aDepth parameters
   * overlap this bounding box in 3 dimensions.
   * The evaluation is based on the <code>ILcdPoint</code>
   * that represents the location and the dimensions of the bounds.
   *
   * @param aX             the x-coordinate of the query bounds to test intersection.
   * @param aY             the y-coordinate of the query bounds to test intersection.
   * @param aZ             the z-coordinate of the query bounds to test intersection.
   * @param aWidth         the width of the query bounds to test intersection.
   * @param aHeight        the height of the query bounds to test intersection.
   * @param aDepth         the depth of the query bounds to test intersection.
   * @return <code>true</code> if the parameter bounds overlaps
   *         this bounds object, <code>false</code> otherwise.
   */
  public boolean interacts3D(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    if(!isDefined()) {
      return false;
    }

    double z;

    // The 2D overlap is tested first, so the z coordinate is only read when x and y already
    // overlap.
    return interacts2D(aX, aY, aWidth, aHeight)
           && !((z = getLocation().getZ()) + getDepth() < aZ)
           && !(z > aZ + aDepth);
  }

  /**
   * Returns <code>true</code> if the parameter bounds lies completely
   * inside this bounds object. The evaluation is based on the
   * <code>ILcdPoint</code> representing the location and the dimensions
   * of the bounds.
   * @param aBounds  a bounds object that is tested for inclusion.
   * @return <code>true</code> if the parameter bounds is
   *         contained in this bounds object, <code>false</code> otherwise.
   */
  public boolean contains3D(ILcdBounds aBounds) {
    if(!aBounds.isDefined()) {
      return false;
    }
    ILcdPoint location = aBounds.getLocation();
    return contains3D(
        location.getX(),
        location.getY(),
        location.getZ(),
        aBounds.getWidth(),
        aBounds.getHeight(),
        aBounds.getDepth());
  }

  /**
   * Returns <code>true</code> if the bounds specified by the
   * given parameters lies completely inside this bounds object.
   * The evaluation is based on the <code>ILcdPoint</code>
   * that represents the location and the dimensions of the bounds.
   *
   * @param aX     the min-x-coordinate of the bounds that is tested for inclusion
   * @param aY     the min-y-coordinate of the bounds that is tested for inclusion
   * @param aZ     the min-z-coordinate of the bounds that is tested for inclusion
   * @param aWidth the width of the bounds that is tested for inclusion
   * @param aHeight the height of the bounds that is tested for inclusion
   * @param aDepth the depth of the bounds that is tested for inclusion
   * @return <code>true</code> if the specified bounds is contained in
   *         this bounds object, <code>false</code> otherwise.
   */
  public boolean contains3D(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    if(!isDefined()) {
      return false;
    }

    double z;

    // Containment on z follows the same inclusive rule as on x and y: [z, z + depth] must enclose
    // [aZ, aZ + aDepth].
    return contains2D(aX, aY, aWidth, aHeight)
           && (z = getLocation().getZ()) <= aZ
           && z + getDepth() >= aZ + aDepth;
  }

  /**
   * Compares two objects for equality. The result is true if and
   * only if argument is not <code>null</code> and is a
   * <code>ILcdBounds</code> object that has exactly the same values for
   * the same positions as this object.
   * <p>
   * This method is delegated all the work within this class according to
   * the <code>Object.equals()</code> contract.
   *</p>
   * @param aObject  the object to compare this bounds with.
   * @return <code>true</code> if the objects are the same;
   *         <code>false</code> otherwise.
   */
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }

    // super.equals is relied on to reject null and objects of other classes before the cast below.
    if(!super.equals(aObject)) {
      return false;
    }

    ILcdBounds bounds = (ILcdBounds)aObject;
    // Definedness is compared first, so a defined and an undefined bounds are never equal even
    // when their stored values match. Sizes are compared with ==, so 0.0 equals -0.0 here.
    return isDefined() == bounds.isDefined()
           && getLocation().equals(bounds.getLocation())
           && getWidth() == bounds.getWidth()
           && getHeight() == bounds.getHeight()
           && getDepth() == bounds.getDepth();
  }

  /**
   * Returns the hashcode for this 3D bounds object. The hashcode for this
   * object is guaranteed to be equal to the hashcode of another 3D bounds
   * object if the locations and dimensions are identical according to the
   * <code>equals()</code> method.
   * <p>
   * This method is delegated all the work within this class according to
   * the <code>Object.hashCode()</code> contract specification.
   *</p>
   * @return the hashcode of this 3D bounds object.
   */
  public int hashCode() {
    // Each size is scaled by a different prime before hashing, so swapping width and height
    // usually changes the hash. For example, width 2 becomes 22.0 before its bits are taken.
    double d1 = getWidth(), d2 = getHeight(), d3 = getDepth();

    final long i1 = Double.doubleToLongBits(d1 *= 11.0),
               i2 = Double.doubleToLongBits(d2 *= 13.0),
               i3 = Double.doubleToLongBits(d3 *= 17.0);

    // Each long is folded into an int by XOR-ing its high and low 32 bits, as Double.hashCode
    // does. The definedness term keeps undefined bounds apart from defined bounds with the same
    // values.
    return super.hashCode() ^ (isDefined() ? 0x1f : 0x25) ^ getLocation().hashCode() ^ (
        (int)(i1 ^ i1 >>> 32) ^ (int)(i2 ^ i2 >>> 32) ^ (int)(i3 ^ i3 >>> 32));

  }
}
