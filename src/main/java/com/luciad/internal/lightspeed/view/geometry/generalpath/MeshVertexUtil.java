/*
 * Adds vertices to an editable mesh one at a time. When a VertexIndexMap is passed, it first looks
 * the position up so that exactly equal positions share one mesh vertex index. A miss adds the
 * vertex and records it in the map, so a map and a mesh must stay paired: every index the map
 * returns has to come from this same mesh.
 */
package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;

/**
 * Adds vertices to a mesh, reusing the vertex at the same position when a {@link VertexIndexMap} is given.
 */
public final class MeshVertexUtil {

  /**
   * Holds only static helpers, so no instances are made.
   */
  private MeshVertexUtil() {
  }

  /**
   * Returns the index of a vertex of the mesh at the given position. With a vertex index map, a vertex
   * already added at exactly that position is reused; otherwise (or without a map) a new vertex is added.
   *
   * @param aX             the x coordinate
   * @param aY             the y coordinate
   * @param aZ             the z coordinate
   * @param aMeshSFCT      the mesh to add the vertex to
   * @param aVertexIndices the positions already in the mesh, or null to always add a vertex
   * @return the index of the vertex
   */
  public static int addVertex(double aX, double aY, double aZ, ALspEditable3DMesh aMeshSFCT, VertexIndexMap aVertexIndices) {
    if (aVertexIndices != null) {
      int index = aVertexIndices.get(aX, aY, aZ);
      // A negative index from the map means no vertex sits at this exact position yet. For
      // example, adding (1, 2, 3) twice with the same map returns the same index both times and
      // adds one vertex.
      if (index >= 0) {
        return index;
      }
    }
    int index = aMeshSFCT.addVertices(1);
    aMeshSFCT.setPosition(index, aX, aY, aZ);
    if (aVertexIndices != null) {
      // The vertex is recorded after its position is set, so the next call with the same
      // coordinates finds this index. Without a map, every call adds a vertex, even for a repeated
      // position.
      aVertexIndices.put(aX, aY, aZ, index);
    }
    return index;
  }

  /**
   * Same as {@link #addVertex(double, double, double, ALspEditable3DMesh, VertexIndexMap)} for a point.
   */
  public static int addPoint(ILcdPoint aPoint, ALspEditable3DMesh aMeshSFCT, VertexIndexMap aVertexIndices) {
    return addVertex(aPoint.getX(), aPoint.getY(), aPoint.getZ(), aMeshSFCT, aVertexIndices);
  }
}
