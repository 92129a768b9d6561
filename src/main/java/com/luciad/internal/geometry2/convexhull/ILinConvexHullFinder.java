/*
 * Contract for building a convex hull from shapes and checking which shapes it supports.
 */
package com.luciad.internal.geometry2.convexhull;

import com.luciad.shape.ILcdShape;

public interface ILinConvexHullFinder {

  public ILcdShape convexHull(ILcdShape... aShapes);

  public boolean supportsShape(ILcdShape aShape);
}
