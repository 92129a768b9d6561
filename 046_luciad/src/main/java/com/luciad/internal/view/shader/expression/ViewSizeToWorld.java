/*
 * Expression node for viewSizeToWorld: visiting reports a call to VIEW_SIZE_TO_WORLD with the view
 * size and the distance as arguments, in the order the GLSL function declares its parameters.
 */
package com.luciad.internal.view.shader.expression;

import com.luciad.internal.util.expression.ExpressionNode;
import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.util.expression.Expression;

class ViewSizeToWorld implements ExpressionNode<Float> {

  final Expression viewSize;
  final Expression distance;

  ViewSizeToWorld(Expression aViewSize, Expression aDistance) {
    viewSize = aViewSize;
    distance = aDistance;
  }

  @Override
  public void visit(ExpressionVisitor aWriter) {
    aWriter.appendFunction(BuiltinFunction.VIEW_SIZE_TO_WORLD.toString(), (ExpressionNode) viewSize, (ExpressionNode) distance);
  }
}
