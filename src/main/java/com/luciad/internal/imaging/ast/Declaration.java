/*
 * Tree node for a C declaration: one DeclarationSpecifiers child followed by zero or more
 * InitDeclarator children. It can print the declaration as C source (toString) or as readable
 * "declare" lines (writeDeclarations). The second form relies on each declarator's dump method and
 * on InitDeclarator's DECLARATOR and INITIALIZER children.
 */
package com.luciad.internal.imaging.ast;

import java.io.PrintWriter;
import java.util.List;

/**
 * A declaration:
 * "DeclarationSpecifiers (InitDeclarator (, InitDeclarator)* )? ;"
 */
public class Declaration extends Statement {

  public static final NodeKey<DeclarationSpecifiers> DECL_SPECS = newKey("DeclSpecs", DeclarationSpecifiers.class);
  public static final NodeKey<InitDeclarator> INIT_DECLARATOR = newKey("InitDeclarator", InitDeclarator.class);
  public static final ChildKeys PROPERTIES = new ChildKeys(DECL_SPECS, INIT_DECLARATOR);

  public Declaration(DeclarationSpecifiers declSpecs) {
    super(PROPERTIES);
    setChild(DECL_SPECS, declSpecs);
  }

  /**
   * Declarators are stored in argument order. With none, the declaration has specifiers only.
   */
  public Declaration(DeclarationSpecifiers declarationSpecifiers, InitDeclarator... initDeclarator) {
    this(declarationSpecifiers);
    for (int i = 0; i < initDeclarator.length; ++i) {
      addChild(INIT_DECLARATOR, initDeclarator[i]);
    }
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitDeclaration(this);
  }

  /**
   * Example: specifiers "int" with declarators "a" and "b" give "int" + " a" + "," + " b" + ";" =
   * "int a, b;". With no declarators the result is "int;".
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(getFirstChild(DECL_SPECS));
    List<InitDeclarator> list = getChildList(INIT_DECLARATOR);
    for (int i = 0; i < list.size(); ++i) {
      if (i > 0) {
        result.append(',');
      }
      result.append(' ');
      result.append(list.get(i));
    }
    result.append(';');
    return result.toString();
  }

  /**
   * Writes one line per declarator and nothing at all when there are none. The specifiers and each
   * declarator's DECLARATOR child must be present. The declarator's dump comes before the
   * specifiers, so a[4] yields a line of the form "declare ...array 4 of int". An initializer adds
   * " with value " and its text.
   */
  public void writeDeclarations(PrintWriter out) {
    DeclarationSpecifiers declSpecs = getFirstChild(DECL_SPECS);
    List<InitDeclarator> list = getChildList(INIT_DECLARATOR);
    for (int i = 0; i < list.size(); ++i) {
      out.write("declare ");
      InitDeclarator initDecl = list.get(i);
      initDecl.getFirstChild(InitDeclarator.DECLARATOR).dump(out);
      out.write(declSpecs.toString());
      Initializer init = initDecl.getFirstChild(InitDeclarator.INITIALIZER);
      if (init != null) {
        out.write(" with value ");
        out.write(init.toString());
      }
      out.write('\n');
    }
  }
}
