/*
 * Longitude-latitude bounds in degrees that may cross the ±180 meridian; when right is below left,
 * the longitude range wraps around. A flag marks bounds that span every longitude, set by the
 * three-argument constructor or when extendTo makes left and right meet. Latitude is kept as a
 * plain interval. extendTo widens it directly and grows whichever longitude side is nearer,
 * measured eastward.
 */
package com.luciad.internal.fusion.core.points;

public class PreciseLonLatBounds implements Envelope2D {

  private static final double MIN_LONGITUDE = -180.0;
  private static final double MAX_LONGITUDE = 180.0;

  /**
   * Once true, containsLongitude accepts every longitude and extendTo no longer moves left or
   * right.
   */
  private boolean closedHorizontally = false;
  private double left;
  private double lower;
  private double right;
  private double upper;

  public PreciseLonLatBounds(double left, double lower, double right, double upper) {
    this.left = left;
    this.lower = lower;
    this.right = right;
    this.upper = upper;
  }

  /**
   * Construct a bounds that spans all longitudes between the given latitudes.
   */
  public PreciseLonLatBounds(double longitude, double lower, double upper) {
    closedHorizontally = true;
    this.left = longitude;
    this.lower = lower;
    this.right = longitude;
    this.upper = upper;
  }

  public PreciseLonLatBounds(PreciseLonLatBounds copy) {
    closedHorizontally = copy.closedHorizontally;
    left = copy.left;
    lower = copy.lower;
    right = copy.right;
    upper = copy.upper;
  }

  @Override
  public void extendTo(double longitude, double latitude) {
    lower = lower <= latitude ? lower : latitude;
    upper = upper >= latitude ? upper : latitude;
    // Latitude has already been widened; a longitude already inside the range moves neither side.
    if (!containsLongitude(longitude) && !closedHorizontally) {
      double dLeft = angularDistance(longitude, left);
      // dLeft is the eastward distance from the new longitude to left, and dRight the eastward
      // distance from right to it; the shorter side moves. With bounds 170 to 175 and longitude
      // -175, dLeft is 345 and dRight is 10, so right becomes -175 and the range wraps.
      double dRight = angularDistance(right, longitude);
      if (dLeft < dRight) {
        left = longitude;
      } else {
        right = longitude;
      }
      // Only exact equality closes the bounds; sides that merely come close do not.
      if (left == right){
        closedHorizontally = true;
      }
    }
  }

  @Override
  public void extendWith(Envelope2D envelope) {
    throw new UnsupportedOperationException();
  }

  /**
   * Measures eastward from fromLon to toLon, wrapping at 180; from 170 to -170 gives 10 + 10 = 20.
   */
  private double angularDistance(double fromLon, double toLon) {
    if (fromLon <= toLon) {
      return toLon - fromLon;
    } else {
      return MAX_LONGITUDE - fromLon + (toLon - MIN_LONGITUDE);
    }
  }

  @Override
  public boolean contains(double longitude, double latitude) {
    return latitude >= lower && latitude <= upper && containsLongitude(longitude);
  }

  @Override
  public boolean intersects(Envelope2D e) {
    // Latitudes must overlap. For longitude, the other envelope's min or max must fall in this
    // range, or the other envelope must contain this left edge at its own lower latitude.
    return lower <= e.getMaxY() && upper >= e.getMinY() &&
           (containsLongitude(e.getMinX()) || containsLongitude(e.getMaxX()) ||
            e.contains(left, e.getMinY()));
  }

  @Override
  public boolean containsPoint(double x, double y) {
    return x == left || y == lower || x == right || y == upper;
  }

  private boolean containsLongitude(double longitude) {
    if (closedHorizontally){
      return true;
    }
    // When right is below left the range wraps, so a longitude is inside if it lies from -180 to
    // right or from left to 180. Left 170 and right -170 contain 175 and -175 but not 0.
    if (right >= left) {
      return longitude >= left && longitude <= right;
    }
    return longitude >= MIN_LONGITUDE && longitude <= right ||
           longitude >= left && longitude <= MAX_LONGITUDE;
  }

  public boolean isClosedHorizontally(){
    return closedHorizontally;
  }

  @Override
  public double getMinX() {
    return left;
  }

  @Override
  public double getMaxX() {
    return right;
  }

  @Override
  public double getMinY() {
    return lower;
  }

  @Override
  public double getMaxY() {
    return upper;
  }

  public PreciseLonLatBounds copy2(){
    return new PreciseLonLatBounds(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    PreciseLonLatBounds that = (PreciseLonLatBounds)o;

    if (closedHorizontally != that.closedHorizontally) {
      return false;
    }
    if (Double.compare(that.right, right) != 0) {
      return false;
    }
    if (Double.compare(that.upper, upper) != 0) {
      return false;
    }
    if (Double.compare(that.left, left) != 0) {
      return false;
    }
    if (Double.compare(that.lower, lower) != 0) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Both +0.0 and -0.0 compare equal to +0.0 here and hash to 0. equals uses Double.compare,
    // which tells them apart.
    temp = left != +0.0d ? Double.doubleToLongBits(left) : 0L;
    result = (int)(temp ^ (temp >>> 32));
    temp = lower != +0.0d ? Double.doubleToLongBits(lower) : 0L;
    result = 31 * result + (int)(temp ^ (temp >>> 32));
    temp = right != +0.0d ? Double.doubleToLongBits(right) : 0L;
    result = 31 * result + (int)(temp ^ (temp >>> 32));
    temp = upper != +0.0d ? Double.doubleToLongBits(upper) : 0L;
    result = 31 * result + (int)(temp ^ (temp >>> 32));
    // The flag goes into the hash, so bounds that differ only in closedHorizontally usually hash
    // apart, matching equals.
    result = 31 * result + (closedHorizontally ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TLfnPreciseLonLatBounds{" +
           "ClosedHorizontally=" + closedHorizontally +
           ", Left=" + left +
           ", Right=" + right +
           ", Lower=" + lower +
           ", Upper=" + upper +
           '}';
  }

  @Override
  public Envelope2D copy() {
    return copy2();
  }
}
