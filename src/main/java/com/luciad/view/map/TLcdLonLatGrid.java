package com.luciad.view.map;

import java.io.Serializable;

/**
 * Represents a geodetic grid composed of pairs (Lat, Lon).
 */
public class TLcdLonLatGrid implements Serializable, Cloneable {
  private double deltaLat;
  private double deltaLon;
  private double originLat;
  private double originLon;

  /**
   * Default constructor. Increments of 10 degrees, origin is at [0,0].
   */
  public TLcdLonLatGrid() {
    // Unlike the setters, the constructors store their arguments without any range check, so a
    // grid built here can hold a zero or negative increment or an origin outside [-90, 90] x
    // [-180, 180].
    this(10.0, 10.0, 0, 0);
  }

  /**
   * Constructor. Origin is at [0,0].
   *
   * @param aDeltaLon The value of the increment of longitude between two lines. (in degrees)
   * @param aDeltaLat The value of the increment of latitude between two lines. (in degrees)
   */
  public TLcdLonLatGrid(double aDeltaLon,
                        double aDeltaLat) {
    this(aDeltaLon, aDeltaLat, 0, 0);
  }

  /**
   * Constructor
   *
   * @param aDeltaLon  The value of the increment of longitude between two lines. (in degrees)
   * @param aDeltaLat  The value of the increment of latitude between two lines. (in degrees)
   * @param aOriginLon The longitude of the origin. (in degrees)
   * @param aOriginLat The latitude of the origin. (in degrees)
   */
  public TLcdLonLatGrid(double aDeltaLon,
                        double aDeltaLat,
                        double aOriginLon,
                        double aOriginLat) {
    // Parameter order is (lon, lat) while the fields are assigned lat first; swapping the
    // arguments silently transposes the grid spacing.
    deltaLat = aDeltaLat;
    deltaLon = aDeltaLon;

    originLat = aOriginLat;
    originLon = aOriginLon;
  }


  /**
   * Copy constructor. Initializes this grid with the parameters of the given grid.
   *
   * @param aLonLatGrid the given grid
   **/
  public TLcdLonLatGrid(TLcdLonLatGrid aLonLatGrid) {
    // Copies through the getters, so a subclass overriding them decides what gets copied.
    this(aLonLatGrid.getDeltaLon(),
         aLonLatGrid.getDeltaLat(),
         aLonLatGrid.getOriginLon(),
         aLonLatGrid.getOriginLat());
  }

  /**
   * Getter
   *
   * @return the value of the latitude increment between two lines.
   */
  public double getDeltaLat() {
    return deltaLat;
  }

  /**
   * Setter. Only positive values are accepted.
   *
   * @param aDeltaLat the value of the latitude increment between two lines.
   */
  public void setDeltaLat(double aDeltaLat) {
    // The test is strict, so zero and negative values are rejected; NaN also fails the comparison
    // and is rejected.
    if (aDeltaLat > 0) {
      deltaLat = aDeltaLat;
    } else {
      throw new IllegalArgumentException("The latitude increment on a lon lat grid should be strictly positive.");
    }
  }

  /**
   * Getter
   *
   * @return the value of the longitude increment between two lines.
   */
  public double getDeltaLon() {
    return deltaLon;
  }

  /**
   * Setter. Only positive values are accepted.
   *
   * @param aDeltaLon the value of the longitude increment between two lines.
   */
  public void setDeltaLon(double aDeltaLon) {
    if (aDeltaLon > 0) {
      deltaLon = aDeltaLon;
    } else {
      // The message mentions latitude although this setter checks the longitude increment.
      throw new IllegalArgumentException("The latitude increment on a lon lat grid should be strictly positive.");
    }
  }

  /**
   * Getter
   *
   * @return the value of the latitude of the origin of the grid.
   */
  public double getOriginLat() {
    return originLat;
  }

  /**
   * Setter. Only value inside the interval [-90; 90] are acceptable.
   *
   * @param aOriginLat the value of the latitude of the origin of the grid.
   */
  public void setOriginLat(double aOriginLat) {
    // Both bounds are inclusive, so the poles are accepted; NaN passes both comparisons and is
    // stored.
    if (aOriginLat < -90 || aOriginLat > 90) {
      throw new IllegalArgumentException("The latitude of the origin should be inside the interval [-90, 90].");
    } else {
      originLat = aOriginLat;
    }
  }

  /**
   * Getter
   *
   * @return the value of the longitude of the origin of the grid.
   */
  public double getOriginLon() {
    return originLon;
  }

  /**
   * Setter. Only values inside the interval [-180; 180] are acceptable.
   *
   * @param aOriginLon the value of the longitude of the origin.
   */
  public void setOriginLon(double aOriginLon) {
    // Both bounds are inclusive; NaN passes both comparisons and is stored. The message mentions
    // latitude and [-90, 90] although the check is on longitude and [-180, 180].
    if (aOriginLon < -180 || aOriginLon > 180) {
      throw new IllegalArgumentException("The latitude of the origin should be inside the interval [-90, 90].");
    } else {
      originLon = aOriginLon;
    }
  }

  /**
   * Creates a string version of this object.
   */
  public String toString() {
    // Only the increments appear, latitude first; two grids with different origins print the same.
    return "Grid [" + deltaLat + "," + deltaLon + "]";
  }

  /**
   * Clones this object.
   *
   * @return The cloned object.
   */
  public Object clone() {
    try {
      // All fields are primitive doubles, so the shallow copy from Object.clone fully separates
      // the clone from this grid.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Cloneable is implemented, so this branch is not expected to run.
      throw new InternalError("Clone not supported for class "+getClass().getName());
    }
  }
}
