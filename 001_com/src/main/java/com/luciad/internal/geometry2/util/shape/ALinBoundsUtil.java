package com.luciad.internal.geometry2.util.shape;

/**
 * <p>
 * Abstract extension of {@link ALin2DShapeUtil} for ILcdBounds.
 * </p>
 */
public abstract class ALinBoundsUtil extends ALin2DShapeUtil {
}
