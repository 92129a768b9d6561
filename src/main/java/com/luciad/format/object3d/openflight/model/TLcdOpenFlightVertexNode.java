/*
 * Holds the vertices of a vertex list node, looked up by index value in the vertex palette of the
 * nearest header node above it in the tree. The node is a leaf: it refuses children and only
 * passes itself to scene visitors.
 */
package com.luciad.format.object3d.openflight.model;

/**
 * @exclude
 */
public class TLcdOpenFlightVertexNode extends TLcdOpenFlightNode {

  private TLcdOpenFlightVertex[] vertices;

  public TLcdOpenFlightVertexNode(ILcdOpenFlightNode aParent) {
    super(aParent);
  }

  /**
   * Walks up the parent chain and stops at the first header node, so a header ancestor must be
   * attached before this runs.
   */
  public void setVertices(int[] aVertices) {
    TLcdOpenFlightVertexPalette palette = null;

    // Find the vertex palette
    ILcdOpenFlightNode parent = getParent();
    while (parent != null) {
      if (parent instanceof TLcdOpenFlightHeaderNode) {
        palette = ((TLcdOpenFlightHeaderNode) parent).getVertexPalette();
        break;
      } else {
        parent = parent.getParent();
      }
    }

    // Get vertices
    vertices = new TLcdOpenFlightVertex[aVertices.length];
    for (int i = 0; i < vertices.length; i++) {
      // Each value is used as a palette key, so a value the palette lacks leaves a null entry in
      // the array.
      vertices[i] = palette.getVertex(aVertices[i]);
    }
  }

  public TLcdOpenFlightVertex[] getVertices() {
    return vertices;
  }

  public void addChild(ILcdOpenFlightNode aChild) {
    throw new IllegalStateException("Vertex list nodes cannot have children");
  }

  // Implementations for TLcdOpenFlightNode

  public void accept(ALcdOpenFlightSceneVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
