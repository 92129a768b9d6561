package com.luciad.internal.lucy.style.codec;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.util.f.b;

import java.util.Objects;

/**
 * <p>
 * Complex visitor that is used to define an expression should be
 * reverse engeneered to a RangeStyle.
 * For this to work both sides of the AND need to use the same attribute
 * and both have to check against constants.
 * </p>
 */
class ConjunctionVisitor extends ExpressionVisitorBase {

  /**
   * Set to new visitors by the first AND, so a second AND is rejected.
   */
  private GreaterEqualVisitor firstVisitor = null;
  private LteAttributeReader secondVisitor = null;

  @Override
  public void a(String operationName, b... operands) {
    if ("AND".equals(operationName) && this.firstVisitor == null && this.secondVisitor == null) {
      b<?> leftExpression = operands[0];
      b<?> rightExpression = operands[1];
      // The comparisons may appear in either order
      this.firstVisitor = new GreaterEqualVisitor();
      this.secondVisitor = new LteAttributeReader();
      // The GTE comparison is tried on the left first. If that throws, the sides are swapped. A
      // failure on the swapped try propagates to the caller.
      try {
        // VisitorOption: > <
        leftExpression.visit(this.firstVisitor);
        rightExpression.visit(this.secondVisitor);
      } catch (RuntimeException e) {
        // VisitorOption: < >
        this.firstVisitor = new GreaterEqualVisitor();
        this.secondVisitor = new LteAttributeReader();
        leftExpression.visit(this.secondVisitor);
        rightExpression.visit(this.firstVisitor);
      }
    } else {
      this.rejectUnexpectedPart();
    }
  }

  /**
   * Returns null when the two comparisons use different attributes.
   */
  public TLcdDataProperty findSharedProperty(TLcdDataType modelType) {
    TLcdDataProperty attribute1 = this.firstVisitor.findAttributeProperty(modelType);
    TLcdDataProperty attribute2 = this.secondVisitor.toDataProperty(modelType);
    if (Objects.equals(attribute1, attribute2)) {
      return attribute1;
    } else {
      return null;
    }
  }

  /**
   * The lower bound comes from the GTE side.
   */
  public Number getFirstBound() {
    return this.firstVisitor.getBoundNumber();
  }

  /**
   * The upper bound comes from the LTE side.
   */
  public Number getSecondBound() {
    return this.secondVisitor.getNumericValue();
  }


}
