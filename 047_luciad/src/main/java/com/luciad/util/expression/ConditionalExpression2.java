/*
 * Holds an if-then-else node whose condition and both branches are passed to the visitor's
 * visitConditional. Operands are cast to VisitableExpression only when visited, so a mismatched
 * operand fails there.
 */
package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.VisitableExpression;

class ConditionalExpression2 implements VisitableExpression {
  final Expression condition;
  final Expression thenClause;
  final Expression elseClause;

  ConditionalExpression2(Expression condition, Expression thenClause, Expression elseClause) {
    this.condition = condition;
    this.thenClause = thenClause;
    this.elseClause = elseClause;
  }

  @Override
  public void visit(ExpressionVisitor visitor) {
    visitor.visitConditional((VisitableExpression) condition, (VisitableExpression) thenClause,
        (VisitableExpression) elseClause);
  }
}
