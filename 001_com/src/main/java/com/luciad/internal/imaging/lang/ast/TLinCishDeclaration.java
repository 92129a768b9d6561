package com.luciad.internal.imaging.lang.ast;

import java.util.List;

/**
 * Represents a variable declaration in LinCish and has the following components:
 * <ul>
 * <li>TLinCishDeclarationSpecifiers: containing the type and storage class (extern, static, ...)</li>
 * <li>ListOfInitDeclarator: containing a list of the declared variables (something like '*a[3], b[1][2]')</li>
 * </ul>
 */
public class TLinCishDeclaration extends ALinCishStatement {
  public static final ChildDescriptor<TLinCishDeclarationSpecifiers> DECL_SPECS = createChildDescriptor("DeclSpecs", TLinCishDeclarationSpecifiers.class);
  public static final ChildDescriptor<TLinCishInitDeclarator> INIT_DECLARATOR = createChildDescriptor("InitDeclarator", TLinCishInitDeclarator.class);
  public static final Descriptor DESCRIPTOR = new Descriptor(
      DECL_SPECS,
      INIT_DECLARATOR
  );

  public TLinCishDeclaration(TLinCishDeclarationSpecifiers aDeclSpecs) {
    super(DESCRIPTOR);
    setChild(DECL_SPECS, aDeclSpecs);
  }

  public TLinCishDeclaration(TLinCishDeclarationSpecifiers aDeclSpecs, TLinCishInitDeclarator... aInitDeclarator) {
    // Shares setChild with the one-argument form; a null declarator in the varargs is dropped.
    this(aDeclSpecs);
    for (int i = 0; i < aInitDeclarator.length; i++) {
      TLinCishInitDeclarator declarator = aInitDeclarator[i];
      addChild(INIT_DECLARATOR, declarator);
    }
  }

  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append(getChild(DECL_SPECS));
    List<TLinCishInitDeclarator> declarators = getChildren(INIT_DECLARATOR);
    for (int i = 0; i < declarators.size(); i++) {
      // For example "int a, b;": a comma between declarators and a space before each one.
      if (i > 0) {
        b.append(',');
      }
      b.append(' ');
      b.append(declarators.get(i));
    }
    b.append(';');
    return b.toString();
  }
}
