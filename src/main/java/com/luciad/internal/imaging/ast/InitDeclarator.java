/*
 * Pairs a declarator with an optional initializer, as in x = 5 within a declaration. The
 * one-argument constructor passes a null initializer. toString adds " = " and the initializer only
 * when one is present, so x alone prints as "x" and x with initializer 5 prints as "x = 5".
 */
package com.luciad.internal.imaging.ast;

/**
 * AST node representing a declarator with an optional initializer.
 */
public class InitDeclarator extends AstNode {

  public static final NodeKey<Declarator> DECLARATOR = newKey("Declarator", Declarator.class);
  public static final NodeKey<Initializer> INITIALIZER = newKey("Initializer", Initializer.class);

  public static final ChildKeys SCHEMA = new ChildKeys(
      DECLARATOR,
      INITIALIZER
  );

  public InitDeclarator(Declarator declarator) {
    this(declarator, null);
  }

  public InitDeclarator(Declarator declarator, Initializer initializer) {
    super(SCHEMA);
    setChild(DECLARATOR, declarator);
    setChild(INITIALIZER, initializer);
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitInitDeclarator(this);
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(getFirstChild(DECLARATOR));
    Initializer initializer = getFirstChild(INITIALIZER);
    if (initializer != null) {
      result.append(" = ");
      result.append(initializer);
    }
    return result.toString();
  }
}
