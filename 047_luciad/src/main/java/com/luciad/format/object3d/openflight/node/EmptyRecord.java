/*
 * A mesh node with no fields of its own; accept passes it to the visitor's visit overload.
 */
package com.luciad.format.object3d.openflight.node;

public class EmptyRecord extends MeshNode {

  public EmptyRecord(Node2 parent) {
    super(parent);
  }

  @Override
  public void accept(NodeVisitor visitor) {
    visitor.visit(this);
  }
}
