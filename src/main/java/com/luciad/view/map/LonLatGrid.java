package com.luciad.view.map;

import java.io.Serializable;

/**
 * Grid based on longitude-latitude steps, expressed in decimal degrees.
 */
public class LonLatGrid implements Serializable, Cloneable {

  /**
   * All four values are in decimal degrees. The setters enforce ranges, but the constructors store
   * their arguments unchecked, so a zero or negative increment can only come in through a
   * constructor.
   */
  private double deltaLat;
  private double deltaLon;
  private double originLat;
  private double originLon;

  /**
   * Creates a new LonLatGrid with default values: 10 degree increments and the origin at (0,0)
   */
  public LonLatGrid() {
    this(10, 10);
  }

  /**
   * Creates a new LonLatGrid with the given increments and the origin at (0,0).
   *
   * @param deltaLon  increment in longitude
   * @param deltaLat  increment in latitude
   */
  public LonLatGrid(double deltaLon, double deltaLat) {
    this(deltaLon, deltaLat, 0.0, 0.0);
  }

  /**
   * Creates a new LonLatGrid with the given deltaLat, deltaLon, originLat and originLon.
   *
   * @param deltaLon  increment in longitude
   * @param deltaLat  increment in latitude
   * @param originLon the longitude of the origin
   * @param originLat the latitude of the origin
   */
  public LonLatGrid(double deltaLon, double deltaLat, double originLon, double originLat) {
    this.deltaLat = deltaLat;
    this.deltaLon = deltaLon;
    this.originLat = originLat;
    this.originLon = originLon;
  }

  /**
   * Creates a new LonLatGrid, based on the given grid (copy construction).
   */
  public LonLatGrid(LonLatGrid other) {
    // Copies through the getters, so a subclass that overrides them decides what gets copied. A
    // null argument throws NullPointerException.
    this(other.getDeltaLon(), other.getDeltaLat(), other.getOriginLon(), other.getOriginLat());
  }


  /**
   * Retrieves the latitude increment
   *
   * @return the increment in latitude, expressed in decimal degrees
   */
  public double getDeltaLat() {
    return deltaLat;
  }

  /**
   * Sets the latitude increment
   *
   * @param deltaLat a strictly positive value
   */
  public void setDeltaLat(double deltaLat) {
    // NaN fails this test and is rejected. Positive infinity passes and is stored.
    if (deltaLat > 0) {
      this.deltaLat = deltaLat;
    } else {
      throw new IllegalArgumentException(
          "The latitude increment on a lon lat grid should be strictly positive.");
    }
  }

  /**
   * Retrieves the longitude increment
   *
   * @return the increment in longitude, expressed in decimal degrees
   */
  public double getDeltaLon() {
    return deltaLon;
  }

  /**
   * Sets the longitude increment
   *
   * @param deltaLon a strictly positive value
   */
  public void setDeltaLon(double deltaLon) {
    if (deltaLon > 0) {
      this.deltaLon = deltaLon;
    } else {
      throw new IllegalArgumentException(
          "The latitude increment on a lon lat grid should be strictly positive.");
    }
  }

  /**
   * Retrieves the latitude of the origin
   *
   * @return the latitude of the origin, expressed in decimal degrees
   */
  public double getOriginLat() {
    return originLat;
  }

  /**
   * Sets the latitude of the origin
   *
   * @param originLat a latitude value in the interval [-90,90]
   */
  public void setOriginLat(double originLat) {
    // Both bounds are inclusive. NaN fails both comparisons and is therefore accepted.
    if (originLat < -90 || originLat > 90) {
      throw new IllegalArgumentException(
          "The latitude of the origin should be inside the interval [-90, 90].");
    } else {
      this.originLat = originLat;
    }
  }

  /**
   * Retrieves the longitude of the origin
   *
   * @return the longitude of the origin, expressed in decimal degrees
   */
  public double getOriginLon() {
    return originLon;
  }

  /**
   * Sets the longitude of the origin
   *
   * @param originLon a longitude value in the interval [-180,180]
   */
  public void setOriginLon(double originLon) {
    // Same inclusive check, for [-180, 180]. NaN is accepted here as well.
    if (originLon < -180.0 || originLon > 180.0) {
      throw new IllegalArgumentException(
          "The latitude of the origin should be inside the interval [-90, 90].");
    } else {
      this.originLon = originLon;
    }
  }

  @Override
  public String toString() {
    // Prints the latitude step before the longitude step, the reverse of the constructor argument
    // order. The origin is not included.
    return "Grid [" + deltaLat + "," + deltaLon + "]";
  }

  @Override
  public Object clone() {
    try {
      // Every field is a double, so the shallow copy is already independent of the original. The
      // class is Cloneable, so the catch cannot run for it or for its subclasses.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
