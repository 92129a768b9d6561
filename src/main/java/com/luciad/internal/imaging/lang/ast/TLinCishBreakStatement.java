/*
 * Break statement whose only slot is the inherited LABEL; it always prints "break;", even when a
 * label is set.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishBreakStatement extends ALinCishStatement {

  public static final Descriptor DESCRIPTOR = new Descriptor(LABEL);

  public TLinCishBreakStatement() {
    super(DESCRIPTOR);
  }

  public String toString() {
    return "break;";
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
