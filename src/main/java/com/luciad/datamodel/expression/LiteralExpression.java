/*
 * Evaluates to the fixed string it was built with, whatever the context.
 */
package com.luciad.datamodel.expression;

final class LiteralExpression implements ILcdDataObjectExpression {
  private final String value;

  LiteralExpression(String aValue) {
    value = aValue;
  }

  @Override
  public Object evaluate(TLcdDataObjectExpressionContext aContext) {
    return value;
  }
}
