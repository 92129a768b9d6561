package com.luciad.internal.geometry2.util.shape;

/**
 * <p>
 * Abstract extension of {@link ALin2DShapeUtil} for ILcdEllipse.
 * </p>
 */
public abstract class ALinEllipseUtil extends ALin2DShapeUtil {
}
