package com.luciad.format.object3d.openflight.node;

/**
 * Visitor for OpenFlight tree nodes. By default each visit method delegates to the one for the node's supertype.
 */

public abstract class NodeVisitor {

  /**
   * Visits the node
   *
   * @param aNode the node to accept the visitor
   */
  public void accept(Node2 aNode) {
    // Double dispatch: the node calls the visit overload for its own runtime type.
    aNode.accept(this);
  }

  /**
   * Visits the children of the node
   *
   * @param aNode node to traverse into
   */
  protected final void visitChildren(Node2 aNode) {
    // Each child dispatches on its runtime type. An override that does not call this stops the
    // descent below that node.
    for (int i = 0, n = aNode.getChildCount(); i < n; i++) {
      aNode.getChild(i).accept(this);
    }
  }

  /**
   * Default implementation if no other overloaded function applies.
   *
   * @param aNode the node to visit
   */
  public void visitNode(Node2 aNode) {
    visitChildren(aNode);
  }

  /**
   * Each overload casts to the supertype's overload, so overriding a general visit also catches
   * its subtypes. By default every node ends here and its children are visited.
   */
  public void visit(BaseNode baseNode) {
    visitNode(baseNode);
  }

  public void visit(HeaderRecord header) {
    visit((BaseNode) header);
  }

  public void visit(LodRecord lod) {
    visit((BaseNode) lod);
  }

  public void visit(SwitchRecord switchRecord) {
    visit((BaseNode) switchRecord);
  }

  public void visit(FaceNode face) {
    visit((BaseNode) face);
  }

  public void visit(VertexListNode vertexList) {
    visit((BaseNode) vertexList);
  }

  public void visit(MatrixNode matrix) {
    visit((BaseNode) matrix);
  }

  /**
   * BitPattern, PlaneNode and NamedReferenceNode go through visit(MatrixNode), which falls back to
   * visit(BaseNode).
   */
  public void visit(BitPattern bitPattern) {
    visit((MatrixNode) bitPattern);
  }

  public void visit(PlaneNode plane) {
    visit((MatrixNode) plane);
  }

  public void visit(NamedReferenceNode namedReference) {
    visit((MatrixNode) namedReference);
  }

  public void visit(MeshNode mesh) {
    visit((BaseNode) mesh);
  }

  /**
   * These MeshNode subtypes fall back to visit(MeshNode).
   */
  public void visit(TransformRecord transform) {
    visit((MeshNode) transform);
  }

  public void visit(LevelRecord level) {
    visit((MeshNode) level);
  }

  public void visit(EmptyRecord empty) {
    visit((MeshNode) empty);
  }

  public void visit(BoundsNode bounds) {
    visit((MeshNode) bounds);
  }

  public void visit(AttributeRecord attribute) {
    visit((MeshNode) attribute);
  }
}
