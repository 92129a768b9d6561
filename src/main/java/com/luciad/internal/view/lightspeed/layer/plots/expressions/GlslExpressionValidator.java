/*
 * Walks an expression tree depth-first through every operand of functions, conditionals and maps.
 * It throws an IllegalArgumentException at the first attribute or parameter whose name is not a
 * valid GLSL identifier, or whose type is not allowed for its kind. Painter attributes and
 * constants are accepted without checks. The visitor keeps no state, so one instance can check any
 * number of expressions.
 */
package com.luciad.internal.view.lightspeed.layer.plots.expressions;

import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.util.expression.ILinExpression;
import com.luciad.internal.util.expression.ILinExpressionVisitor;
import com.luciad.internal.util.expression.TLinPainterAttribute;
import com.luciad.internal.util.expression.TLinParameter;
import com.luciad.internal.view.lightspeed.layer.plots.TLinGLTypeAdapter;

public class GlslExpressionValidator implements ILinExpressionVisitor {

  @Override
  public void function(String aFunctionName, ILinExpression... aParameters) {
    for (ILinExpression parameter : aParameters) {
      parameter.visit(this);
    }
  }

  @Override
  public <T> void ifThenElse(ILinExpression<Boolean> aIfExpression, ILinExpression<T> aThenExpression, ILinExpression<T> aElseExpression) {
    aIfExpression.visit(this);
    aThenExpression.visit(this);
    aElseExpression.visit(this);
  }

  @Override
  public <I extends Number, T> void map(ILinExpression<I> aIndexExpression, ILinExpression<T>[] aValues, ILinExpression<T> aDefault) {
    // The index, every mapped value and the default are all checked, so an invalid name anywhere
    // inside a map fails the whole expression.
    aIndexExpression.visit(this);
    for (ILinExpression<T> value : aValues) {
      value.visit(this);
    }
    aDefault.visit(this);
  }

  @Override
  public <T> void painterAttribute(TLinPainterAttribute aAttribute) {
  }

  @Override
  public <T> void attribute(ALinAttribute<T> aAttribute) {
    if (!TLinGLTypeAdapter.validGlslName(aAttribute.getName())) {
      throw new IllegalArgumentException("Invalid attribute name: " + aAttribute.getName());
    }
    // Attributes are checked against the attribute type rules and parameters below against the
    // uniform rules, matching the attribute and uniform qualifiers they are declared with by the
    // writer.
    if (!TLinGLTypeAdapter.validAttributeType(aAttribute.getType())) {
      throw new IllegalArgumentException("Attribute [" + aAttribute.getName() + "] has an invalid type: " + aAttribute.getType());
    }
  }

  @Override
  public <T> void parameter(TLinParameter<T> aParameter) {
    if (!TLinGLTypeAdapter.validGlslName(aParameter.getName())) {
      throw new IllegalArgumentException("Invalid parameter name: " + aParameter.getName());
    }
    if (!TLinGLTypeAdapter.validUniformType(aParameter.getType())) {
      throw new IllegalArgumentException("Parameter [" + aParameter.getName() + "] has an invalid type: " + aParameter.getType());
    }

  }

  @Override
  public <T> void constant(T aValue) {
  }
}
