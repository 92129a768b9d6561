package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.shape2D.MutableCircle2D;

/**
 * A shape that can be moved in 3D and combines {@link Shape3DCore} with {@link MutableCircle2D}.
 */
public interface Shape3DSurface extends ILcd3DEditableShape, Shape3DCore, MutableCircle2D {

}
