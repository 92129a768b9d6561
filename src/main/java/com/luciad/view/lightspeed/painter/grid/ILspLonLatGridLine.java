/*
 * Describes a grid line by its category and position; GeorefGridStyler reads getDegrees to decide
 * the line's level.
 */
package com.luciad.view.lightspeed.painter.grid;

/**
 * A line of a lon/lat grid: a meridian or a parallel at a number of degrees.
 */
public interface ILspLonLatGridLine {

  /**
   * Whether a grid line is a meridian (constant longitude) or a parallel (constant latitude).
   */
  enum Category {
    MERIDIAN,
    PARALLEL
  }

  Category getCategory();

  /**
   * The longitude of a meridian or the latitude of a parallel, in degrees.
   */
  double getDegrees();
}
