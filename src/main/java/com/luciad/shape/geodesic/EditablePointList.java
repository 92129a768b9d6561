package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.shape2D.MutableCircle2D;

/**
 * A {@link MutableCircle2D} that can also be moved in 3D.
 */
public interface EditablePointList
    extends ILcd3DEditableShape, Shape3DMarker, MutableCircle2D {

}
