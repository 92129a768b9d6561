package com.luciad.internal.format.ifc.ifc4;

/**
 * A distribution control element classed by a predefined unitary control kind.
 */
public class TLinIfcUnitaryControlElement extends TLinIfcDistributionControlElement {

  private ELinIfcUnitaryControlElementTypeEnum predefinedType;

  /**
   * Predefined generic types for a unitary control element that comprises this element according to the list of IfcUnitaryControlElementTypeEnum.  This may
   * have a value of USERDEFINED if other reference values are not sufficient, and there is not a type assigned to this element.
   */
  public ELinIfcUnitaryControlElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Null is stored as given and means no predefined kind.
   */
  public void setPredefinedType( ELinIfcUnitaryControlElementTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcUnitaryControlElement( this );
  }
}
