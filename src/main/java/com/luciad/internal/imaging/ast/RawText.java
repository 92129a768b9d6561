/*
 * Leaf expression that carries text verbatim and has no child keys. toString and getText both
 * return the text as given.
 */
package com.luciad.internal.imaging.ast;

public class RawText extends Expression {

  public static final ChildKeys rawTextKeys = new ChildKeys();

  public final String fText;

  public RawText(String text) {
    super(rawTextKeys);
    this.fText = text;
  }

  public String getText() {
    return fText;
  }

  @Override
  public String toString() {
    return fText;
  }

  public void accept(AstVisitor visitor) {
    visitor.visitRawText(this);
  }
}
