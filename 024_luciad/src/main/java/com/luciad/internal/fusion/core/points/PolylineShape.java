package com.luciad.internal.fusion.core.points;

import com.luciad.shape.shape3d.Polyline3D;

/**
 * A polyline shape.
 */
public interface PolylineShape extends CurveFeatureView, PointList, Polyline3D {
}
