package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.shape2D.MutablePolygon2D;

/**
 * A shape that is defined by a list of points and that can be moved in 3D.
 */
public interface PointPairShape extends Ellipse2D2, ILcd3DEditableShape, PointList, MutablePolygon2D {

}
