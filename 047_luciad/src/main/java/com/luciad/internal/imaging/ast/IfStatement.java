package com.luciad.internal.imaging.ast;

/**
 * AST node representing an If else statement.
 */
public class IfStatement extends Statement {

  public static final NodeKey<Expression> CONDITION = newKey("IfCondition", Expression.class);
  public static final NodeKey<Statement> IF_STATEMENT = newKey("IfStatement", Statement.class);
  public static final NodeKey<Statement> ELSE_STATEMENT = newKey("ElseStatement", Statement.class);

  public static final ChildKeys SCHEMA = new ChildKeys(
      Statement.labelKey,
      CONDITION,
      IF_STATEMENT,
      ELSE_STATEMENT
  );

  /**
   * elseBody may be null, and then no ELSE_STATEMENT child is set. The condition and then-branch
   * are passed to setChild as given.
   */
  public IfStatement(Expression testExpression, Statement ifBody, Statement elseBody) {
    super(SCHEMA);
    setChild(CONDITION, testExpression);
    setChild(IF_STATEMENT, ifBody);
    if (elseBody != null) {
      setChild(ELSE_STATEMENT, elseBody);
    }
  }

  @Override
  public String toString() {
    // Prints the then-branch on its own indented line, and adds "else ..." only when an else
    // branch exists.
    StringBuilder result = new StringBuilder();
    result.append("if(").append(getFirstChild(CONDITION)).append(") \n");
    result.append("  ").append(getFirstChild(IF_STATEMENT)).append("\n");
    if (getFirstChild(ELSE_STATEMENT) != null) {
      result.append("else ").append(getFirstChild(ELSE_STATEMENT));
    }
    return result.toString();
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitIfStatement(this);
  }
}
