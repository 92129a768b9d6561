package com.luciad.internal.format.ifc.ifc4;

/**
 * Identifier subtype kept apart only so visitors can dispatch on it.
 */
public class TLinIfcLanguageId extends TLinIfcIdentifier {
  public TLinIfcLanguageId() {
  }

  /**
   * Passes the raw string unchanged to the identifier base; no format check is done.
   */
  public TLinIfcLanguageId(String value) {
    super(value);
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcLanguageId(this);
  }
}
