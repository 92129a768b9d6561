package com.luciad.internal.imaging.ast;

import java.util.List;

/**
 * AST node representing a for statement.
 */
public class ForStatement extends Statement {

  /**
   * The two constructors fill either INIT_DECLARATION or INIT_EXPRESSION, never both.
   */
  public static final NodeKey<Declaration> INIT_DECLARATION = newKey("InitalizationDeclaration", Declaration.class);
  public static final NodeKey<Expression> INIT_EXPRESSION = newKey("InitalizationExpression", Expression.class);
  public static final NodeKey<Expression> CONDITION = newKey("Condition", Expression.class);
  public static final NodeKey<Expression> NEXT_ITERATION = newKey("NextIteration", Expression.class);
  public static final NodeKey<Statement> STATEMENT = newKey("Statement", Statement.class);

  /**
   * As in the other statement schemas, the label key comes first.
   */
  public static final ChildKeys SCHEMA = new ChildKeys(
      Statement.labelKey,
      INIT_DECLARATION,
      INIT_EXPRESSION,
      CONDITION,
      NEXT_ITERATION,
      STATEMENT
  );

  /**
   * Declaration form. A null condition or step list leaves those children unset; the body is
   * always set.
   */
  public ForStatement(Declaration declaration, Expression condition, List<Expression> nextIteration, Statement body) {
    super(SCHEMA);
    if (declaration != null) {
      setChild(INIT_DECLARATION, declaration);
    }
    if (condition != null) {
      setChild(CONDITION, condition);
    }
    if (nextIteration != null) {
      // Each step expression becomes its own NEXT_ITERATION child, in list order.
      for (int i = 0; i < nextIteration.size(); i++) {
        addChild(NEXT_ITERATION, nextIteration.get(i));
      }
    }
    setChild(STATEMENT, body);
  }

  /**
   * Expression form. Each initialization expression becomes a separate INIT_EXPRESSION child, in
   * list order.
   */
  public ForStatement(List<Expression> initialization, Expression condition, List<Expression> nextIteration, Statement statement) {
    super(SCHEMA);
    if (initialization != null) {
      for (int i = 0; i < initialization.size(); i++) {
        addChild(INIT_EXPRESSION, initialization.get(i));
      }
    }
    if (condition != null) {
      setChild(CONDITION, condition);
    }
    if (nextIteration != null) {
      for (int i = 0; i < nextIteration.size(); i++) {
        addChild(NEXT_ITERATION, nextIteration.get(i));
      }
    }
    setChild(STATEMENT, statement);
  }

  @Override
  public String toString() {
    // Only the first child under each list key is printed.
    StringBuilder result = new StringBuilder();
    result.append("for(");
    if (getFirstChild(INIT_EXPRESSION) != null) {
      result.append(getFirstChild(INIT_EXPRESSION));
    } else if (getFirstChild(INIT_DECLARATION) != null) {
      result.append(getFirstChild(INIT_DECLARATION));
    } else {
      // With no initializer of either kind, this stands for the empty first clause.
      result.append(";");
    }
    if (getFirstChild(CONDITION) != null) {
      result.append(getFirstChild(CONDITION));
    }
    result.append(";");
    if (getFirstChild(NEXT_ITERATION) != null) {
      result.append(getFirstChild(NEXT_ITERATION));
    }
    result.append(")\n  ").append(getFirstChild(STATEMENT));
    return result.toString();
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitForStatement(this);
  }
}
