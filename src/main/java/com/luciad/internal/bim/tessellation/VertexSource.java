package com.luciad.internal.bim.tessellation;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * A vertex source is a view on a collection of vertices describing a point in 3D and a normal.
 */
public interface VertexSource {

  /**
   * Returns the coordinate of the vertex with the given index.
   *
   * @param index the index of the vertex in the source
   *
   * @return the coordinate
   */
  Point3d getPoint(int index);

  /**
   * Returns the normal of the vertex with the given index.
   *
   * @param index the index of the vertex in the source
   * @return the normal
   */
  Vector3d getNormal(int index);

  /**
   * PolygonTessellator passes the mesh builder as the source, so this count grows as vertices are
   * added.
   */
  int getVertexCount();
}
