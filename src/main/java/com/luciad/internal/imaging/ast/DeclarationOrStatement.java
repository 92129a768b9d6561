/*
 * Tree node that wraps either a statement or a declaration in one of its two child slots. toString
 * and the visitor callback work on whichever one is filled.
 */
package com.luciad.internal.imaging.ast;

/**
 * A Statement or Declaration
 * 
 */
public class DeclarationOrStatement extends AstNode {
  public static final NodeKey<Statement> STATEMENT = newKey("Statement", Statement.class);
  public static final NodeKey<Declaration> DECLARATION = newKey("Declaration", Declaration.class);

  public static final ChildKeys PROPERTIES = new ChildKeys(STATEMENT, DECLARATION);

  public DeclarationOrStatement() {
    super(PROPERTIES);
  }

  
  @Override
  public String toString() {
    // A STATEMENT child takes priority if both are set. toString needs one of the two children to
    // be present.
    if (getFirstChild(STATEMENT) != null) {
      return getFirstChild(STATEMENT).toString();
    } else {
      return getFirstChild(DECLARATION).toString();
    }
  }
  
  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitDeclarationOrStatement(this);
  }
}
