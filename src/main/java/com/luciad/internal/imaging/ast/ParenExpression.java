/*
 * Parenthesised expression that can store several expressions under one key. Only the first is
 * printed.
 */
package com.luciad.internal.imaging.ast;

import java.util.Arrays;
import java.util.List;

public class ParenExpression extends Expression {

  public static final NodeKey<Expression> expressions = newKey("Expression", Expression.class);

  public static final ChildKeys expressionKeys = new ChildKeys(expressions);

  public ParenExpression(Expression... vertices) {
    this(Arrays.asList(vertices));
  }

  /**
   * Null entries are skipped by addChild, so the stored list can be shorter than the argument.
   */
  public ParenExpression(List<Expression> vertices) {
    super(expressionKeys);
    for (int i = 0; i < vertices.size(); i++) {
      addChild(expressions, vertices.get(i));
    }
  }

  @Override
  public String toString() {
    // Prints only the first stored expression: a then b gives "(a)", and none gives "(null)".
    return "(" + getFirstChild(expressions) + ")";
  }

  public void accept(AstVisitor visitor) {
    visitor.visitParenExpression(this);
  }
}
