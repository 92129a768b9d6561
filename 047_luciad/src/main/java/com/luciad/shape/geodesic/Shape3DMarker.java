package com.luciad.shape.geodesic;

import com.luciad.shape.PolylineShape;

/**
 * Marker interface for shapes.
 */
public interface Shape3DMarker extends PolylineShape {

}
