/*
 * Wraps a single tree root expression of the select type ILinIfcCsgSelect, stored as given and
 * null until set, and sends visitors to visitIfcCsgSolid.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCsgSolid extends ALinIfcSolidModel {

  private ILinIfcCsgSelect treeRootExpression;

  public ILinIfcCsgSelect getTreeRootExpression() {
    return treeRootExpression;
  }

  public void setTreeRootExpression( ILinIfcCsgSelect treeRootExpression ) {
    this.treeRootExpression = treeRootExpression;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCsgSolid( this );
  }

}
