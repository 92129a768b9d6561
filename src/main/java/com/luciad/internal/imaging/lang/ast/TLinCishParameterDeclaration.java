/*
 * Describes one function parameter as declaration specifiers plus an optional declarator, which is
 * absent for an unnamed parameter such as "int". The parameter's type is derived from both parts,
 * and name lookup is forwarded to the declarator. Three renderings are produced: source-like text,
 * type-builder parts and the cdecl English reading.
 */
package com.luciad.internal.imaging.lang.ast;

import java.io.PrintWriter;

public class TLinCishParameterDeclaration extends ALinCishASTNode {

  public static final ChildDescriptor<TLinCishDeclarationSpecifiers> DECL_SPECS
          = createChildDescriptor("Specifiers", TLinCishDeclarationSpecifiers.class);

  public static final ChildDescriptor<ALinCishDeclarator> DECLARATOR
          = createChildDescriptor("Declarator", ALinCishDeclarator.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(
          DECL_SPECS, DECLARATOR
  );

  /**
   * Builds an unnamed parameter from specifiers only, with the declarator slot set to null.
   */
  public TLinCishParameterDeclaration(TLinCishDeclarationSpecifiers aSpecifiers) {
    this(aSpecifiers, null);
  }

  public TLinCishParameterDeclaration(TLinCishDeclarationSpecifiers aSpecifiers, ALinCishDeclarator aDeclarator) {
    super(DESCRIPTOR);
    setChild(DECL_SPECS, aSpecifiers);
    setChild(DECLARATOR, aDeclarator);
  }

  public TLinCishType getType() {
    return TLinCishType.create(
            getChild(DECL_SPECS),
            getChild(DECLARATOR)
    );
  }

  /**
   * Returns null when there is no declarator, so callers must handle unnamed parameters.
   */
  public TLinCishIdentifier getName() {
    if (getChild(DECLARATOR) != null) {
      return getChild(DECLARATOR).getName();
    }
    return null;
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
    return b.toString();
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  /**
   * Specifier parts go into the builder before the declarator parts. For "char *p" the builder
   * receives the specifier parts followed by "*".
   */
  public void appendTypeParts(TLinCishTypeBuilder aB) {
    if (getChild(DECL_SPECS) != null) {
      getChild(DECL_SPECS).appendTypeParts(aB);
    }
    if (getChild(DECLARATOR) != null) {
      getChild(DECLARATOR).appendTypeParts(aB);
    }
  }

  /**
   * The declarator writes first and the specifiers last, so "int *p" reads "p as pointer to int".
   * Without a declarator only the specifier text is written.
   */
  public void cdecl(PrintWriter aWriter) {
    ALinCishDeclarator declarator = getChild(DECLARATOR);
    if( declarator != null ){
      declarator.cdecl( aWriter );
    }
    aWriter.write(getChild(DECL_SPECS).toString());
  }
}
