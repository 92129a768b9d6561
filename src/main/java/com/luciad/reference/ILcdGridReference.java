package com.luciad.reference;

import com.luciad.projection.ILcdProjection;

/**
 * <p> Defines a coordinate reference, using Cartesian coordinates form a Projection
 * in combination with an ILcdGeodeticDatum.</p>
 */
public interface ILcdGridReference extends ILcdGeoReference {

  /**
   * Returns the projection model for this model reference. Do not change this
   * object, if you do so, use a clone.
   * @return the projection model.
   */
  public ILcdProjection getProjection();

  /**
   * Returns the false easting offset. This offset is needed to describe the
   * coordinates as positive values.
   * @return the false easting offset.
   */
  public double getFalseEasting();

  /**
   * Returns the false northing offset. This offset is needed to describe the
   * coordinates as positive values.
   * @return the false northing offset.
   */
  public double getFalseNorthing();

  /**
   * Returns the scale to apply to the projected coordinates, to make up for
   * scaling errors. Set this to 1.0 to use projected coordinates unchanged.
   * @return the scale to apply to the projected coordinates.
   */
  public double getScale();

  /**
   * Returns the unit of measure of the projected coordinates, expressed in
   * meters.
   * @return the unit of measure of the projected coordinates.
   */
  public double getUnitOfMeasure();

  /**
   * The counter clockwise rotation relative to its projection.
   * @return the counter clockwise rotation.
   */
  public double getRotation();

  /**
   * Returns the precomputed cosine of the rotation angle as defined in
   * <code>getRotation()</code>.
   * @return the cosine of the rotation.
   */
  public double getCosRotation();

  /**
   * Returns the precomputed sine of the rotation angle as defined in
   * <code>getRotation()</code>.
   * @return the sine of the rotation.
   */
  public double getSinRotation();

}
