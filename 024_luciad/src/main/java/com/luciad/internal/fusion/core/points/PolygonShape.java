package com.luciad.internal.fusion.core.points;

import com.luciad.shape.shape3d.Polygon3D;

/**
 * A polygon shape.
 */
public interface PolygonShape extends SurfaceFeatureView, PointList, Polygon3D {

}
