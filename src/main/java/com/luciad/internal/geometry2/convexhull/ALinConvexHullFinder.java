package com.luciad.internal.geometry2.convexhull;

/**
 * <p>
 * Abstract base class for convex hull finders of a point collection.
 * </p>
 */
public abstract class ALinConvexHullFinder implements ILinConvexHullFinder {
}
