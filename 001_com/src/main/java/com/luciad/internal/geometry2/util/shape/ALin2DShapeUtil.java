package com.luciad.internal.geometry2.util.shape;

/**
 * <p>
 * Abstract extension of {@link ALinShapeUtil} for 2D shapes.
 * </p>
 */
public abstract class ALin2DShapeUtil extends ALinShapeUtil {
}
