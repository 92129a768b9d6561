package com.luciad.internal.fusion.core.vector;

import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;

/**
 * Interface to represent a ring of a polygon in a LIN document.
 */
public interface ILinPolygonRing extends ILcdPointList2, ILcdPolygon, ILcdRing {
}
