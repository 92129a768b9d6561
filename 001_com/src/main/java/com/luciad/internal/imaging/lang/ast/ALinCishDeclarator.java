/*
 * Base for declarator nodes, which report a declared name and any parameters and append type parts
 * to a builder; the array and function subclasses delegate to an inner declarator.
 */
package com.luciad.internal.imaging.lang.ast;

import java.util.List;

public abstract class ALinCishDeclarator extends ALinCishASTNode {
  protected ALinCishDeclarator(ALinCishASTNode.Descriptor aDescriptor) {
    super(aDescriptor);
  }

  public abstract List<TLinCishParameterDeclaration> getParameters();

  public abstract TLinCishIdentifier getName();

  public abstract void appendTypeParts(TLinCishTypeBuilder aTypeBuilder);
}
