package com.luciad.internal.util.expression;

import com.luciad.util.expression.ILcdExpression;

/**
 * Extended expression interface that supports an additional method to support visitors.
 */
public interface ILinExpression<T> extends ILcdExpression<T> {

  /**
   * Double dispatch: each implementation calls the single visitor method matching its own kind.
   */
  void visit(ILinExpressionVisitor aVisitor);

}
