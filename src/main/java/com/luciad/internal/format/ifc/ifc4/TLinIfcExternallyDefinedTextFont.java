package com.luciad.internal.format.ifc.ifc4;

/**
 * An externally defined text font is a definition of the structure of a text font that is made with reference to an external definition document. The applicable definitions are defined by that external document.
 */
public class TLinIfcExternallyDefinedTextFont extends ALinIfcExternalReference implements ILinIfcTextFontSelect {

  /**
   * Adds no state; it exists so it can be used where a text font select is expected.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcExternallyDefinedTextFont(this);
  }
}
