/*
 * Presents the vertices of a vertex list as a read-only list.
 */
package com.luciad.internal.earth.tileset;

import com.luciad.internal.earth.util.TLinVector3d;

import java.util.AbstractList;

import org.hiranabe.vecmath.Vector3d;

class TLinEarthVertexArray2VertexList$1
        extends AbstractList {
  private TLinVector3d vertex;

  TLinEarthVertexArray2VertexList vertexList;

  /**
   * Fills one shared vertex object and returns it, so each call overwrites the point returned
   * before.
   */
  public Vector3d getVertex(int index) {
    vertexList.getPoint(index, vertex);
    return vertex;
  }

  @Override
  public int size() {
    return vertexList.getNumVertices();
  }

  @Override
  public Object get(int i) {
    return getVertex(i);
  }
}
