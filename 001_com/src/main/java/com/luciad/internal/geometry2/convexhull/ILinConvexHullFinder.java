package com.luciad.internal.geometry2.convexhull;

/**
 * <p>
 * Interface for convex hull finder implementations.
 * </p>
 */
public interface ILinConvexHullFinder {
}
