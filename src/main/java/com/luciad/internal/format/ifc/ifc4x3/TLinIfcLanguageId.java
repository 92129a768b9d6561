/*
 * Wraps an identifier string as a language id, adds no fields, and visits through
 * visitIfcLanguageId.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLanguageId extends TLinIfcIdentifier {
  public TLinIfcLanguageId() {
  }

  public TLinIfcLanguageId(String aValue) {
    super(aValue);
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLanguageId(this);
  }
}
