package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.ArcShape;

/**
 * An editable 3D point list that is also an {@link ArcShape}.
 */
public interface Oriented extends ArcShape, ILcd3DEditableShape, PointList {

}
