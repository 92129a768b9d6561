/*
 * Declarator leaf that holds only an identifier child. It names the declared entity, declares no
 * parameters and adds nothing to type text, so wrapping declarators that delegate inward stop
 * here.
 */
package com.luciad.internal.imaging.lang.ast;

import java.util.Collections;
import java.util.List;

public class TLinCishIdentifierDeclarator extends ALinCishDeclarator {

  public static final ChildDescriptor<TLinCishIdentifier> IDENTIFIER = createChildDescriptor("Identifier",
                                                                                            TLinCishIdentifier.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(IDENTIFIER);

  public TLinCishIdentifierDeclarator(TLinCishIdentifier aIdentifier) {
    super(DESCRIPTOR);
    setChild(IDENTIFIER, aIdentifier);
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    if (getChild(IDENTIFIER) != null) {
      b.append(getChild(IDENTIFIER));
    }
    return b.toString();
  }

  @Override
  public List<TLinCishParameterDeclaration> getParameters() {
    // Returns an empty list rather than null, so callers that walk a declarator chain can iterate
    // without checks.
    return Collections.emptyList();
  }

  @Override
  public TLinCishIdentifier getName() {
    return getChild(IDENTIFIER);
  }

  /**
   * Adds nothing, so the declared name never appears in type text that is built through the
   * builder.
   */
  @Override
  public void appendTypeParts(TLinCishTypeBuilder aB) {

  }
}
