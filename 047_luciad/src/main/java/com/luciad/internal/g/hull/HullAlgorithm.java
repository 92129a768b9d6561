package com.luciad.internal.g.hull;

import com.luciad.shape.Shape2;

/**
 * Hull computation over shapes; isSupported tells which shape types an implementation accepts.
 */
public interface HullAlgorithm {
  Shape2 convexHull(Shape2 ... shapes);
  boolean isSupported(Shape2 shape2);
}
