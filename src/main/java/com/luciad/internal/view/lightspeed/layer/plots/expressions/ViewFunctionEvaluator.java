package com.luciad.internal.view.lightspeed.layer.plots.expressions;

import com.luciad.internal.util.expression.ILinExpression;
import com.luciad.internal.util.expression.TLinExpressionEvaluator;
import com.luciad.shape.ILcdShape;

/**
 * LIN expression evaluator that calculates the value of expressions that use view-based functions.
 */
public abstract class ViewFunctionEvaluator extends TLinExpressionEvaluator {

  public ViewFunctionEvaluator(Object aDomainObject, ILcdShape aGeometry) {
    super(aDomainObject, aGeometry);
  }


  @Override
  public void function(String aFunctionName, ILinExpression... aParameters) {
    // view-based functions evaluate to a fixed value of 1 here
    if (ExpressionFunction.DISTANCE_TO_EYE.toString().equals(aFunctionName)) {
      fStack.push(1.0F);
    } else if (ExpressionFunction.ICON_SIZE.toString().equals(aFunctionName)) {
      fStack.push(1.0F);
    } else if (ExpressionFunction.VIEW_SIZE_TO_WORLD.toString().equals(aFunctionName)) {
      fStack.push(1.0F);
    } else {
      super.function(aFunctionName, aParameters);
    }
  }
}
