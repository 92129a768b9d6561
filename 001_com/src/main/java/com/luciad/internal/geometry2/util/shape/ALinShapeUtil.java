package com.luciad.internal.geometry2.util.shape;

/**
 * <p>
 * Abstract base class for shape utilities.
 * </p>
 */
public abstract class ALinShapeUtil {
}
