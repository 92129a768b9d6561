package com.luciad.format.gml3.model.geometry;

/**
 * A GML 3 polygon (gml:PolygonType).
 */
public interface ILcdGML3Polygon {
}
