/*
 * Detects whether a single expression node is an icon constant. Every callback except
 * appendConstant does nothing, so the visit never descends into function arguments, conditionals
 * or minimum cases. The shared AtomicReference stays null unless the visited node itself is an
 * ILcdIcon constant.
 */
package com.luciad.internal.view.shader.expression;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.expression.Attribute;
import com.luciad.internal.util.expression.BuiltinAttribute;
import com.luciad.internal.util.expression.ExpressionNode;
import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.Parameter;

import java.util.concurrent.atomic.AtomicReference;

class IconFinder implements ExpressionVisitor {

  /**
   * Shared with the caller, which reads it after the visit; it serves as a mutable holder for the
   * found icon.
   */
  final AtomicReference<ILcdIcon> result;
  final GlslWriter owner;

  IconFinder(GlslWriter aOwner, AtomicReference aResult) {
    owner = aOwner;
    result = aResult;
  }

  @Override
  public void appendFunction(String aFunctionName, ExpressionNode... aArguments) {
  }

  @Override
  public <I extends Number, T> void appendMinimum(ExpressionNode<I> aSelector, ExpressionNode<T>[] aSubExpressions, ExpressionNode<T> aFallback) {
  }

  @Override
  public <T> void appendConditional(ExpressionNode<Boolean> aCondition, ExpressionNode<T> aTrue, ExpressionNode<T> aFalse) {
  }

  @Override
  public <T> void appendAttribute(Attribute<T> aAttribute) {
  }

  @Override
  public <T> void appendBuiltinAttribute(BuiltinAttribute aAttribute) {
  }

  @Override
  public <T> void appendUniform(Parameter<T> aParameter) {
  }

  @Override
  public <T> void appendConstant(T aValue) {
    if (aValue instanceof ILcdIcon) {
      result.set((ILcdIcon) aValue);
    }
  }

}
