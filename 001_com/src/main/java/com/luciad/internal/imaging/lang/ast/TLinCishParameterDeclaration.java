/*
 * AST node for one parameter: declaration specifiers plus a declarator that may be null, as in an
 * unnamed parameter. The type is built lazily from both children and cached, and onChildChanged
 * clears the cache when the base class reports a child change, so the next getType call rebuilds
 * it. appendTypeParts writes the specifiers and then the declarator into a shared builder, which
 * is how a parameter list composes its type text.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishParameterDeclaration extends ALinCishASTNode {

  public static final ChildDescriptor<TLinCishDeclarationSpecifiers> DECL_SPECS = createChildDescriptor(
      "Specifiers",
      TLinCishDeclarationSpecifiers.class);
  public static final ChildDescriptor<ALinCishDeclarator> DECLARATOR = createChildDescriptor(
      "Declarator",
      ALinCishDeclarator.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(DECL_SPECS, DECLARATOR);

  /**
   * Null means not yet computed, or cleared by a child change.
   */
  private TLinCishType cachedType;

  public TLinCishParameterDeclaration(TLinCishDeclarationSpecifiers aSpecifiers) {
    this(aSpecifiers, null);
  }

  public TLinCishParameterDeclaration(TLinCishDeclarationSpecifiers aSpecifiers, ALinCishDeclarator aDeclarator) {
    super(DESCRIPTOR);
    setChild(DECL_SPECS, aSpecifiers);
    setChild(DECLARATOR, aDeclarator);
  }

  public TLinCishType getType() {
    if (cachedType == null) {
      cachedType = TLinCishType.create(getChild(DECL_SPECS),
                                       getChild(DECLARATOR));
    }
    return cachedType;
  }

  /**
   * Returns null when no declarator was given, for example a parameter written only as its type.
   */
  public TLinCishIdentifier getName() {
    if (getChild(DECLARATOR) != null) {
      return getChild(DECLARATOR).getName();
    }
    return null;
  }

  @Override
  protected void onChildChanged(ChildDescriptor aDescriptor) {
    cachedType = null;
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

  public void appendTypeParts(TLinCishTypeBuilder aB) {
    if (getChild(DECL_SPECS) != null) {
      getChild(DECL_SPECS).appendTypeParts(aB);
    }
    if (getChild(DECLARATOR) != null) {
      getChild(DECLARATOR).appendTypeParts(aB);
    }
  }
}
