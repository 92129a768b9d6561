/*
 * Tree node for a C do-while loop. It holds a body statement and a condition expression, plus the
 * shared label slot.
 */
package com.luciad.internal.imaging.ast;

/**
 * do{} while( );
 */
public class DoWhileStatement extends Statement {

  /**
   * The loop body
   */
  public static final NodeKey<Statement> STATEMENT = newKey("Statement", Statement.class);
  
  /**
   * The loop condition
   */
  public static final NodeKey<Expression> CONDITION = newKey("Condition", Expression.class);

  public static final ChildKeys PROPERTIES = new ChildKeys(labelKey, STATEMENT, CONDITION);

  public DoWhileStatement(Statement body, Expression currentStatementCondition) {
    super(PROPERTIES);
    setChild(STATEMENT, body);
    setChild(CONDITION, currentStatementCondition);
  }

  @Override
  public String toString() {
    // Example: body "x++;" and condition "x < 3" give "do\n  x++;\nwhile(x < 3);". Only the first
    // line of a multi-line body receives the two-space indent.
    return "do\n  " + getFirstChild(STATEMENT) + "\nwhile(" + getFirstChild(CONDITION) + ");";
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitDoWhileStatement(this);
  }
}
