/*
 * Expression node for a variable reference. The name is an AST child. The node it refers to is
 * kept in a final field rather than as a child, so it stays outside the child tree and is fixed at
 * construction.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishVariableExpression extends ALinCishExpression {

  public static final ChildDescriptor<TLinCishIdentifier> NAME = createChildDescriptor("Name", TLinCishIdentifier.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(NAME);

  /**
   * May be any node type, such as a declaration or parameter.
   */
  private final ALinCishASTNode definition;

  public TLinCishVariableExpression(TLinCishIdentifier aName, ALinCishASTNode aDefinition) {
    super(DESCRIPTOR);
    definition = aDefinition;
    setChild(NAME, aName);
  }

  public TLinCishIdentifier getName() {
    return getChild(NAME);
  }

  @Override
  public String toString() {
    return getName().toString();
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  public ALinCishASTNode getDefinition() {
    return definition;
  }
}
