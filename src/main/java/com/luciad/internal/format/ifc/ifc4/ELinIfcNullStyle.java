/*
 * Single-constant presentation style whose accept call passes itself to the visitor's
 * visitIfcNullStyle method.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcNullStyle implements ILinIfcPresentationStyleSelect {
  NULL;

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcNullStyle(this);
  }
}
