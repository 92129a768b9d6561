package com.luciad.internal.util.expression;

/**
 * The builder and evaluator cast every public expression to this type, so an expression that does
 * not implement it fails with a ClassCastException there.
 */
public interface Expression<T> extends com.luciad.util.expression.Expression<T> {

  /**
   * <p>
   * Visit this expression using the given visitor.
   * </p>
   *
   * @param v the visitor to use.
   */
  void visit(ExpressionVisitor v);
}
