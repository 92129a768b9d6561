package com.luciad.internal.imaging.ast;

import java.util.List;

/**
 * This was not part of the C standard until changes were added in C99.
 * All versions of the C standard require an initializer list to be specified in braces,
 * but C99 added a new formalized construction called a compound literal.
 */
public class CompoundLiteral extends Expression {

  public static final NodeKey<TypeName> TYPE = newKey("Type", TypeName.class);
  public static final NodeKey<Expression> ARGUMENT_EXPRESSION = newKey("ArgumentExpression", Expression.class);

  public static final ChildKeys PROPERTIES = new ChildKeys(TYPE, ARGUMENT_EXPRESSION);

  /**
   * The argument list must be non-null but may be empty. Expressions keep their order.
   */
  public CompoundLiteral(TypeName type, List<Expression> argumentExpression) {
    super(PROPERTIES);
    setChild(TYPE, type);
    for (Expression expr : argumentExpression) {
      addChild(ARGUMENT_EXPRESSION, expr);
    }
  }

  /**
   * Prints the type, then the arguments in parentheses. For type P and arguments 1 and 2 this
   * gives "P(1, 2)".
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(getFirstChild(TYPE));
    result.append("(");
    List<Expression> exps = getChildList(ARGUMENT_EXPRESSION);
    if (!exps.isEmpty()) {
      for (AstNode exp : exps) {
        result.append(exp).append(", ");
      }
      // This trims the trailing ", " left by the loop. It runs only when at least one argument was
      // appended.
      result.setLength(result.length() - 2);
    }
    result.append(")");

    return result.toString();
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitCompoundLiteral(this);
  }
}
