/*
 * Holds a boolean operation as an operator and two operands. Because the class itself implements
 * ILinIfcBooleanOperand, an operand can be another TLinIfcBooleanResult, which lets results nest
 * into a tree. accept visits only this node.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBooleanResult extends ALinIfcGeometricRepresentationItem implements ILinIfcBooleanOperand, ILinIfcCsgSelect {

  private ELinIfcBooleanOperator operator;
  /**
   * The operands are typed by interface, so anything implementing ILinIfcBooleanOperand fits here,
   * and their order is kept as set.
   */
  private ILinIfcBooleanOperand firstOperand;
  private ILinIfcBooleanOperand secondOperand;

  public ELinIfcBooleanOperator getOperator() {
    return operator;
  }

  public void setOperator(ELinIfcBooleanOperator aOperator) {
    operator = aOperator;
  }

  public ILinIfcBooleanOperand getFirstOperand() {
    return firstOperand;
  }

  public void setFirstOperand(ILinIfcBooleanOperand aFirstOperand) {
    firstOperand = aFirstOperand;
  }

  public ILinIfcBooleanOperand getSecondOperand() {
    return secondOperand;
  }

  public void setSecondOperand(ILinIfcBooleanOperand aSecondOperand) {
    secondOperand = aSecondOperand;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Calls no visit on the two operands; a visitor that needs the whole tree has to descend
    // through getFirstOperand and getSecondOperand itself.
    aVisitor.visitIfcBooleanResult(this);
  }
}
