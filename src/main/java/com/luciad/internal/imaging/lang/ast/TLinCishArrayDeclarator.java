/*
 * Declarator for an array: an optional inner declarator plus an optional size expression. Its
 * printing, type-building and cdecl methods first delegate to the inner declarator, then append
 * the array part, so nested declarators build their text inside out.
 */
package com.luciad.internal.imaging.lang.ast;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

public class TLinCishArrayDeclarator extends ALinCishDeclarator {

  public static final ChildDescriptor<ALinCishDeclarator> DECLARATOR = createChildDescriptor("Declarator", ALinCishDeclarator.class);
  public static final ChildDescriptor<ALinCishExpression> SIZE = createChildDescriptor("Size", ALinCishExpression.class);

  public static final Descriptor DESCRIPTOR = new Descriptor(DECLARATOR, SIZE);

  public TLinCishArrayDeclarator() {
    super(DESCRIPTOR);
  }

  public TLinCishArrayDeclarator(ALinCishDeclarator aDeclarator) {
    this(aDeclarator, null);
  }

  /**
   * A null size is dropped by addChild, leaving SIZE empty; this constructor only accepts a
   * constant expression, though the slot takes any expression.
   */
  public TLinCishArrayDeclarator(ALinCishDeclarator aDeclarator, TLinCishConstantExpression aSize) {
    this();
    setChild(DECLARATOR, aDeclarator);
    setChild(SIZE, aSize);
  }

  /**
   * Abstract means no inner declarator, as in a bare "[4]" with nothing named.
   */
  public boolean isAbstract() {
    return getChild(DECLARATOR) == null;
  }

  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  /**
   * With inner declarator a and size 10 this prints "a[10]"; without either it prints "[]".
   */
  public String toString() {
    StringBuilder b = new StringBuilder();
    if (getChild(DECLARATOR) != null) {
      b.append(getChild(DECLARATOR));
    }
    b.append("[");
    if (getChild(SIZE) != null) {
      b.append(getChild(SIZE));
    }
    b.append("]");
    return b.toString();
  }

  @Override
  public List<TLinCishParameterDeclaration> getParameters() {
    return Collections.emptyList();
  }

  @Override
  public TLinCishIdentifier getName() {
    if (getChild(DECLARATOR) != null) {
      return getChild(DECLARATOR).getName();
    }
    return null;
  }

  /**
   * Recurses into the inner declarator's type parts first, then adds "[size]" or "[]".
   */
  @Override
  public void appendTypeParts(TLinCishTypeBuilder aB) {
    if (getChild(DECLARATOR) != null) {
      getChild(DECLARATOR).appendTypeParts(aB);
    }
    aB.append("[");
    if (getChild(SIZE) != null) {
      aB.append(getChild(SIZE).toString());
    }
    aB.append("]");
  }

  /**
   * Same shape as appendTypeParts, but it recurses into the inner declarator's return type
   * instead.
   */
  @Override
  public void appendReturnType(TLinCishTypeBuilder aB) {
    if (getChild(DECLARATOR) != null) {
      getChild(DECLARATOR).appendReturnType(aB);
    }
    aB.append("[");
    if (getChild(SIZE) != null) {
      aB.append(getChild(SIZE).toString());
    }
    aB.append("]");
  }

  /**
   * For size 10, this writes "array 10 of " after whatever the inner declarator wrote; without a
   * size, it writes "array of ".
   */
  public void cdecl(PrintWriter aWriter) {
    ALinCishDeclarator decl = getChild(DECLARATOR);
    if (decl != null) {
      decl.cdecl(aWriter);
    }
    aWriter.write("array ");
    ALinCishExpression size = getChild(SIZE);
    if (size != null) {
      aWriter.write(size.toString());
      aWriter.write(' ');
    }
    aWriter.write("of ");
  }
}
