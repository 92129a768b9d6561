/*
 * Holds a C function definition as declaration specifiers, a declarator and a compound-statement
 * body. The name and parameter accessors delegate to the declarator. toString joins whichever
 * parts are present with single spaces.
 */
package com.luciad.internal.imaging.ast;

import java.util.List;

/**
 * AST function definition node.
 */
public class FunctionDefinition extends AstNode {

  public static final NodeKey<DeclarationSpecifiers> SPECIFIERS = newKey("DeclSpecs", DeclarationSpecifiers.class);
  public static final NodeKey<Declarator> DECLARATOR = newKey("Declarator", Declarator.class);
  public static final NodeKey<CompoundStatement> BODY = newKey("Body", CompoundStatement.class);

  public static final ChildKeys SCHEMA = new ChildKeys(
      SPECIFIERS,
      DECLARATOR,
      BODY
  );

  public FunctionDefinition(DeclarationSpecifiers specifiers, Declarator declarator, CompoundStatement body) {
    super(SCHEMA);
    setChild(SPECIFIERS, specifiers);
    setChild(DECLARATOR, declarator);
    setChild(BODY, body);
  }

  /**
   * This method and getParameterDeclarations both dereference the declarator child without a
   * check, so a definition built without a declarator cannot answer either call.
   */
  public Name getIdentifier() {
    return getFirstChild(DECLARATOR).getIdentifier();
  }

  public List<ParameterDeclaration> getParameterDeclarations() {
    return getFirstChild(DECLARATOR).getParameters();
  }

  public CompoundStatement getBody() {
    return getFirstChild(BODY);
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
    // A node with no body ends in ";" instead of a block. For example, specifiers "int" and
    // declarator "f(void)" print as "int f(void);".
    if (getFirstChild(BODY) != null) {
      if (result.length() > 0) {
        result.append(" ");
      }
      result.append(getFirstChild(BODY));
    } else {
      result.append(";");
    }
    return result.toString();
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitFunctionDefinition(this);
  }
}
