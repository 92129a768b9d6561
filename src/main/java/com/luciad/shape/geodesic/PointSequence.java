package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.shape2D.MutablePolyline2D;

/**
 * A shape implemented as a sequence of points. Most methods are provided by its superinterfaces.
 */
public interface PointSequence extends ILcd3DEditableShape,
                                       PointList,
                                       MutablePolyline2D {

}
