/*
 * Represents a use of a variable: an expression node whose only child slot holds the identifier,
 * paired with the node that the variable refers to.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishVariableExpression extends ALinCishExpression {

  public static final ChildDescriptor<TLinCishIdentifier> NAME = createChildDescriptor("Name", TLinCishIdentifier.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(NAME);

  /**
   * Not registered in the child descriptor, so it is no child of this node and only getDefinition
   * exposes it.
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
