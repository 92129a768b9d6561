/*
 * Return statement whose optional value sits under one key. Its slot list includes the inherited
 * label slot.
 */
package com.luciad.internal.imaging.ast;

public class ReturnStatement extends Statement {

  public static final NodeKey<Expression> expression = newKey("Expression", Expression.class);

  /**
   * Label first, so a label added later is visited and printed before the value.
   */
  public static final ChildKeys returnKeys = new ChildKeys(labelKey, expression);

  public ReturnStatement(Expression expr) {
    super(returnKeys);
    setChild(expression, expr);
  }

  @Override
  public String toString() {
    // Value x prints as "return x;".
    return "return " + getFirstChild(expression) + ";";
  }

  public void accept(AstVisitor visitor) {
    visitor.visitReturnStatement(this);
  }
}
