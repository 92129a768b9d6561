/*
 * An axis-aligned box given by its lower and upper corner positions, together with the name of the
 * reference system those corners are expressed in.
 */
package com.luciad.format.gml3.model.geometry;

/**
 * A GML 3 envelope (gml:EnvelopeType): the box between two corner positions, in the coordinate
 * reference system that its srsName names.
 */
public interface ILcdGML3Envelope {

  ILcdGML3DirectPosition getLowerCorner();

  ILcdGML3DirectPosition getUpperCorner();

  /**
   * The identifier of the coordinate reference system of the corners (such as EPSG:4326), or null.
   */
  String getSrsName();
}
