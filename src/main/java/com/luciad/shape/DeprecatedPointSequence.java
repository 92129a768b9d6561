package com.luciad.shape;

/**
 * A <code>DeprecatedPointSequence</code> represents a sequence of <code>Point2</code> values.
 *
 * @deprecated
 */

@Deprecated
public interface DeprecatedPointSequence extends EllipseShape {
}
