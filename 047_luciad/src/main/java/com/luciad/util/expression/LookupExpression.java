/*
 * Represents selecting one of several option expressions by a numeric selector, with a default;
 * visiting passes all three to the visitor's visitLookup.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

import java.util.Arrays;

class LookupExpression implements VisitableExpression {
  final Expression selector;
  final Expression[] options;
  final Expression defaultOption;

  LookupExpression(Expression selector, Expression[] options, Expression defaultOption) {
    this.selector = selector;
    this.options = options;
    this.defaultOption = defaultOption;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    // The copy into a VisitableExpression array throws ArrayStoreException if any option does not
    // implement that interface.
    visitor.visitLookup((VisitableExpression) selector,
        Arrays.copyOf(options, options.length, VisitableExpression[].class),
        (VisitableExpression) defaultOption);
  }
}
