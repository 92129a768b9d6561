/*
 * Holds an if statement with a condition, a then-branch and an optional else-branch, plus the
 * LABEL slot listed first in its descriptor. toString prints a multi-line rendering, and accept
 * dispatches to the visitor.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishIfElseStatement extends ALinCishStatement {

  public static final ChildDescriptor<ALinCishExpression> IF_CONDITION =
          createChildDescriptor("IfCondition", ALinCishExpression.class);

  public static final ChildDescriptor<ALinCishStatement> IF_STATEMENT =
          createChildDescriptor("IfStatement", ALinCishStatement.class);

  public static final ChildDescriptor<ALinCishStatement> ELSE_STATEMENT =
          createChildDescriptor("ElseStatement", ALinCishStatement.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(
          LABEL, IF_CONDITION, IF_STATEMENT, ELSE_STATEMENT
  );

  public TLinCishIfElseStatement(ALinCishExpression aIfCondition, ALinCishStatement aIfStatement,
                                 ALinCishStatement aElseStatement) {
    super(DESCRIPTOR);
    setChild(IF_CONDITION, aIfCondition);
    setChild(IF_STATEMENT, aIfStatement);
    // The else slot is filled only for a non-null argument, so a plain if leaves it empty and
    // toString omits the else part.
    if (aElseStatement != null) {
      setChild(ELSE_STATEMENT, aElseStatement);
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // For condition "a", then-branch "b;" and else-branch "c;" the text is "if(a) \n  b;\nelse
    // c;". There is a space before the first newline, and only the then-branch gets the two-space
    // indent.
    sb.append("if(").append(getChild(IF_CONDITION)).append(") \n");
    sb.append("  ").append(getChild(IF_STATEMENT)).append("\n");
    if (getChild(ELSE_STATEMENT) != null) {
      sb.append("else ").append(getChild(ELSE_STATEMENT));
    }
    return sb.toString();
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

}
