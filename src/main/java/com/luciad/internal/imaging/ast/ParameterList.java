/*
 * Node holding an ordered list of parameter declarations under a single key, plus a variadic flag.
 * It renders the list three ways: comma-and-space text, tokens through a TokenWriter, and a dump
 * wrapped in parentheses.
 */
package com.luciad.internal.imaging.ast;

import java.io.PrintWriter;
import java.util.List;

public class ParameterList extends AstNode {

  public static final NodeKey<ParameterDeclaration> paramDecls = newKey("ParamDecls", ParameterDeclaration.class);

  public static final ChildKeys paramKeys = new ChildKeys(paramDecls);

  /**
   * Only stored and returned; none of the renderings here reads it.
   */
  private boolean variadic;

  public ParameterList() {
    super(paramKeys);
  }

  /**
   * Parameters are appended in argument order; null entries are skipped by addChild.
   */
  public ParameterList(ParameterDeclaration... vertices) {
    this();
    for (ParameterDeclaration node : vertices) {
      addChild(paramDecls, node);
    }
  }

  public void accept(AstVisitor visitor) {
    visitor.visitParameterList(this);
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    List<ParameterDeclaration> list = getChildList(paramDecls);
    for (int i = 0; i < list.size(); i++) {
      if (i > 0)
        buffer.append(", ");
      buffer.append(list.get(i));
    }
    return buffer.toString();
  }

  /**
   * Comma without a space; the TokenWriter adds a space only between identifier characters.
   */
  public void writeTokens(TokenWriter writer) {
    List<ParameterDeclaration> list = getChildList(paramDecls);
    for (int i = 0; i < list.size(); i++) {
      if (i > 0)
        writer.append(",");
      list.get(i).emit(writer);
    }
  }

  public void setVariadic(boolean variadic) {
    this.variadic = variadic;
  }

  public boolean isVariadic() {
    return variadic;
  }

  /**
   * Output is parenthesised with a trailing space, e.g. "(a, b) ".
   */
  public void dump(PrintWriter writer) {
    writer.write("(");
    List<ParameterDeclaration> list = getChildList(paramDecls);
    for (int i = 0; i < list.size(); i++) {
      if (i > 0)
        writer.write(", ");
      list.get(i).dump(writer);
    }
    writer.write(") ");
  }
}
