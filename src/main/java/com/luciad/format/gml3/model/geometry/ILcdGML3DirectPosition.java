package com.luciad.format.gml3.model.geometry;

/**
 * A GML 3 direct position (gml:DirectPositionType): the coordinates of a position in a coordinate
 * reference system.
 */
public interface ILcdGML3DirectPosition {

  /**
   * The coordinate along the given axis (0 for the first axis).
   */
  double getCoordinate(int aIndex);
}
