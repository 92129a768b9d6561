/*
 * Represents a parenthesized expression. Both constructors add each given expression to the
 * EXPRESSION slot in order, and the varargs form goes through Arrays.asList. toString wraps the
 * slot's expression in parentheses, so an inner "a + b" prints as "(a + b)".
 */
package com.luciad.internal.imaging.lang.ast;

import java.util.Arrays;
import java.util.List;

public class TLinCishParenExpression extends ALinCishExpression {
  public static final ChildDescriptor<ALinCishExpression> EXPRESSION = createChildDescriptor("Expression", ALinCishExpression.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(EXPRESSION);

  public TLinCishParenExpression(ALinCishExpression... aExpression) {
    this(Arrays.asList(aExpression));
  }

  public TLinCishParenExpression(List<ALinCishExpression> aExpression) {
    super(DESCRIPTOR);
    for (int i = 0; i < aExpression.size(); i++) {
      addChild(EXPRESSION, aExpression.get(i));
    }
  }

  @Override
  public String toString() {
    return "(" + getChild(EXPRESSION) + ")";
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

}
