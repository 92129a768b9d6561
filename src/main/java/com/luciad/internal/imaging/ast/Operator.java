/*
 * Leaf node that wraps a token and has no child keys. Its printed form, name and equality all come
 * from the token text.
 */
package com.luciad.internal.imaging.ast;

import com.luciad.internal.imaging.ccode.Token;

public class Operator extends AstNode {

  public static final ChildKeys PROPERTIES = new ChildKeys();

  private final Token token;

  public Operator(Token token) {
    super(PROPERTIES);
    this.token = token;
  }

  public String getName() {
    return token.getText();
  }

  @Override
  public String toString() {
    return token.getText();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Operator)) {
      return false;
    }
    // With no children and no keys, the base comparison always holds between two Operators, so the
    // token text decides.
    if (!super.equals(o)) {
      return false;
    }

    Operator operator = (Operator) o;

    if (!getName().equals(operator.getName())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Same hash scheme as AstNode, extended by the name so it agrees with equals.
    result = 31 * result + getName().hashCode();
    return result;
  }

  public void accept(AstVisitor visitor) {
    visitor.visitOperator(this);
  }

}
