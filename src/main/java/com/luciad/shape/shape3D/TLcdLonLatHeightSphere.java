package com.luciad.shape.shape3D;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.TLcdLonLatCircle;

/**
 * <p> A sphere defined by a location on the Earth ellipsoid (longitude and latitude), a height and a radius.
 * The location and radius are taken from a base circle; the height is the sphere's model altitude.
 * </p>
 */
public class TLcdLonLatHeightSphere
    extends ALcdShape
    implements ILcd3DEditableSphere, Cloneable {

  static final long serialVersionUID = -8257380113686072288L;

  /**
   * The sphere's model altitude
   */
  private double altitude;


  /**
   * The circle that defines the sphere's base.
   * The location of this shape represents the model X and Y location of the sphere.
   * The radius represents the radius of the sphere.
   */
  private ILcd2DEditableCircle baseCircle;

  // Constructors

  /**
   * Creates a sphere with a default base circle at altitude 0.0.
   */
  public TLcdLonLatHeightSphere() {
    this(new TLcdLonLatCircle(), 0.0);
  }

  /**
   * Constructs a sphere from the given base circle and altitude.
   *
   * @param aBaseCircle the circle that defines the sphere's base.
   *                    The location of this shape represents the model X and Y location of the sphere.
   *                    The radius represents the radius of the sphere.
   * @param aAltitude   the sphere's model altitude.
   */
  public TLcdLonLatHeightSphere(TLcdLonLatCircle aBaseCircle, double aAltitude) {
    baseCircle = aBaseCircle;
    altitude = aAltitude;
  }

  /**
   * Returns the sphere's model altitude.
   *
   * @return the sphere's model altitude
   */
  public double getAltitude() {
    return altitude;
  }

  /**
   * Sets the sphere's model altitude.
   *
   * @param aAltitude the altitude to set.
   */
  private void setAltitude(double aAltitude) {
    altitude = aAltitude;
  }

  /**
   * Sets the radius of the sphere.
   *
   * @param aRadius This sphere's radius
   */
  public void setRadius(double aRadius) {
    baseCircle.setRadius(aRadius);
  }

  /**
   * Returns the center point of the sphere.
   *
   * @return The center point of the sphere.
   */
  public ILcdPoint getCenter() {
    // The center is a 3D copy of the base circle's center lifted by the altitude, so editing the
    // returned point never moves this sphere.
    ILcd3DEditablePoint center = baseCircle.getCenter().cloneAs3DEditablePoint();
    center.translate3D(0., 0., altitude);
    return center;
  }

  /**
   * The radius of the sphere.
   *
   * @return This sphere's radius
   */
  public double getRadius() {
    return baseCircle.getRadius();
  }

  /**
   * Same point as getCenter: the base circle's center raised to the model altitude, returned as a
   * fresh copy.
   */
  public ILcdPoint getFocusPoint() {
    ILcd3DEditablePoint focus = baseCircle.getCenter().cloneAs3DEditablePoint();
    focus.translate3D(0., 0., altitude);
    return focus;
  }

  /**
   * Returns whether a 2D point using model coordinates is inside of this sphere.
   * The model coordinates are interpreted as lon/lat.
   *
   * @param aPoint the 2D point to check.
   * @return whether a 2D point is inside this sphere.
   */
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  /**
   * Returns whether a 2D model point is inside of this sphere.
   * The model coordinates are interpreted as lon/lat.
   *
   * @param aX the x coordinate of the point to check.
   * @param aY the y coordinate of the point to check.
   * @return whether a 2D model point is inside this sphere.
   */
  public boolean contains2D(double aX, double aY) {
    // Only the lon/lat footprint is tested, so any altitude passes; a point is inside when it lies
    // in the base circle.
    return baseCircle.contains2D(aX, aY);
  }

  /**
   * Sets the sphere's center 2D model coordinates.
   *
   * @param aPoint the point to set the center to.
   */
  public void move2D(ILcdPoint aPoint) {
    baseCircle.move2D(aPoint.getX(), aPoint.getY());
  }

  /**
   * Sets the sphere's center 2D model coordinates.
   *
   * @param aX the x coordinate to set.
   * @param aY the y coordinate to set.
   */
  public void move2D(double aX, double aY) {
    baseCircle.move2D(aX, aY);
  }

  /**
   * Translates the sphere's model location.
   * Only the 2D model coordinates are translated; the altitude is left unchanged.
   *
   * @param aDeltaX the delta changes of the 2D model X coordinate.
   * @param aDeltaY the delta changes of the 2D model Y coordinate.
   */
  public void translate2D(double aDeltaX, double aDeltaY) {
    baseCircle.translate2D(aDeltaX, aDeltaY);
  }

  /**
   * Sets the sphere's center 3D model coordinates.
   *
   * @param aPoint the point to set the center to.
   */
  public void move3D(ILcdPoint aPoint) {
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  /**
   * Sets the sphere's center 3D model coordinates.
   *
   * @param aX the x coordinate to set.
   * @param aY the y coordinate to set.
   * @param aZ the z coordinate to set.
   */
  public void move3D(double aX, double aY, double aZ) {
    // The base circle holds only lon/lat and radius, so the Z part of the move goes into the
    // altitude field.
    baseCircle.move2D(aX, aY);
    altitude = aZ;
  }

  /**
   * Translates the sphere's model location.
   * The translate delta's are expressed in 3D model coordinates.
   *
   * @param aDeltaX the delta changes of the 3D model X coordinate.
   * @param aDeltaY the delta changes of the 3D model Y coordinate.
   * @param aDeltaZ the delta changes of the 3D model Z coordinate.
   */
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    // Altitude and footprint are independent, so the order of these two steps does not matter.
    setAltitude(getAltitude() + aDeltaZ);
    translate2D(aDeltaX, aDeltaY);
  }

  /**
   * Retrieves the sphere's bounds.
   *
   * @return the sphere's bounds.
   */
  public ILcdBounds getBounds() {
    // The base circle's bounds give the lon/lat extent; the Z extent is then set to run from
    // altitude minus radius to altitude plus radius. Example: altitude 1000 and radius 200 give Z
    // from 800 with depth 400.
    ILcd3DEditableBounds bounds = baseCircle.getBounds().cloneAs3DEditableBounds();
    bounds.translate3D(0, 0, altitude - baseCircle.getRadius());
    bounds.setDepth(baseCircle.getRadius() * 2);
    return bounds;
  }


  /**
   * Returns whether a 3D point is inside of this sphere.
   * The point and the sphere's center are converted to geocentric coordinates using a default geodetic datum.
   *
   * @param aPoint the 3D point to check.
   * @return whether a 3D point is inside this sphere.
   */
  public boolean contains3D(ILcdPoint aPoint) {
    // Both points go to geocentric XYZ in meters so the distance can be compared with a radius in
    // meters, which is not possible in degrees.
    TLcdGeodeticDatum wgs84 = new TLcdGeodeticDatum();
    TLcdXYZPoint thisCenter = new TLcdXYZPoint();
    TLcdXYZPoint otherCenter = new TLcdXYZPoint();
    wgs84.llh2geocSFCT(aPoint, thisCenter);

    // The sphere's center is the base circle's center raised by the altitude, like getCenter.
    ILcd3DEditablePoint center = baseCircle.getCenter().cloneAs3DEditablePoint();
    center.translate3D(0, 0, altitude);
    wgs84.llh2geocSFCT(center, otherCenter);

    double deltaX = thisCenter.getX() - otherCenter.getX();
    double deltaY = thisCenter.getY() - otherCenter.getY();
    double deltaZ = thisCenter.getZ() - otherCenter.getZ();
    // Squared distances are compared so no square root is needed; a point exactly on the surface
    // counts as outside.
    double length2 = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
    return length2 < baseCircle.getRadius() * baseCircle.getRadius();
  }

  /**
   * Returns whether a 3D point is inside of this sphere.
   * Returns <code>true</code> if a 3D point is inside this sphere, or <code>false</code> otherwise.
   * The coordinates are interpreted as lon/lat/height.
   *
   * @param aX the x coordinate of the point to check.
   * @param aY the y coordinate of the point to check.
   * @param aZ the z coordinate of the point to check.
   * @return whether a 3D point is inside this sphere.
   */
  public boolean contains3D(double aX, double aY, double aZ) {
    return contains3D(new TLcdLonLatHeightPoint(aX, aY, aZ));
  }

  public Object clone() {
    try {
      TLcdLonLatHeightSphere sphere = (TLcdLonLatHeightSphere) super.clone();
      // The base circle is cloned so the copy and the original never share an editable circle.
      sphere.baseCircle = (ILcd2DEditableCircle) baseCircle.clone();
      sphere.altitude = altitude;
      return sphere;
    } catch (Throwable e) {
      // Rethrows whatever clone raises without wrapping it and without a throws clause.
      throw sneakyThrow(e);
    }
  }

  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // super.equals decides whether the cast below is valid for the other object.
    if (!super.equals(aObject)) {
      return false;
    }

    TLcdLonLatHeightSphere that = (TLcdLonLatHeightSphere) aObject;
    // Altitudes are compared with ==, so 0.0 and -0.0 count as equal while hashCode tells them
    // apart.
    return baseCircle.equals(that.baseCircle) &&
           (getAltitude() == that.getAltitude());
  }

  public int hashCode() {
    // Folds the 64-bit altitude bits into an int, in the same way as Double.hashCode.
    long temp = Double.doubleToLongBits(getAltitude());
    return super.hashCode() ^ baseCircle.hashCode() ^ (int) (temp ^ (temp >>> 32));
  }

  public String toString() {
    return getClass().getName() + "(baseCircle = " + baseCircle + ", altitude = " + getAltitude() + ")";
  }

  /**
   * Rethrows the given throwable unchanged, without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }
}
