/*
 * Base for statement nodes. It supplies the shared LABEL slot, which subclasses such as the break
 * statement list in their descriptors.
 */
package com.luciad.internal.imaging.lang.ast;

public abstract class ALinCishStatement extends ALinCishASTNode {

  public static final ChildDescriptor<TLinCishIdentifier> LABEL = createChildDescriptor("Label", TLinCishIdentifier.class);

  protected ALinCishStatement(Descriptor aDescriptor) {
    super(aDescriptor);
  }
}
