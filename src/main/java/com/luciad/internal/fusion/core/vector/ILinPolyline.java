package com.luciad.internal.fusion.core.vector;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolyline;

/**
 * interface for a LIN polyline or curve.
 *
 */
public interface ILinPolyline extends ILcdCurve, ILcdPointList2, ILcdPolyline {
}
