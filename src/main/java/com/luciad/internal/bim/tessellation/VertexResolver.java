package com.luciad.internal.bim.tessellation;

import org.hiranabe.vecmath.Point3d;

/**
 * A vertex resolver returns a vertex key for a given input point.
 */
public interface VertexResolver {

  /**
   * Resolve a key for the point. Implementations should take care that two 'near' vertices return the same key.
   *
   * @param point The point to resolve
   * @return A key that is similar for all 'near' points, allowing shared vertices.
   */
  VertexKey resolve(Point3d point);
}
