package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdCircle;

/**
 * A 3D sphere shape. A sphere is a 3D object with a circle as a base shape,
 * together with a height.
 */
public interface ILcdSphere extends ILcdCircle {

}
