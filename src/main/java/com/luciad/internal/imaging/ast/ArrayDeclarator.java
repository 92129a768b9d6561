/*
 * Models a C array declarator: an optional inner declarator plus an optional size expression, both
 * stored as child nodes. The class renders itself in four ways: source text (toString), tokens
 * (writeTokens), abstract form (writeAbstract) and a readable phrase (dump). Every renderer
 * handles the inner declarator first and the bracket part second. Wrapping one ArrayDeclarator in
 * another therefore prints the inner brackets first, e.g. a[2][3].
 */
package com.luciad.internal.imaging.ast;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

/**
 * Represents an array-style Declarator: "declarator [ [SIZE] ]" row of brackets
 */
public class ArrayDeclarator extends Declarator {

  /**
   * The inner declarator. It is absent for an abstract declarator such as the bare "[4]" in a type
   * name.
   */
  public static final NodeKey<Declarator> DECLARATOR = newKey("Declarator", Declarator.class);
  /**
   * Typed as Expression. The two-argument constructor only accepts a Literal.
   */
  public static final NodeKey<Expression> SIZE = newKey("Size", Expression.class);

  public static final ChildKeys PROPERTIES = new ChildKeys(DECLARATOR, SIZE);

  public ArrayDeclarator() {
    super(PROPERTIES);
  }

  /**
   * Leaves SIZE null, which renders as empty brackets, e.g. "a[]".
   */
  public ArrayDeclarator(Declarator declarator) {
    this(declarator, null);
  }

  public ArrayDeclarator(Declarator declarator, Literal size) {
    this();
    setChild(DECLARATOR, declarator);
    setChild(SIZE, size);
  }

  /**
   * The node counts as abstract when it has no inner declarator.
   */
  @Override
  public boolean isAbstract() {
    // abstract when there is no inner declarator
    return getFirstChild(DECLARATOR) == null;
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitArrayDeclarator(this);
  }

  /**
   * Example: inner "a" with size "4" gives "a[4]". With neither child set, the result is "[]".
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    if (getFirstChild(DECLARATOR) != null) {
      result.append(getFirstChild(DECLARATOR));
    }
    result.append("[");
    if (getFirstChild(SIZE) != null) {
      result.append(getFirstChild(SIZE));
    }
    result.append("]");
    return result.toString();
  }

  @Override
  public List<ParameterDeclaration> getParameters() {
    return Collections.emptyList();
  }

  /**
   * Takes the name from the inner declarator, so nested arrays yield the innermost identifier.
   * Returns null when no inner declarator exists.
   */
  @Override
  public Name getIdentifier() {
    return getFirstChild(DECLARATOR) != null ? getFirstChild(DECLARATOR).getIdentifier() : null;

  }

  /**
   * Uses the size's toString text as a single appended string.
   */
  @Override
  public void writeTokens(TokenWriter writer) {
    if (getFirstChild(DECLARATOR) != null) {
      getFirstChild(DECLARATOR).writeTokens(writer);
    }

    writer.append("[");
    if (getFirstChild(SIZE) != null) {
      writer.append(getFirstChild(SIZE).toString());
    }
    writer.append("]");
  }

  /**
   * Mirrors writeTokens but recurses with writeAbstract, so the inner declarator is written in
   * abstract form.
   */
  @Override
  public void writeAbstract(TokenWriter writer) {
    if (getFirstChild(DECLARATOR) != null) {
      getFirstChild(DECLARATOR).writeAbstract(writer);
    }

    writer.append("[");
    if (getFirstChild(SIZE) != null) {
      writer.append(getFirstChild(SIZE).toString());
    }
    writer.append("]");

  }

  /**
   * Writes the inner declarator's dump, then "array 4 of " (or "array of " without a size).
   * Declaration.writeDeclarations appends the type specifiers after this phrase.
   */
  @Override
  public void dump(PrintWriter out) {
    Declarator declarator = getFirstChild(DECLARATOR);
    if (declarator != null) {
      declarator.dump(out);
    }
    out.write("array ");
    Expression size = getFirstChild(SIZE);
    if (size != null) {
      out.write(size.toString());
      out.write(' ');
    }
    out.write("of ");
  }
}
