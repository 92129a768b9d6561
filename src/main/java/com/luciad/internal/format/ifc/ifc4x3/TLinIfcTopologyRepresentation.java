/*
 * Shape-model subclass that adds no fields of its own; accept hands this node to its dedicated
 * visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTopologyRepresentation
    extends ALinIfcShapeModel {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTopologyRepresentation(this);
  }
}
