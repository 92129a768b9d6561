package com.luciad.shape;

/**
 * An ILcdCircularArc for which the center coordinates are explicitly provided.
 *
 */
public interface ILcdCircularArcByCenterPoint extends ILcdCircularArc {
}
