package com.luciad.shape.geodesic;

import com.luciad.shape.ILcdCircle;

/**
 * Marker interface for shapes that can be located in 3D space.
 */
public interface Shape3DCore extends ILcdCircle {

}
