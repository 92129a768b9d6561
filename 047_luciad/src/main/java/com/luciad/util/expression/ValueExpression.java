/*
 * Wraps a fixed value, which may be null, as a leaf node that the visitor receives unchanged
 * through visitConstant.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class ValueExpression implements VisitableExpression {
  final Object value;

  ValueExpression(Object value) {
    this.value = value;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitConstant(value);
  }
}
