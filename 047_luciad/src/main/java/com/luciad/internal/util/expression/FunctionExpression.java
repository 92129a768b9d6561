/*
 * A function-call node holding a name and its argument expressions; visiting it hands both to the
 * visitor's visitFunction, which decides what the call means.
 */
package com.luciad.internal.util.expression;

class FunctionExpression implements Expression<Object> {

  final String name;
  final Expression[] arguments;
  final ExpressionBuilder builder;

  FunctionExpression(ExpressionBuilder aBuilder, String aName, Expression[] aArguments) {
    builder = aBuilder;
    name = aName;
    arguments = aArguments;
  }

  @Override
  public void visit(ExpressionVisitor v) {
    v.visitFunction(name, arguments);
  }
}
