package com.luciad.internal.geometry2.util.shape;

/**
 * <p>
 * Abstract extension of {@link ALin1DSingleEdgeShapeUtil} for ILcdArc.
 * </p>
 */
public abstract class ALinArcUtil extends ALin1DSingleEdgeShapeUtil {
}
