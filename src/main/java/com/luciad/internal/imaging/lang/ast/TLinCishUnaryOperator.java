/*
 * Holds one unary operator of a LinCish expression tree, named by the text of its token and
 * compared by that text alone.
 */
package com.luciad.internal.imaging.lang.ast;

import com.luciad.internal.imaging.lang.TLinCishToken;

/**
 * A unary operator in a LinCish expression, as read from its token: its name is the operator
 * text, which is also what the code generator writes.
 */
public class TLinCishUnaryOperator extends ALinCishASTNode {

  /**
   * Shared by every unary operator node, because they are all the same node kind.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor();

  private final TLinCishToken fToken;

  public TLinCishUnaryOperator(TLinCishToken aToken) {
    super(DESCRIPTOR);
    fToken = aToken;
  }

  public TLinCishToken getToken() {
    return fToken;
  }

  public String getName() {
    return fToken.getText();
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!(aObject instanceof TLinCishUnaryOperator)) {
      return false;
    }
    // Only the text is compared, so two "-" operators read at different places are equal.
    return getName().equals(((TLinCishUnaryOperator) aObject).getName());
  }

  @Override
  public int hashCode() {
    // Based on the name, as equals is.
    return getName().hashCode();
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    // The visitor's overload for unary operators is chosen by the static type of this.
    aVisitor.visit(this);
  }
}
