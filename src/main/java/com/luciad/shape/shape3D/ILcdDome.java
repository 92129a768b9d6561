package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdCircle;

/**
 * A 3D dome shape. A dome is a circle with added altitude information.
 * A circle as a base shape, together with a maximum height, are all that's needed to represent the shape.
 */
public interface ILcdDome extends ILcdCircle {

}
