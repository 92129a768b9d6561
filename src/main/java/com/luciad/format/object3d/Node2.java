package com.luciad.format.object3d;

import java.util.List;

/**
 * Interface for a single node in a 3D object hierarchy.
 */
public interface Node2 {

  List<? extends Mesh> getMeshes();

  /**
   * Returned as a raw array; this interface does not fix its length or element order.
   */
  double[] getTransform();

  List<? extends Node2> getChildren();
}
