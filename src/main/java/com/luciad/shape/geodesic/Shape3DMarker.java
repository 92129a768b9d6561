package com.luciad.shape.geodesic;

import com.luciad.shape.ILcdCircle;

/**
 * Marker interface for shapes.
 */
public interface Shape3DMarker extends ILcdCircle {

}
