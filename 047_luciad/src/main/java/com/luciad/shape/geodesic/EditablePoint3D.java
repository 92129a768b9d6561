package com.luciad.shape.geodesic;

/**
 * This interface gives the possibility to manipulate the 3 coordinates of a
 * single point.
 */
public interface EditablePoint3D extends Movable3D, com.luciad.shape.shape2D.MutablePoint2D2 {}
