/*
 * Evaluates expressions outside a shader by pushing 1 for the three custom shader functions and
 * leaving every other function to ExpressionEvaluator.
 */
package com.luciad.internal.view.shader.expression;

import com.luciad.internal.util.expression.ExpressionEvaluator;
import com.luciad.internal.util.expression.ExpressionNode;
import com.luciad.shape.Feature;

/**
 * This visitor replaces known builtin functions with a constant.
 */
public abstract class PlaceholderVisitor extends ExpressionEvaluator {


  public PlaceholderVisitor(Object aContext, Feature aFeature) {
    super(aContext, aFeature);
  }

  @Override
  public void appendFunction(String aFunc, ExpressionNode... aArguments) {
    // The arguments are not evaluated, so the stack gains exactly one value, and a size divided by
    // one of these calls keeps its own value.
    if (BuiltinFunction.DISTANCE_TO_EYE.toString().equals(aFunc)) {
      valueStack.push(1f);
    } else if (BuiltinFunction.ICON_SIZE.toString().equals(aFunc)) {
      valueStack.push(1f);
    } else if (BuiltinFunction.VIEW_SIZE_TO_WORLD.toString().equals(aFunc)) {
      valueStack.push(1f);
    } else {
      super.appendFunction(aFunc, aArguments);
    }
  }
}
