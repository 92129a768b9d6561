/*
 * Tendon anchor element whose only own property is its predefined anchor kind; all other data
 * comes from the reinforcing-element base, and accept routes to the visitor's tendon-anchor
 * callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcTendonAnchor extends ALinIfcReinforcingElement {

  private ELinIfcTendonAnchorTypeEnum predefinedType;

  public ELinIfcTendonAnchorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcTendonAnchorTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTendonAnchor( this );
  }
}
