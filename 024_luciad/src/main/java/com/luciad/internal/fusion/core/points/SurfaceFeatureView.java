package com.luciad.internal.fusion.core.points;

import com.luciad.shape.ShapeList;
import com.luciad.shape.SurfaceList;
import com.luciad.shape.SurfaceProvider;

/**
 * View on surface feature shapes.
 */
public interface SurfaceFeatureView extends ShapeList, SurfaceList, SurfaceProvider {
}
