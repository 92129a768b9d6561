/*
 * Type-level counterpart of the tendon anchor that stores the same anchor enumeration on a
 * reinforcing-element type; it keeps no link to anchor occurrences, and accept dispatches to the
 * type callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcTendonAnchorType extends ALinIfcReinforcingElementType {

  /**
   * Identifier of the type of tendon anchor.
   */
  private ELinIfcTendonAnchorTypeEnum predefinedType;

  public ELinIfcTendonAnchorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcTendonAnchorTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTendonAnchorType( this );
  }
}
