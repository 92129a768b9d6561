package com.luciad.shape;

import com.luciad.util.TLcdConstant;

/**
 * The <code>ALcdPoint</code> class offers an abstract implementation of the
 * <code>ILcdPoint</code> interface, which can be used to define all kinds of
 * points.
 * <p/>
 * It also implements <code>ILcdBounds</code> and <code>ILcdPolypoint</code>:
 * a point is its own, always defined, bounds of zero size, and a polypoint
 * consisting of only itself. This simplifies the implementation of subclasses
 * of <code>ALcdPoint</code>.
 * <p/>
 * ALcdPoint does not store its coordinates. It relies on a subclass to
 * provide them.
 *
 * @see ALcdShape
 */
public abstract class ALcdPoint
  extends ALcdShape
  implements ILcdBounds, ILcdPoint, ILcdPolypoint {

  // The trigonometric methods convert degrees to radians by multiplying with PI / 180.

  /**
   * Returns the cosinus of x converted to the corresponding angle in radians as a
   * double. Default implementation determines cosinus of x.
   * @return cosinus of x converted to the corresponding angle in radians.
   */
  public double getCosX() {
    // DEG2RAD is PI / 180, so the coordinate is taken as degrees. For example, x = 90
    // gives 1.5707963 rad and a cosine of about 0.
    return Math.cos(getX() * TLcdConstant.DEG2RAD);
  }

  /**
   * Returns the sinus of x converted to the corresponding angle in radians as a
   * double. Default implementation determines sinus of x.
   * @return sinus of x converted to the corresponding angle in radians.
   */
  public double getSinX() {
    return Math.sin(getX() * TLcdConstant.DEG2RAD);
  }

  /**
   * Returns the tangent of x converted to the corresponding angle in radians as
   * a double. Default implementation determines tangent of x.
   * @return tangent of x converted to the corresponding angle in radians.
   */
  public double getTanX() {
    // Near 90 degrees the tangent becomes very large, because the cosine is nearly zero.
    return Math.tan(getX() * TLcdConstant.DEG2RAD);
  }

  /**
   * Returns the cosinus of y converted to the corresponding angle in radians as a
   * double. Default implementation determines cosinus of y.
   * @return cosinus of y converted to the corresponding angle in radians.
   */
  public double getCosY() {
    return Math.cos(getY() * TLcdConstant.DEG2RAD);
  }

  /**
   * Returns the sinus of y converted to the corresponding angle in radians as a
   * double. Default implementation determines sinus of y.
   * @return sinus of y converted to the corresponding angle in radians.
   */
  public double getSinY() {
    return Math.sin(getY() * TLcdConstant.DEG2RAD);
  }

    /**
     * Returns the tangent of y converted to the corresponding angle in radians as
     * a double. Default implementation determines tangent of y.
     * @return tangent of y converted to the corresponding angle in radians.
   */
  public double getTanY() {
    return Math.tan(getY() * TLcdConstant.DEG2RAD);
  }

  /**
   * Returns the focus point of this object. The default
   * implementation returns this point as focus point.
   * @return <code>this</code>
   */
  public ILcdPoint getFocusPoint() {
    return this;
  }

  /**
   * This operation returns true when the given x and y coordinate are equal to
   * this point's coordinates, else false.
   * @param aX  the x coordinate to be checked
   * @param aY  the y coordinate to be checked
   */
  public boolean contains2D(double aX, double aY) {
    // Exact double comparison, with no tolerance: a point differing by 1e-12 is not contained.
    return getX() == aX && getY() == aY;
  }

  /**
   * This operation returns true when the given x,y and z coordinate are equal to
   * this point's coordinates, else false.
   * @param aX  the x coordinate to be checked
   * @param aY  the y coordinate to be checked
   * @param aZ  the z coordinate to be checked
   */
  public boolean contains3D(double aX, double aY, double aZ) {
    return getX() == aX && getY() == aY && getZ() == aZ;
  }

  /**
   * Returns the bounds of this object.
   * The default implementation just returns <code>this</code>
   * @return <code>this</code>.
   */
  @Override
  public ILcdBounds getBounds() {
    return this;
  }

  /**
   * Returns true because a point is always defined.
   */
  @Override
  public final boolean isDefined() {
    // Final so that no subclass can make a point undefined; the bounds methods below rely on this
    // and skip the definedness check.
    return true;
  }

  /**
   * Returns the location for this object. The default behavior is to return
   * this point itself.
   *
   * @return itself, which is a <code>ILcdPoint</code>.
   */
  @Override
  public ILcdPoint getLocation() {
    return this;
  }

  /**
   * The width of a point is always 0.0.
   * @return 0.0
   */
  @Override
  public double getWidth() {
    return 0.0;
  }

  /**
   * The height of a point is always 0.0.
   * @return 0.0
   */
  @Override
  public double getHeight() {
    return 0.0;
  }

  /**
   * The depth of a point is always 0.0.
   * @return 0.0
   */
  @Override
  public double getDepth() {
    return 0.0;
  }

  /**
   * Returns <code>true</code> if this point lies inside the given bounds in
   * the x-y-plane, else it returns <code>false</code>.
   * @return <code>true</code> if the given <code>ILcdBounds</code> interacts with this point,
   *         else it returns <code>false</code>.
   */
  public boolean interacts2D(ILcdBounds aBounds) {
    // An undefined argument never interacts. Only the argument needs checking, because this point
    // is always defined.
    if (!aBounds.isDefined()) {
      return false;
    }
    ILcdPoint location = aBounds.getLocation();
    return interacts2D(
        location.getX(),
        location.getY(),
        aBounds.getWidth(),
        aBounds.getHeight());
  }

  /**
   * @param aX      The x value of this bounding box.
   * @param aY      The y value of this bounding box.
   * @param aWidth  The width of this bounding box.
   * @param aHeight The height of this bounding box.
   * @return <code>true</code> if the given <code>ILcdBounds</code> interacts with the bounding box
   *         that is formed by the four given parameters, else it returns <code>false</code>.
   */
  public boolean interacts2D(double aX, double aY, double aWidth, double aHeight) {
    ILcdPoint location = getLocation();
    double x;
    double y;
    // The point must lie in the closed box [aX, aX + aWidth] x [aY, aY + aHeight]. For example, a
    // point at x = 5 interacts with aX = 0, aWidth = 5.
    return !((x = location.getX()) < aX)
           && !(x > aX + aWidth)
           && !((y = location.getY()) < aY)
           && !(y > aY + aHeight);

  }

  /**
   * Returns <code>true</code> if the parameter bounds lies inside this point.
   * If aBounds is not defined, <code>false</code> is returned.
   *
   * @param aBounds a non-null bounds object that is tested for containment.
   * @return <code>true</code> if the parameter bounds is contained by this bounds
   *         <code>false</code> otherwise.
   */
  public boolean contains2D(ILcdBounds aBounds) {
    if(!aBounds.isDefined()) {
      return false;
    }
    ILcdPoint location = aBounds.getLocation();
    return contains2D(
        location.getX(),
        location.getY(),
        aBounds.getWidth(),
        aBounds.getHeight());
  }

  /**
   * @param aX      The x value of this bounding box.
   * @param aY      The y value of this bounding box.
   * @param aWidth  The width of this bounding box.
   * @param aHeight The height of this bounding box.
   * @return <code>true</code> if the given <code>ILcdBounds</code> is contained by this bounds <code>false</code>
   *         otherwise.
   */
  public boolean contains2D(double aX, double aY, double aWidth, double aHeight) {
    ILcdPoint location = getLocation();
    double x;
    double y;
    return (x = location.getX()) <= aX && x >= aX + aWidth
           && (y = location.getY()) <= aY && y >= aY + aHeight;
  }

  /**
   * Calls the more general <code>interacts3D</code> method that takes all coordinates for
   * dimensions and 3 dimensional information individually as parameters
   * @param aBounds  another bounds instance that needs to be tested for interaction
   * @return  <code>true</code> only when this point lies inside the given bounds, else <code>false</code>.
   */
  public boolean interacts3D(ILcdBounds aBounds) {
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
   * Returns <code>true</code> only when the object specified by the
   * parameters interacts with this point.  Since this is represented by a point,
   * the object interacts with this point only if this point's x, y and z coordinates
   * lie on the specified object.
   * @param aX      The x value used for the interaction test.
   * @param aY      The y value used for the interaction test.
   * @param aZ      The z value used for the interaction test.
   * @param aWidth  The width of the interacting bounding box.
   * @param aHeight The height of the interacting bounding box.
   * @param aDepth the depth of the interacting bounding box.
   * @return <code>true</code> only when the object specified by the
   *         parameters interacts with this point.
   */
  public boolean interacts3D(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    double z;
    // The point's z must also lie in [aZ, aZ + aDepth], with both ends included.
    return interacts2D(aX, aY, aWidth, aHeight)
           && !((z = getLocation().getZ()) < aZ)
           && !(z > aZ + aDepth);

  }

  /**
   * Returns <code>true</code> only when the given bounds is defined and
   * coincides with this point.
   * @param aBounds the bounding box used for the containment test
   * @return <code>true</code> if this point contains the given bounding box,
   *         else <code>false</code> is returned.
   */
  public boolean contains3D(ILcdBounds aBounds) {
    if (!aBounds.isDefined()) {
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
   * Returns <code>true</code> only when the bounding box specified by the
   * parameters has zero size and lies at this point.
   * @param aX the x coordinate of the bounding box used for the containment test
   * @param aY the y coordinate of the bounding box used for the containment test
   * @param aZ the z coordinate of the bounding box used for the containment test
   * @param aWidth  the width of the bounding box
   * @param aHeight the height of the bounding box
   * @param aDepth the depth of the bounding box
   * @return <code>true</code> if this point contains the specified bounding box,
   *         else <code>false</code> is returned.
   */
  public boolean contains3D(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    // A zero-size point can only contain a box of size zero at its own coordinates.
    return contains3D(aX, aY, aZ) && aWidth == 0.0 && aHeight == 0.0 && aDepth == 0.0;
  }

  /**
   * Returns the number of points that are part of this ILcdPolypoint instance.
   * The default implementation returns <code>1</code>
   * @return the number of points that are part of this <code>ILcdPolypoint</code> instance.
   */
  public int getPointCount() {
    return 1;
  }

  /**
   * Returns the point with the specified index.
   * The default implementation always returns this point independent
   * of the specified index.
   * @param aIndex The index of the requested point.
   * @return the point with the specified index.
   */
  public ILcdPoint getPoint(int aIndex) {
    // The index is ignored, so any index returns this point rather than throwing.
    return this;
  }

  /**
   * Compares two objects for equality. The result is true if and
   * only if argument is not <code>null</code> and is an
   * <code>ILcdPoint</code> object that has identical coordinates
   * in every dimension.
   * <p>
   * This method is delegated all the responsibility within this class
   * according to the <code>Object.equals()</code> contract specification.
   *</p>
   * @param aObject   the object to compare this point with.
   * @return <code>true</code> if the objects are the same;
   *         <code>false</code> otherwise.
   */
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }

    if (!super.equals(aObject)) {
      return false;
    }

    // super.equals is relied on to have rejected null and non-matching classes before this cast.
    ILcdPoint locatable = (ILcdPoint) aObject;
    return getX() == locatable.getX()
        && getY() == locatable.getY()
        && getZ() == locatable.getZ();
  }

  /**
   * Returns a hash code for the values of the x, y and z coordinates
   * of this point. The hash code is calculated by logically XOR-ing the
   * bit representations of x, y and z coordinates of this point's position.
   * <p>
   * This method is delegated all the responsibility within this class
   * according to the <code>Object.hashCode()</code> contract specification.
   *</p>
   * @return   a int representing a hash code of this point's position.
   *
   * @see java.lang.Double#doubleToLongBits(double)
   */
  public int hashCode() {
    double d1, d2, d3;
    final long l1, l2, l3;
    // The coordinates are weighted by 3, 5 and 7 so that permuted coordinates, such as (1,2) and
    // (2,1), usually hash differently.
    l1 = Double.doubleToLongBits(d1 = 3 * getX());
    l2 = Double.doubleToLongBits(d2 = 5 * getY());
    l3 = Double.doubleToLongBits(d3 = 7 * getZ());

    // Consistent with equals only when both sides compare equal coordinates bit for bit; 0.0 and
    // -0.0 compare equal but have different bits.
    return super.hashCode() ^ ((int) (l1 ^ (l1 >>> 32))) ^ ((int) (l2 ^ (l2 >>> 32))) ^ ((int) (l3 ^ (l3 >>> 32)));
  }

}
