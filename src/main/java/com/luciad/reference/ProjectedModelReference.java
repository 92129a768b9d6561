package com.luciad.reference;

import com.luciad.projection.ProjectionModel;

/**
 * Model reference that maps geodetic coordinates to planar coordinates by use of a projection
 * and grid parameters.
 */
public interface ProjectedModelReference extends GeodeticModelReference {

  /**
   * Returns the projection associated to this referencing system
   *
   * @return the projection
   */
  public ProjectionModel getProjection();

  /**
   * Returns the false easting parameter of the grid.
   *
   * @return the false easting value
   */
  public double getFalseEasting();

  /**
   * Returns the false northing parameter of the grid.
   *
   * @return the false northing value
   */
  public double getFalseNorthing();

  /**
   * Returns the scale parameter of the grid.
   *
   * @return the scale value
   */
  public double getScale();

  /**
   * Returns the unit of measure parameter of the grid.
   *
   * @return the unit of measure parameter
   */
  public double getUnitOfMeasure();

  /**
   * Returns the rotation of the grid axes, in radians.
   *
   * @return the rotation value
   */
  public double getRotation();

  /**
   * Returns the latitude of the origin of this projected model reference.
   */
  public double getOriginLatitude();

  /**
   * Returns the longitude of the origin of this projected model reference.
   */
  public double getOriginLongitude();
}
