/*
 * A solid model whose only state is the root of a Csg tree, typed by the Csg select interface.
 * Through accept, visitors reach their Csg-solid method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCsgSolid extends ALinIfcSolidModel {

  private ILinIfcCsgSelect treeRootExpression;

  public ILinIfcCsgSelect getTreeRootExpression() {
    return treeRootExpression;
  }

  public void setTreeRootExpression(ILinIfcCsgSelect aValue) {
    treeRootExpression = aValue;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCsgSolid(this);
  }
}
