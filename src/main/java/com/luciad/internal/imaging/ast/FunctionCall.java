/*
 * Tree node for a C function call. It holds the callee Name and the argument expressions as
 * children, and carries a separate type node supplied by the caller. The type node is not used in
 * printing; it is only returned by getType.
 */
package com.luciad.internal.imaging.ast;

import java.util.List;

/**
 * "NAME (ARGUMENT_EXPRESSION *)"
 */
public class FunctionCall extends Expression {

  public static final NodeKey<Name> NAME = newKey("Name", Name.class);
  public static final NodeKey<Expression> ARGUMENT_EXPRESSION = newKey("ArgumentExpression", Expression.class);
  public static final ChildKeys PROPERTIES = new ChildKeys(NAME, ARGUMENT_EXPRESSION);

  /**
   * Stored as a plain field, not under a child key, so it does not take part in the child lists.
   */
  private final AstNode type;

  public FunctionCall(Name name, List<Expression> argumentExpression, AstNode type) {
    super(PROPERTIES);
    setChild(NAME, name);
    this.type = type;
    for (Expression expr : argumentExpression) {
      addChild(ARGUMENT_EXPRESSION, expr);
    }
  }

  /**
   * Example: name "f" with arguments "a" and "b" appends "a, " and "b, ", then trims the last two
   * characters, giving "f(a, b)". With no arguments the result is "f()".
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(getFirstChild(NAME));
    result.append("(");
    List<Expression> exps = getChildList(ARGUMENT_EXPRESSION);
    if (!exps.isEmpty()) {
      for (AstNode exp : exps) {
        result.append(exp).append(", ");
      }
      result.setLength(result.length() - 2);
    }
    result.append(")");

    return result.toString();
  }

  @Override
  public void accept(AstVisitor visitor) {
    // The visitor callback is named visitCallExpression.
    visitor.visitCallExpression(this);
  }

  public AstNode getType() {
    return type;
  }
}
