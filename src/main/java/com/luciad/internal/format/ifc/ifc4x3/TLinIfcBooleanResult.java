/*
 * Records one boolean operation on solids as an operator and two operands. Because the class
 * itself implements the operand interface, one result can be an operand of another, so results
 * nest into a tree. accept visits only this node, and descending into the operands is left to the
 * visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBooleanResult
 *  SUBTYPE OF (IfcGeometricRepresentationItem IfcBooleanOperand IfcCsgSelect);
 *      Operator                        : IfcBooleanOperator;
 *      FirstOperand                    : IfcBooleanOperand;
 *      SecondOperand                   : IfcBooleanOperand;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBooleanResult extends ALinIfcGeometricRepresentationItem
    implements ILinIfcBooleanOperand, ILinIfcCsgSelect {

  private ELinIfcBooleanOperator operator;
  private ILinIfcBooleanOperand firstOperand;
  /**
   * Operand order matters for a difference, where the second operand is subtracted from the first,
   * while union and intersection give the same result either way.
   */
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
    aVisitor.visitIfcBooleanResult(this);
  }
}
