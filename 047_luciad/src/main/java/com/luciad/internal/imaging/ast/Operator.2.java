package com.luciad.internal.imaging.ast;

import com.luciad.internal.imaging.ccode.Token;

/**
 * Represents an operator.
 * 
 * 
 */
public class Operator extends AstNode {

  /**
   * An operator has no child nodes. Its text comes only from the token.
   */
  public static final ChildKeys PROPERTIES = new ChildKeys();

  private final Token token;

  public Operator(Token token) {
    super(PROPERTIES);
    this.token = token;
  }

  /**
   * @return The operator's name
   */
  public String getName() {
    return token.getText();
  }

  @Override
  public String toString() {
    return token.getText();
  }
  
  /**
   * Two operators are equal only if AstNode's equality holds and their token texts match.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Operator)) {
      return false;
    }
    if (!super.equals(obj)) {
      return false;
    }
    Operator other = (Operator) obj;
    if (!getName().equals(other.getName())) {
      return false;
    }
    return true;
  }
  
  /**
   * This combines the same two parts that equals compares, so equal operators get equal hashes.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + getName().hashCode();
    return result;
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitOperator(this);
  }
}
