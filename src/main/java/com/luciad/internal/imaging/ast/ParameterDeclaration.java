/*
 * Represents one parameter in a function's parameter list: declaration specifiers plus a
 * declarator, which the one-argument constructor leaves null. getSignature builds a TypeName from
 * the two children on first use and caches it. onChildAdded clears that cache, so the next call
 * rebuilds the signature from the current children. emit writes source tokens, while dump writes
 * the worded form with the declarator before the specifiers.
 */
package com.luciad.internal.imaging.ast;

import java.io.PrintWriter;

/**
 * AST node representing a parameter declaration in the parameter list of a function.
 */
public class ParameterDeclaration extends AstNode {

  public static final NodeKey<DeclarationSpecifiers> SPECIFIERS = newKey("Specifiers", DeclarationSpecifiers.class);
  public static final NodeKey<Declarator> DECLARATOR = newKey("Declarator", Declarator.class);

  public static final ChildKeys SCHEMA = new ChildKeys(
      SPECIFIERS,
      DECLARATOR
  );

  /**
   * Null until the first getSignature call, and null again after each onChildAdded call.
   */
  private TypeName cachedSignature;

  public ParameterDeclaration(DeclarationSpecifiers declSpecs) {
    this(declSpecs, null);
  }
  public ParameterDeclaration(DeclarationSpecifiers declSpecs, Declarator declarator) {
    super(SCHEMA);
    setChild(SPECIFIERS, declSpecs);
    setChild(DECLARATOR, declarator);
  }

  public TypeName getSignature() {
    if (cachedSignature == null) {
      cachedSignature = TypeName.create(getFirstChild(SPECIFIERS), getFirstChild(DECLARATOR));
    }
    return cachedSignature;
  }

  /**
   * Returns null for a parameter without a declarator, such as one built with the one-argument
   * constructor.
   */
  public Name getIdentifier() {
    if (getFirstChild(DECLARATOR) != null) {
      return getFirstChild(DECLARATOR).getIdentifier();
    } else {
      return null;
    }
  }

  @Override
  protected void onChildAdded(NodeKey key) {
    cachedSignature = null;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    if (getFirstChild(SPECIFIERS) != null) {
      result.append(getFirstChild(SPECIFIERS));
    }
    if (getFirstChild(DECLARATOR) != null) {
      if (result.length() > 0) {
        result.append(" ");
      }
      result.append(getFirstChild(DECLARATOR));
    }
    return result.toString();
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitParamDecl(this);
  }

  public void emit(TokenWriter tokens) {
    if (getFirstChild(SPECIFIERS) != null) {
      getFirstChild(SPECIFIERS).writeTo(tokens);
    }
    if (getFirstChild(DECLARATOR) != null) {
      getFirstChild(DECLARATOR).writeTokens(tokens);
    }
  }

  /**
   * For example, declarator x and specifiers int give "x as int", because the identifier dump
   * writes "x as ". The specifiers child must be non-null here.
   */
  public void dump(PrintWriter out) {
    Declarator decl = getFirstChild(DECLARATOR);
    if (decl != null) {
      decl.dump(out);
    }
    out.write(getFirstChild(SPECIFIERS).toString());
  }
}
