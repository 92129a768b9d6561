/*
 * Leaf node whose vertex indices are resolved to VertexArrays through the VertexPool of the
 * nearest HeaderRecord ancestor. Adding a child always throws.
 */
package com.luciad.format.object3d.openflight.node;

import java.util.Objects;

public class VertexListNode extends BaseNode {

  private VertexArrays[] vertices;

  public VertexListNode(Node2 aParent) {
    super(aParent);
  }

  public void resolveVertices(int[] aVertexIndices) {
    VertexPool pool = null;
    Node2 parent = getParent();
    while (parent != null) {
      if (parent instanceof HeaderRecord) {
        pool = ((HeaderRecord) parent).getMaterialTable();
        break;
      }
      parent = parent.getParent();
    }

    // With no HeaderRecord ancestor, requireNonNull throws at the first index, but an empty index
    // array still succeeds. An offset missing from the pool leaves a null entry.
    vertices = new VertexArrays[aVertexIndices.length];
    for (int i = 0; i < vertices.length; i++) {
      vertices[i] = Objects.requireNonNull(pool).getVertex(aVertexIndices[i]);
    }
  }

  public VertexArrays[] getVertices() {
    return vertices;
  }

  @Override
  public void addChild(Node2 aChild) {
    throw new IllegalStateException("Vertex list nodes cannot have children");
  }

  @Override
  public void accept(NodeVisitor aVisitor) {
    aVisitor.visit(this);
  }

}
