package com.luciad.internal.fusion.core.points;

import com.luciad.shape.CurveList;
import com.luciad.shape.CurveProvider;
import com.luciad.shape.ILcdShapeList;

/**
 * View on curve feature shapes.
 */
public interface CurveFeatureView extends ILcdShapeList, CurveList, CurveProvider {
}
