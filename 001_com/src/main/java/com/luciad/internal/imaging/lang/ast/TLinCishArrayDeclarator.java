/*
 * Declarator node for an array suffix that wraps an inner declarator and an optional size
 * expression. It takes its name from the inner declarator, and it emits type parts with the inner
 * declarator first and the bracketed size after it.
 */
package com.luciad.internal.imaging.lang.ast;

import java.util.Collections;
import java.util.List;

public class TLinCishArrayDeclarator extends ALinCishDeclarator {
  public static final ChildDescriptor<ALinCishDeclarator> DECLARATOR = createChildDescriptor("Declarator", ALinCishDeclarator.class);
  public static final ChildDescriptor<ALinCishExpression> SIZE = createChildDescriptor("Size", ALinCishExpression.class);
  public static final Descriptor DESCRIPTOR = new Descriptor(DECLARATOR, SIZE);

  public TLinCishArrayDeclarator() {
    super(DESCRIPTOR);
  }

  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  public String toString() {
    StringBuilder b = new StringBuilder();
    if (getChild(DECLARATOR) != null) {
      b.append(getChild(DECLARATOR));
    }
    // The brackets are always printed: an inner declarator printing "a" with size "3" gives
    // "a[3]", and with no size it gives "a[]".
    b.append("[");
    if (getChild(SIZE) != null) {
      b.append(getChild(SIZE));
    }
    b.append("]");
    return b.toString();
  }

  public List<TLinCishParameterDeclaration> getParameters() {
    // Array suffixes carry no parameters, and the returned list is immutable.
    return Collections.emptyList();
  }

  public TLinCishIdentifier getName() {
    if (getChild(DECLARATOR) != null) {
      return getChild(DECLARATOR).getName();
    } else {
      return null;
    }
  }

  public void appendTypeParts(TLinCishTypeBuilder aB) {
    if (getChild(DECLARATOR) != null) {
      getChild(DECLARATOR).appendTypeParts(aB);
    }
    aB.append("[");
    if (getChild(SIZE) != null) {
      // The size goes to the builder as its printed text, not as an evaluated value.
      aB.append(getChild(SIZE).toString());
    }
    aB.append("]");
  }
}
