package com.luciad.shape;

/**
 * Defines an equivalent to ILcdCurve that is always a closed curve.
 * This means that {@link #getStartPoint() the start point} and {@link #getEndPoint() the end point} are the same point.
 */
public interface ILcdRing extends ILcdCurve {
}
