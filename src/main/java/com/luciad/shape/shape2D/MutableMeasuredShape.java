package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdShapeList;

/**
 * MutableMeasuredShape geeft functionaliteit voor het muteren van
 * MeasuredShape-instanties.
 * Property-setters
 * <ol>
 * <li> basisshape
 * <li> beginmaat
 * <li> offset
 * <li> lengte
 * <li> eindmaat
 * </ol>
 */
public interface MutableMeasuredShape extends ReadableMeasuredShape {



  /**
   * Sets the shape first, then the start measure, the offset and the length.
   */
  public void setMeasures(ILcdShapeList theCollection, double m, double offset, double length);

  /**
   * The base shape whose measures the start measure, offset and length refer to.
   */
  public void setShape(ILcdShapeList theShape);

  /**
   * Set the starting measure of the multi-shape.
   *
   * @param from starting measure
   */
  public void setFromMeasure(double from);

  /**
   * The offset is the distance from the start measure to the start of this part.
   */
  public void setOffset(double offset);

  /**
   * Set the length
   *
   * @param d the new length
   */
  public void setLength(double d);

  /**
   * Wijzig de eindmaat
   *
   * @param to de eindmaat
   */
  public void setMeasureEnd(double to);

}
