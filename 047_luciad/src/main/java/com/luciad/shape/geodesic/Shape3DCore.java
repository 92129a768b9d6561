package com.luciad.shape.geodesic;

import com.luciad.shape.PolylineShape;

/**
 * Marker interface for shapes that can be located in 3D space.
 */
public interface Shape3DCore extends PolylineShape {

}
