package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
/**
 * This interface gives the possibility to manipulate the 3 coordinates of a
 * single point.
 */
public interface EditablePoint3D extends ILcd3DEditableShape, com.luciad.shape.shape2D.ILcd2DEditablePoint {}
