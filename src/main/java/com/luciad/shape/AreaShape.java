package com.luciad.shape;

/**
 * An <code>AreaShape</code> represents an arbitrary 2D shape.
 */

public interface AreaShape extends ILcdCurve {
}
