/*
 * Rebuilds an expression tree by walking it as a visitor and keeping partial results on a stack.
 * Each visit method leaves exactly one rebuilt node on the stack, and a parent pops each child
 * right after visiting it, so the stack returns to its former depth after every child. Switch, if
 * and constant nodes are rebuilt through ExpressionFactory, and function nodes become new
 * FunctionExpression instances. Attribute, position and variable nodes are pushed as the same
 * instances.
 */
package com.luciad.internal.util.expression;

import com.luciad.util.expression.ExpressionFactory;

import java.util.Stack;

public class ExpressionBuilder implements ExpressionVisitor {

  protected Stack<com.luciad.util.expression.Expression> stack = new Stack<>();

  /**
   * Null input returns null without touching the stack. Any other argument must also implement the
   * internal Expression interface, or the cast throws ClassCastException.
   */
  public <T> com.luciad.util.expression.Expression<T> build(com.luciad.util.expression.Expression<T> expression) {
    if (expression == null) {
      return null;
    }
    ((Expression) expression).visit(this);
    return stack.pop();
  }

  @Override
  public <I extends Number, T> void visitSwitch(Expression<I> selector, Expression<T>[] cases, Expression<T> defaultCase) {
    selector.visit(this);
    com.luciad.util.expression.Expression<I> lSelector = stack.pop();

    defaultCase.visit(this);
    com.luciad.util.expression.Expression<T> lDefaultCase = stack.pop();

    com.luciad.util.expression.Expression<T>[] lCases = new com.luciad.util.expression.Expression[cases.length];
    for (int i = cases.length - 1; i >= 0; i--) {
      Expression<T> lCase = cases[i];
      lCase.visit(this);
      lCases[i] = stack.pop();
    }
    stack.push(ExpressionFactory.lookup(lSelector, lCases, lDefaultCase));
  }

  @Override
  public void visitFunction(String name, Expression... params) {
    Expression[] lParams = new Expression[params.length];
    for (int i = params.length - 1; i >= 0; i--) {
      Expression param = params[i];
      param.visit(this);
      // Each rebuilt argument must implement the internal Expression interface for this cast to
      // succeed, since FunctionExpression holds only those.
      lParams[i] = (Expression) stack.pop();
    }
    stack.push(new FunctionExpression(this, name, lParams));
  }

  @Override
  public <T> void visitIf(Expression<Boolean> condition, Expression<T> trueValue, Expression<T> falseValue) {
    falseValue.visit(this);
    com.luciad.util.expression.Expression<T> lFalseValue = stack.pop();

    trueValue.visit(this);
    com.luciad.util.expression.Expression<T> lTrueValue = stack.pop();

    condition.visit(this);
    com.luciad.util.expression.Expression<Boolean> lCondition = stack.pop();

    stack.push(ExpressionFactory.conditional(lCondition, lTrueValue, lFalseValue));
  }

  @Override
  public <T> void visitAttribute(ValueExpression<T> attribute) {
    stack.push(attribute);
  }

  @Override
  public <T> void visitPosition(PositionExpression position) {
    stack.push(position);
  }

  @Override
  public <T> void visitVariable(VariableExpression<T> variable) {
    stack.push(variable);
  }

  @Override
  public <T> void visitConstant(T value) {
    stack.push(ExpressionFactory.constant(value));
  }
}
