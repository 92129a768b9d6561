/*
 * Solid model defined by one root of type ILinIfcCsgSelect, null until set; accept calls
 * visitIfcCsgSolid so visitors receive the concrete class.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCsgSolid extends ALinIfcSolidModel {

  private ILinIfcCsgSelect treeRootExpression;

  public ILinIfcCsgSelect getTreeRootExpression() {
    return treeRootExpression;
  }

  public void setTreeRootExpression(ILinIfcCsgSelect treeRootExpression) {
    this.treeRootExpression = treeRootExpression;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCsgSolid(this);
  }
}
