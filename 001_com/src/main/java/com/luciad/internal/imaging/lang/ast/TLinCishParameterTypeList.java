/*
 * AST node holding a function's parameter declarations as repeated PARAM_DECLS children in source
 * order. toString joins them with a comma and a space for display. appendTypeParts joins them with
 * a bare comma into the compact type text.
 */
package com.luciad.internal.imaging.lang.ast;

import java.util.List;

public class TLinCishParameterTypeList extends ALinCishASTNode {

  public static final ChildDescriptor<TLinCishParameterDeclaration> PARAM_DECLS = createChildDescriptor(
      "ParamDecls",
      TLinCishParameterDeclaration.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(PARAM_DECLS);

  private boolean variadic;

  public TLinCishParameterTypeList() {
    super(DESCRIPTOR);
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
    // Each declaration adds its own parts. For example, if the two parameters add int and then
    // char and *, the builder holds int,char* because no space is put next to a comma or star.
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
}
