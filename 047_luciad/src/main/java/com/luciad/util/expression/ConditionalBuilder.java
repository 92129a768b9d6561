package com.luciad.util.expression;

import com.luciad.internal.util.expression.ExpressionNode;
import com.luciad.internal.util.expression.ExpressionVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder that assists in creating a chained set of conditional expressions.
 *
 * @param <T> the type of the conditional expression.
 */
class ConditionalBuilder<T> implements ExpressionNode<T>, com.luciad.util.expression.ConditionalExpression<T> {

  private List<Expression<Boolean>> conditions = new ArrayList<Expression<Boolean>>();
  private List<Expression<T>> results = new ArrayList<Expression<T>>();
  private ExpressionNode<T> fallback;

  /**
   * Constructor.
   *
   * @param fallback the fall back expression to be used in case no other cases match.
   */
  ConditionalBuilder(Expression<T> fallback) {
    // Cast at construction: the fallback must implement ExpressionNode or this throws immediately.
    this.fallback = (ExpressionNode) fallback;
  }

  /**
   * Adds another case to the conditional. The thus created expression
   * is to be used as a fallback case of the added case.
   *
   * @param condition the condition
   * @param result    the result to return when the condition is true
   * @return this builder, chaining multiple builder operations.
   */
  public ConditionalBuilder<T> addCase(Expression<Boolean> condition, Expression<T> result) {
    // conditions and results are kept as parallel lists; index i of each forms one case, so they
    // must always be added together.
    conditions.add(condition);
    results.add(result);
    return this;
  }

  /**
   * Adds another case to the conditional. The thus created expression
   * is to be used as a fallback case of the added case.
   *
   * @param condition the condition
   * @param result    the result to return when the condition is true
   * @return this builder, chaining multiple builder operations.
   */
  public ConditionalBuilder<T> addValueCase(Expression<Boolean> condition, T result) {
    return addCase(condition, ExpressionFactory.constant(result));
  }

  /**
   * The chain is rebuilt on every visit, so cases added after an earlier visit are included next
   * time.
   */
  public void visit(ExpressionVisitor visitor) {
    // Construct the eventually returned conditional, starting from the last one
    ExpressionNode current = fallback;
    // Building from the last case back makes the first added case the outermost, so it is tested
    // first; e.g. cases A, B with fallback F give if A then a, else if B then b, else F.
    for (int i = conditions.size() - 1; i >= 0; i--) {
      Expression condition = conditions.get(i);
      Expression result = results.get(i);
      // Get a node for this pair, pointing to current (which will be the result of the previous iteration)
      current = (ExpressionNode) ExpressionFactory.conditional(condition, result, current);
    }
    // Require visit from this node as well, starting the visiting process down the hierarchy
    current.visit(visitor);
  }

  public ConditionalExpression addConstantCase(Expression condition, Object result) {
    // Unchecked cast: a value of the wrong type is not caught here.
    return addValueCase(condition, (T) result);
  }

  public ConditionalExpression whenExpression(Expression condition, Expression result) {
    return addCase(condition, result);
  }
}
