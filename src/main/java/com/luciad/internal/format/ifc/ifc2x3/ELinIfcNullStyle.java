/*
 * Single-constant presentation style select whose accept passes itself to visitIfcNullStyle.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcNullStyle implements ILinIfcPresentationStyleSelect {
  NULL;

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcNullStyle(this);
  }
}
