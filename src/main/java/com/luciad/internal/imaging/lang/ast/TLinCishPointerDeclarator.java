/*
 * Declarator built from a pointer part wrapped around an inner declarator, either of which may be
 * missing. Name and parameter queries pass straight to the inner declarator, returning null or an
 * empty list when it is absent. Type building puts the pointer's tokens before the inner
 * declarator's parts. cdecl reverses that order, so the English reading names the declared thing
 * before saying "pointer to".
 */
package com.luciad.internal.imaging.lang.ast;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

public class TLinCishPointerDeclarator extends ALinCishDeclarator {

  public static final ChildDescriptor<TLinCishPointer> POINTER =
          createChildDescriptor("Pointer", TLinCishPointer.class);

  public static final ChildDescriptor<ALinCishDeclarator> DECLARATOR =
          createChildDescriptor("Declarator", ALinCishDeclarator.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(
          POINTER, DECLARATOR
  );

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
    // The separating space is added only when both parts exist, so a lone pointer prints as "*"
    // and not "* ".
    if (pointer != null) {
      b.append(pointer);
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
    return decl != null ? decl.getParameters() : Collections.<TLinCishParameterDeclaration>emptyList();
  }

  @Override
  public TLinCishIdentifier getName() {
    ALinCishDeclarator decl = getChild(DECLARATOR);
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

  /**
   * Uses the same order as appendTypeParts, but asks the inner declarator for its return type
   * instead of its full type parts.
   */
  @Override
  public void appendReturnType(TLinCishTypeBuilder aB) {
    if( getChild(POINTER) != null ){
      getChild(POINTER).appendTypeParts(aB);
    }
    if( getChild(DECLARATOR) != null ){
      getChild(DECLARATOR).appendReturnType(aB);
    }
  }

  /**
   * Abstract when no name can be reached. That happens with no inner declarator, as in the
   * parameter "char *", or when the inner declarator is itself abstract.
   */
  @Override
  public boolean isAbstract() {
    ALinCishDeclarator directDeclarator = getChild(DECLARATOR);
    return directDeclarator == null || directDeclarator.isAbstract();
  }

  /**
   * The inner declarator writes first, then the pointer: for "*p" this writes "p as " and then
   * "pointer to ".
   */
  @Override
  public void cdecl(PrintWriter aWriter) {
    ALinCishDeclarator decl = getChild(DECLARATOR);
    if (decl != null) {
      decl.cdecl(aWriter);
    }
    TLinCishPointer pointer = getChild(POINTER);
    if (pointer != null) {
      pointer.cdecl(aWriter);
    }
  }
}
