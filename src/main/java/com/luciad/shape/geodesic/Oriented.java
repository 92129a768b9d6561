package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.ILcdPolygon;

/**
 * An editable 3D point list that is also an {@link ArcShape}.
 */
public interface Oriented extends ILcdPolygon, ILcd3DEditableShape, PointList {

}
