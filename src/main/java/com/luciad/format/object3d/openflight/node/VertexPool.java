/*
 * Maps integer offsets to VertexArrays. Adding an offset again replaces the earlier entry, and an
 * unknown offset returns null.
 */
package com.luciad.format.object3d.openflight.node;

import java.util.Hashtable;

public class VertexPool {

  private Hashtable vertices;

  public VertexPool() {
    vertices = new Hashtable(0, 100);
  }

  public void addVertex(Integer aOffset, VertexArrays aVertexArrays) {
    vertices.put(aOffset, aVertexArrays);
  }

  public VertexArrays getVertex(int aOffset) {
    return (VertexArrays) vertices.get(aOffset);
  }
}
