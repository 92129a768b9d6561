/*
 * AST node for a function: declaration specifiers, a declarator carrying the name and parameters,
 * and an optional compound-statement body. getName and getParameters forward to the declarator
 * without a null check, so it must be set before they are called. toString joins the present parts
 * with spaces. When the body is null it writes a semicolon in its place, so the same node prints
 * as a plain declaration.
 */
package com.luciad.internal.imaging.lang.ast;

import java.util.List;

public class TLinCishFunctionDefinition extends ALinCishASTNode {

  public static final ChildDescriptor<TLinCishDeclarationSpecifiers> DECL_SPECS = createChildDescriptor(
      "DeclSpecs",
      TLinCishDeclarationSpecifiers.class);

  public static final ChildDescriptor<ALinCishDeclarator> DECLARATOR = createChildDescriptor(
      "Declarator",
      ALinCishDeclarator.class);

  public static final ChildDescriptor<TLinCishCompoundStatement> BODY = createChildDescriptor("Body",
                                                                                              TLinCishCompoundStatement.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(DECL_SPECS, DECLARATOR, BODY);

  public TLinCishFunctionDefinition(TLinCishDeclarationSpecifiers aDeclarationSpecifiers, ALinCishDeclarator aDeclarator,
                                    TLinCishCompoundStatement aBody) {
    super(DESCRIPTOR);
    setChild(DECL_SPECS, aDeclarationSpecifiers);
    setChild(DECLARATOR, aDeclarator);
    setChild(BODY, aBody);
  }

  public TLinCishIdentifier getName() {
    return getChild(DECLARATOR).getName();
  }

  public List<TLinCishParameterDeclaration> getParameters() {
    // Parameters come from the declarator chain; a pointer declarator passes the request on to its
    // inner declarator.
    return getChild(DECLARATOR).getParameters();
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    if (getChild(DECL_SPECS) != null) {
      b.append(getChild(DECL_SPECS));
    }
    if (getChild(DECLARATOR) != null) {
      if (b.length() > 0) {
        b.append(" ");
      }
      b.append(getChild(DECLARATOR));
    }
    if (getChild(BODY) != null) {
      if (b.length() > 0) {
        b.append(" ");
      }
      b.append(getChild(BODY));
    } else {
      // With no body, the semicolon is appended directly after the declarator text, with no space.
      b.append(";");
    }
    return b.toString();
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
