/*
 * Declarator that puts a pointer in front of an inner declarator, so nested declarators form a
 * chain that can end in an identifier declarator. Name and parameter lookups are passed down to
 * the inner declarator. appendTypeParts emits the pointer tokens first and then the inner
 * declarator's parts. Either child may be null, and each method checks before using it.
 */
package com.luciad.internal.imaging.lang.ast;

import java.util.Collections;
import java.util.List;

public class TLinCishPointerDeclarator extends ALinCishDeclarator {
  public static final ChildDescriptor<TLinCishPointer> POINTER = createChildDescriptor("Pointer",
                                                                                       TLinCishPointer.class);

  public static final ChildDescriptor<ALinCishDeclarator> DECLARATOR = createChildDescriptor("Declarator",
                                                                                             ALinCishDeclarator.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(POINTER, DECLARATOR);

  public TLinCishPointerDeclarator(TLinCishPointer aPointer, ALinCishDeclarator aDirectDeclarator) {
    super(DESCRIPTOR);
    setChild(POINTER, aPointer);
    setChild(DECLARATOR, aDirectDeclarator);
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public String toString() {
    TLinCishPointer pointer = getChild(POINTER);
    ALinCishDeclarator decl = getChild(DECLARATOR);
    StringBuilder b = new StringBuilder();
    if (pointer != null) {
      b.append(pointer);
      // The space is added only when both parts exist, so a lone pointer prints with no trailing
      // space.
      if (decl != null) {
        b.append(" ");
      }
    }
    if (decl != null) {
      b.append(decl);
    }
    return b.toString();
  }

  @Override
  public List<TLinCishParameterDeclaration> getParameters() {
    ALinCishDeclarator decl = getChild(DECLARATOR);
    // With no inner declarator, this returns an empty list instead of null.
    return decl != null ? decl.getParameters() : Collections.<TLinCishParameterDeclaration>emptyList();
  }

  @Override
  public TLinCishIdentifier getName() {
    ALinCishDeclarator decl = getChild(DECLARATOR);
    // With no inner declarator there is no name, so this returns null.
    return decl != null ? decl.getName() : null;
  }

  @Override
  public void appendTypeParts(TLinCishTypeBuilder aB) {
    if (getChild(POINTER) != null) {
      getChild(POINTER).appendTypeParts(aB);
    }
    if (getChild(DECLARATOR) != null) {
      getChild(DECLARATOR).appendTypeParts(aB);
    }
  }

}
