/*
 * While loop with a condition and a body statement. Its slot list also includes the inherited
 * label slot.
 */
package com.luciad.internal.imaging.ast;

public class WhileStatement extends Statement {

  public static final NodeKey<Expression> condition = newKey("Condition", Expression.class);
  public static final NodeKey<Statement> body = newKey("Statement", Statement.class);

  /**
   * Label, condition, body: this order drives getChildren and therefore the visiting order.
   */
  public static final ChildKeys whileKeys = new ChildKeys(labelKey, condition, body);

  public WhileStatement(Expression expression, Statement statement) {
    super(whileKeys);
    setChild(condition, expression);
    setChild(body, statement);
  }

  @Override
  public String toString() {
    // Condition c and body s print as "while(c)\n  s"; only the body's first line receives the
    // indent.
    return "while(" + getFirstChild(condition) + ")\n  " + getFirstChild(body);
  }

  public void accept(AstVisitor visitor) {
    visitor.visitWhileStatement(this);
  }
}
