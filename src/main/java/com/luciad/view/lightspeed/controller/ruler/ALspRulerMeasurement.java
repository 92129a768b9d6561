package com.luciad.view.lightspeed.controller.ruler;

import java.util.List;

/**
 * This class stores the actual measurement results in terms of total length and, if required, the length and azimuth of the individual segments.
 */
public abstract class ALspRulerMeasurement {

  /**
   * Returns the length of the total path.
   *
   * @return the total path length.
   */
  public abstract double getTotalLength();

  /**
   * Returns the segments that comprise the complete path.
   *
   * @return the segments that comprise the complete path.
   */
  public abstract List<ALspRulerMeasurement.Segment> getSegments();

  /**
   * Holds information for an individual segment of the path.
   */
  public static class Segment {

    /**
     * Values are stored as given; no range or unit check is made.
     */
    private double length;
    private double azimuth;

    /**
     * The constructor of this class
     * @param aLength the length of this segment.
     * @param aAzimuth the azimuth of this segment.
     */
    public Segment(double aLength, double aAzimuth) {
      // The constructor has no validation, so negative or NaN lengths and any azimuth are kept as
      // passed.
      length = aLength;
      azimuth = aAzimuth;
    }

    /**
     * Returns the length of the segment.
     *
     * @return the segment length.
     */
    public double getLength() {
      return length;
    }

    /**
     * Returns the azimuth of the segment.
     *
     * @return the segment azimuth.
     */
    public double getAzimuth() {
      return azimuth;
    }

  }
}
