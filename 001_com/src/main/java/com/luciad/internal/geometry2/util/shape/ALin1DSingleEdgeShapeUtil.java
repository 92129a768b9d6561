package com.luciad.internal.geometry2.util.shape;

/**
 * <p>
 * Abstract extension of {@link ALin1DShapeUtil} for 1D shapes
 * that are composed of a single edge.
 * </p>
 */
public abstract class ALin1DSingleEdgeShapeUtil extends ALin1DShapeUtil {
}
