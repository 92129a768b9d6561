package com.luciad.internal.format.ifc.ifc4x3;

/**
 * An earthwork element represents physical elements aimed at the modification of the landscape by filling or excavating soil.
 */
public class TLinIfcEarthworksElement extends TLinIfcBuiltElement {

  /**
   * This class adds no fields; it relies only on its superclass state.
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcEarthworksElement( this );
  }
}
