/*
 * Leaf declarator that holds only the declared Name. It is never abstract and has no parameters.
 * Both of its token methods write nothing, so an enclosing declarator emits only its own syntax
 * around it. dump writes the name followed by " as ", which starts the worded reading that
 * FunctionDeclarator continues.
 */
package com.luciad.internal.imaging.ast;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

/**
 * AST node further specifying a declared identifier.
 */
public class IdentifierDeclarator extends Declarator {

  public static final NodeKey<Name> IDENTIFIER = newKey("Identifier", Name.class);

  public static final ChildKeys SCHEMA = new ChildKeys(
      IDENTIFIER
  );

  public IdentifierDeclarator(Name identifier) {
    super(SCHEMA);
    setChild(IDENTIFIER, identifier);
  }

  @Override
  public boolean isAbstract() {
    return false;
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitIdentifierDeclarator(this);
  }

  /**
   * Prints an empty string when no identifier child is set.
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    if (getFirstChild(IDENTIFIER) != null) {
      result.append(getFirstChild(IDENTIFIER));
    }
    return result.toString();
  }

  @Override
  public List<ParameterDeclaration> getParameters() {
    return Collections.emptyList();
  }

  @Override
  public Name getIdentifier() {
    return getFirstChild(IDENTIFIER);
  }

  @Override
  public void writeTokens(TokenWriter tokens) {
  }

  @Override
  public void writeAbstract(TokenWriter tokens) {
  }

  /**
   * Unlike toString, this needs a non-null identifier, because it calls toString on it directly.
   */
  @Override
  public void dump(PrintWriter out) {
    out.write(getIdentifier().toString());
    out.write(" as ");
  }
}
