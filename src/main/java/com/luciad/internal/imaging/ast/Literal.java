/*
 * Leaf expression node that keeps a literal's source text and returns it unchanged from both
 * getText and toString.
 */
package com.luciad.internal.imaging.ast;

public class Literal extends Expression {

  public static final ChildKeys PROPERTIES = new ChildKeys();

  /**
   * Public and final, so the text can be read directly but never replaced after construction.
   */
  public final String text;

  public Literal(String text) {
    super(PROPERTIES);
    this.text = text;
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitLiteral(this);
  }
}
