package com.luciad.shape.shape3D;

import com.luciad.shape.shape2D.ILcd2DEditableCircle;

/**
 * A 3D editable sphere shape. A sphere is a 3D object with a circle as a base shape,
 * together with a height.
 */
public interface ILcd3DEditableSphere extends ILcd2DEditableCircle, ILcd3DEditableShape,ILcdSphere {

}
