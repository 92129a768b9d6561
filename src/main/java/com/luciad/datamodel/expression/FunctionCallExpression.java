/*
 * Evaluates every argument expression in order against the same context, then hands the list of
 * resulting values to the function bound at parse time.
 */
package com.luciad.datamodel.expression;

import java.util.ArrayList;
import java.util.List;

class FunctionCallExpression implements ILcdDataObjectExpression {
  private final TLcdDataObjectExpressionLanguage.Function function;
  private final List<ILcdDataObjectExpression> arguments;

  public FunctionCallExpression(TLcdDataObjectExpressionLanguage.Function aFunction, List<ILcdDataObjectExpression> aArguments) {
    function = aFunction;
    arguments = aArguments;
  }

  @Override
  public Object evaluate(TLcdDataObjectExpressionContext aContext) {
    List<Object> values = new ArrayList<>(arguments.size());
    for (ILcdDataObjectExpression argument : arguments) {
      values.add(argument.evaluate(aContext));
    }
    return function.evaluate(values, aContext);
  }
}
