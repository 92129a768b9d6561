/*
 * Walks an expression tree and rejects attributes and uniforms whose names or types GlslUtil does
 * not accept. It visits function arguments, the selector, cases and fallback of a minimum, and all
 * three parts of a conditional recursively, so a bad leaf anywhere in the tree is found. The first
 * bad leaf ends the walk with an IllegalArgumentException; built-in attributes and constants
 * always pass.
 */
package com.luciad.internal.view.shader.expression;

import com.luciad.internal.util.expression.Attribute;
import com.luciad.internal.util.expression.BuiltinAttribute;
import com.luciad.internal.util.expression.ExpressionNode;
import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.Parameter;
import com.luciad.internal.view.opengl.shader.glsl.GlslUtil;

public class ExpressionValidator implements ExpressionVisitor {

  @Override
  public void appendFunction(String aFunctionName, ExpressionNode... aArguments) {
    // Every argument is checked; the function name itself is not validated here.
    for (ExpressionNode override : aArguments) {
      override.visit(this);
    }
  }

  @Override
  public <I extends Number, T> void appendMinimum(ExpressionNode<I> aSelector, ExpressionNode<T>[] aSubExpressions, ExpressionNode<T> aFallback) {
    aSelector.visit(this);
    for (ExpressionNode<T> sub : aSubExpressions) {
      sub.visit(this);
    }
    aFallback.visit(this);
  }

  @Override
  public <T> void appendConditional(ExpressionNode<Boolean> aCondition, ExpressionNode<T> aTrue, ExpressionNode<T> aFalse) {
    aCondition.visit(this);
    aTrue.visit(this);
    aFalse.visit(this);
  }

  @Override
  public <T> void appendBuiltinAttribute(BuiltinAttribute aAttribute) {
    // built-in attributes are controlled, no need to check this
  }

  @Override
  public <T> void appendAttribute(Attribute<T> aAttribute) {
    // The name is checked before the type, so an attribute with both a bad name and a bad type
    // reports only the name.
    if (!GlslUtil.isValidName(aAttribute.getName())) {
      throw new IllegalArgumentException("Invalid attribute name: " + aAttribute.getName());
    } else if (!GlslUtil.isValidAttributeType(aAttribute.getType())) {
      throw new IllegalArgumentException("Attribute [" + aAttribute.getName() + "] has an invalid type: " + aAttribute.getType());
    }
  }

  @Override
  public <T> void appendUniform(Parameter<T> aParameter) {
    // Parameters are held to the uniform type rules, which GlslUtil checks separately from the
    // attribute type rules.
    if (!GlslUtil.isValidName(aParameter.getName())) {
      throw new IllegalArgumentException("Invalid parameter name: " + aParameter.getName());
    } else if (!GlslUtil.isValidUniformType(aParameter.getType())) {
      throw new IllegalArgumentException("Parameter [" + aParameter.getName() + "] has an invalid type: " + aParameter.getType());
    }
  }

  @Override
  public <T> void appendConstant(T aValue) {
    // can have any value
  }

}
