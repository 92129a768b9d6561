package com.luciad.internal.imaging.ast;

public class NamedExpression extends Expression {

  public static final NodeKey<Name> nameKey = newKey("Name", Name.class);

  public static final ChildKeys nameKeys = new ChildKeys(nameKey);

  private final AstNode scope;

  /**
   * The scope is a plain field, not a child, so it is never visited, printed or compared by
   * equals.
   */
  public NamedExpression(Name name, AstNode scope) {
    super(nameKeys);
    this.scope = scope;
    setChild(NamedExpression.nameKey, name);
  }

  public Name getName() {
    return getFirstChild(nameKey);
  }

  @Override
  public String toString() {
    // Throws NullPointerException if the node was built with a null name, because addChild drops
    // nulls.
    return getName().toString();
  }

  public void accept(AstVisitor visitor) {
    visitor.visitNamedExpression(this);
  }

  /**
   * Returns the scope node passed to the constructor.
   *
   * @return the scope for this named expression
   */
  public AstNode getScope() {
    return scope;
  }
}
