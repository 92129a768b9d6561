/*
 * Base for declarator nodes. Subclasses report the declared name and parameters, build type text
 * through the type builder, and write a cdecl-style English description.
 */
package com.luciad.internal.imaging.lang.ast;

import java.io.PrintWriter;
import java.util.List;

public abstract class ALinCishDeclarator extends ALinCishASTNode {

  protected ALinCishDeclarator(Descriptor aDescriptor) {
    super(aDescriptor);
  }

  public abstract boolean isAbstract();

  public abstract String toString();

  public abstract List<TLinCishParameterDeclaration> getParameters();

  public abstract TLinCishIdentifier getName();

  public abstract void appendTypeParts(TLinCishTypeBuilder aTypeBuilder);

  public abstract void appendReturnType(TLinCishTypeBuilder aTypeBuilder);

  public abstract void cdecl(PrintWriter aWriter);
}
