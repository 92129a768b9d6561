/*
 * Holds one identifier of a LinCish program, named by its token text, so that symbol lookups match
 * any identifier with the same name whatever its position in the source.
 */
package com.luciad.internal.imaging.lang.ast;

import com.luciad.internal.imaging.lang.TLinCishToken;

/**
 * An identifier in a LinCish program: the name of a variable, function, type, field or label,
 * together with the token it was read from (for the position in error messages). Two identifiers
 * are equal when their names are equal, so that the symbol table finds a symbol by any identifier
 * of the same name.
 */
public class TLinCishIdentifier extends ALinCishASTNode {

  /**
   * Shared by every identifier node, because they are all the same node kind.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor();

  /**
   * Kept so that an error can point to where the identifier was read, even though it plays no part
   * in equality.
   */
  private final TLinCishToken fToken;

  public TLinCishIdentifier(TLinCishToken aToken) {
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
    if (!(aObject instanceof TLinCishIdentifier)) {
      return false;
    }
    // The token, and with it the source position, is ignored, so a use of "x" on another line
    // finds the declaration of "x" as its key.
    return getName().equals(((TLinCishIdentifier) aObject).getName());
  }

  @Override
  public int hashCode() {
    // Derived from the name alone, matching equals.
    return getName().hashCode();
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
