/*
 * Tree node for a C expression statement. It stores one or more expressions as ordered EXPRESSION
 * children, plus the shared label slot.
 */
package com.luciad.internal.imaging.ast;

import java.util.Arrays;
import java.util.List;

/**
 * Expression;
 */
public class ExpressionStatement extends Statement {
  public static final NodeKey<Expression> EXPRESSION = newKey("Expression", Expression.class);
  public static final ChildKeys PROPERTIES = new ChildKeys(labelKey, EXPRESSION);

  public ExpressionStatement(Expression... expressions) {
    this(Arrays.asList(expressions));
  }

  /**
   * Each list element is added as an EXPRESSION child, in list order.
   */
  public ExpressionStatement(List<Expression> expression) {
    super(PROPERTIES);
    for (int i = 0; i < expression.size(); ++i) {
      addChild(EXPRESSION, expression.get(i));
    }
  }

  /**
   * Prints only the first EXPRESSION child followed by ';'. Any later expressions stay as children
   * but do not appear in the text.
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(getFirstChild(EXPRESSION));
    result.append(";");
    return result.toString();
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitExpressionStatement(this);
  }
}
