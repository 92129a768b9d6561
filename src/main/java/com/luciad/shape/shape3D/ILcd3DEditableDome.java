package com.luciad.shape.shape3D;

import com.luciad.shape.shape2D.ILcd2DEditableCircle;

/**
 * A 3D editable dome shape. A dome is a circle with added altitude information.
 * A circle as a base shape, together with a maximum height, are all that's needed to represent the shape.
 */
public interface ILcd3DEditableDome extends ILcd2DEditableCircle, ILcd3DEditableShape, ILcdDome {
}
