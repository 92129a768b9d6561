/*
 * Combines an operator with two operands; because this class is itself an operand type, results
 * can nest inside other results to form trees.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBooleanResult extends ALinIfcGeometricRepresentationItem implements ILinIfcBooleanOperand, ILinIfcCsgSelect {

  private ELinIfcBooleanOperator operator;
  private ILinIfcBooleanOperand firstOperand;
  private ILinIfcBooleanOperand secondOperand;


  public ELinIfcBooleanOperator getOperator() {
    return operator;
  }

  public void setOperator(ELinIfcBooleanOperator operator) {
    this.operator = operator;
  }

  public ILinIfcBooleanOperand getFirstOperand() {
    return firstOperand;
  }

  public void setFirstOperand(ILinIfcBooleanOperand firstOperand) {
    this.firstOperand = firstOperand;
  }

  public ILinIfcBooleanOperand getSecondOperand() {
    return secondOperand;
  }

  public void setSecondOperand(ILinIfcBooleanOperand secondOperand) {
    this.secondOperand = secondOperand;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // The clipping subclass overrides this, so a visitor that meets a clipping result gets the
    // subclass callback, not this one.
    aVisitor.visitIfcBooleanResult(this);
  }
}
