package com.luciad.internal.geometry2.util.shape;

/**
 * <p>
 * Abstract extension of {@link ALinShapeUtil} for 1D shapes.
 * </p>
 */
public abstract class ALin1DShapeUtil extends ALinShapeUtil {
}
