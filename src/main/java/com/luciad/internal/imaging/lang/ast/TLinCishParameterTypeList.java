/*
 * Holds the ordered parameter declarations of a function declarator, plus a variadic flag kept
 * apart from the children. Each renderer walks the list in order and puts a separator only between
 * entries. The separator is ", " for text, "," for the type builder, and ", " inside parentheses
 * for cdecl.
 */
package com.luciad.internal.imaging.lang.ast;

import java.io.PrintWriter;
import java.util.List;

public class TLinCishParameterTypeList extends ALinCishASTNode {

  public static final ChildDescriptor<TLinCishParameterDeclaration> PARAM_DECLS =
          createChildDescriptor("ParamDecls", TLinCishParameterDeclaration.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(
          PARAM_DECLS
  );

  /**
   * This flag is not a child node, so it is not in the descriptor and changes only through
   * setVariadic. None of the renderers here read it.
   */
  private boolean variadic;

  public TLinCishParameterTypeList() {
    super(DESCRIPTOR);
  }

  public TLinCishParameterTypeList(TLinCishParameterDeclaration... aParamDecls) {
    this();

    for (TLinCishParameterDeclaration paramDecl : aParamDecls) {
      addChild(PARAM_DECLS, paramDecl);
    }
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    List<TLinCishParameterDeclaration> decls = getChildren(PARAM_DECLS);
    for (int i = 0; i < decls.size(); i++) {
      if (i > 0) {
        b.append(", ");
      }
      b.append(decls.get(i));
    }
    return b.toString();
  }

  public void appendTypeParts(TLinCishTypeBuilder aB) {
    List<TLinCishParameterDeclaration> decls = getChildren(PARAM_DECLS);
    for (int i = 0; i < decls.size(); i++) {
      if (i > 0) {
        aB.append(",");
      }
      decls.get(i).appendTypeParts(aB);
    }
  }

  public void setVariadic(boolean aVariadic) {
    variadic = aVariadic;
  }

  public boolean isVariadic() {
    return variadic;
  }

  /**
   * Two parameters "int a" and "char *b" give "(a as int, b as pointer to char) ", trailing space
   * included. An empty list gives "() ".
   */
  public void cdecl(PrintWriter aWriter) {
    aWriter.write("(");
    List<TLinCishParameterDeclaration> paramDecls = getChildren(PARAM_DECLS);
    for (int i = 0; i < paramDecls.size(); i++) {
      if(i>0){
        aWriter.write(", ");
      }
      TLinCishParameterDeclaration parameterDeclaration = paramDecls.get(i);
      parameterDeclaration.cdecl( aWriter );
    }
    aWriter.write(") ");

  }
}
