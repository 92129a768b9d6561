/*
 * Represents a goto statement whose own child is the target label identifier. The descriptor lists
 * the LABEL slot ahead of it, and accept dispatches to the visitor.
 */
package com.luciad.internal.imaging.lang.ast;

public class TLinCishGotoStatement extends ALinCishStatement {

  public static final ChildDescriptor<TLinCishIdentifier> TARGET_LABEL =
          createChildDescriptor("Target", TLinCishIdentifier.class);
  public static final Descriptor DESCRIPTOR = new Descriptor(
          LABEL, TARGET_LABEL
  );

  public TLinCishGotoStatement(TLinCishIdentifier aLabel) {
    super(DESCRIPTOR);
    setChild(TARGET_LABEL, aLabel);
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

}
