package com.luciad.internal.geometry2.convexhull;

/**
 * <p>
 * Class to find the convex hull of a point collection on a sphere.
 * </p>
 */
public class TLinSphericalConvexHullFinder extends ALinConvexHullFinder {
}
