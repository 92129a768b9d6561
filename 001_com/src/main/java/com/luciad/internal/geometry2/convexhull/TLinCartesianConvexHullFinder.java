package com.luciad.internal.geometry2.convexhull;

/**
 * <p>
 * Class to find the convex hull of a point collection in a cartesian reference.
 * </p>
 */
public class TLinCartesianConvexHullFinder extends ALinConvexHullFinder {
}
