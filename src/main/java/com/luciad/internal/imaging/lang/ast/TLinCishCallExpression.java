/*
 * Builds a function-call node from a name and argument expressions and prints it in call syntax.
 * The name and arguments are stored as children, while the function node is kept only in a field.
 */
package com.luciad.internal.imaging.lang.ast;

import java.util.List;

public class TLinCishCallExpression extends ALinCishExpression {
  public static final ChildDescriptor<TLinCishIdentifier> NAME = createChildDescriptor("Name", TLinCishIdentifier.class);
  public static final ChildDescriptor<ALinCishExpression> ARGUMENT_EXPRESSION = createChildDescriptor("ArgumentExpression", ALinCishExpression.class);
  public static final Descriptor DESCRIPTOR = new Descriptor(NAME, ARGUMENT_EXPRESSION);

  /**
   * This is not a child, so visitors, findChild, equals and hashCode do not see it.
   */
  private final ALinCishASTNode function;

  public TLinCishCallExpression(TLinCishIdentifier aName, List<ALinCishExpression> aArgs, ALinCishASTNode aFunction) {
    super(DESCRIPTOR);
    setChild(NAME, aName);
    function = aFunction;

    // aArgs must be non-null; addChild drops null entries and keeps the others in order.
    for (ALinCishExpression arg : aArgs) {
      addChild(ARGUMENT_EXPRESSION, arg);
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(getChild(NAME));
    sb.append("(");
    List<? extends ALinCishExpression> arguments = getChildren(ARGUMENT_EXPRESSION);
    if (!arguments.isEmpty()) {
      for (ALinCishASTNode argNode : arguments) {
        sb.append(argNode).append(", ");
      }
      // With name f and arguments a and b this gives "f(a, b)", and with no arguments it gives
      // "f()".
      sb.setLength(sb.length() - 2); // Get rid of the last ", "
    }
    sb.append(")");
    return sb.toString();
  }

  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
