/*
 * Declarator node for a parenthesized function suffix, made of an inner declarator and an optional
 * parameter type list. The name comes from the inner declarator, and both the printed form and the
 * type parts put the inner declarator first and the parameters inside parentheses.
 */
package com.luciad.internal.imaging.lang.ast;

import java.util.Collections;
import java.util.List;

/**
 * Represents a function declaration using parenthesis.
 */
public class TLinCishFunctionDeclarator extends ALinCishDeclarator {

  public static final ChildDescriptor<ALinCishDeclarator> DECLARATOR = createChildDescriptor("Declarator", ALinCishDeclarator.class);
  public static final ChildDescriptor<TLinCishParameterTypeList> PARAMETERS = createChildDescriptor("Parameters", TLinCishParameterTypeList.class);
  public static final Descriptor DESCRIPTOR = new Descriptor(
      DECLARATOR,
      PARAMETERS
  );

  public TLinCishFunctionDeclarator() {
    super(DESCRIPTOR);
  }

  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  public List<TLinCishParameterDeclaration> getParameters() {
    if (getChild(PARAMETERS) != null) {
      // This returns the parameter list's own stored child list, not a copy, so changes to it
      // change the tree.
      return getChild(PARAMETERS).getChildren(TLinCishParameterTypeList.PARAM_DECLS);
    } else {
      return Collections.emptyList();
    }
  }

  public String toString() {
    StringBuilder b = new StringBuilder();
    if (getChild(DECLARATOR) != null) {
      b.append(getChild(DECLARATOR));
    }
    // The parentheses always appear, so an inner declarator printing "f" with no parameter list
    // gives "f()".
    b.append("(");
    if (getChild(PARAMETERS) != null) {
      b.append(getChild(PARAMETERS));
    }
    b.append(")");
    return b.toString();
  }

  public TLinCishIdentifier getName() {
    if (getChild(DECLARATOR) != null) {
      return getChild(DECLARATOR).getName();
    } else {
      return null;
    }
  }

  public void appendTypeParts(TLinCishTypeBuilder aB) {
    if (getChild(DECLARATOR) != null) {
      getChild(DECLARATOR).appendTypeParts(aB);
    }
    aB.append("(");
    if (getChild(PARAMETERS) != null) {
      // The parameters contribute their own type parts here, while toString uses their printed
      // form.
      getChild(PARAMETERS).appendTypeParts(aB);
    }
    aB.append(")");
  }
}
