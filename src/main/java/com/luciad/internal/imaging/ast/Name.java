/*
 * Wraps one identifier token as a leaf node with an empty child schema, and takes both its name
 * and its printed text from the token's text. Two names are equal only if the base-class equality
 * check passes and their texts match. hashCode mixes the name's hash into the base hash with a
 * factor of 31.
 */
package com.luciad.internal.imaging.ast;

import com.luciad.internal.imaging.ccode.Token;

/**
 * A simple AST node wrapping an identifier token.
 */
public class Name extends AstNode {

  public static final ChildKeys SCHEMA = new ChildKeys();

  private final Token token;

  public Name(Token token) {
    super(SCHEMA);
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
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof Name)) return false;
    if (!super.equals(other)) return false;
    Name otherName = (Name) other;
    if (!getName().equals(otherName.getName())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + getName().hashCode();
    return result;
  }


  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitIdentifier(this);
  }

  public Token getToken() {
    return token;
  }
}
