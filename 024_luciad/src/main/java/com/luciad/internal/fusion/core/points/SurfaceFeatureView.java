package com.luciad.internal.fusion.core.points;

import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.SurfaceList;
import com.luciad.shape.SurfaceProvider;

/**
 * View on surface feature shapes.
 */
public interface SurfaceFeatureView extends ILcdShapeList, SurfaceList, SurfaceProvider {
}
