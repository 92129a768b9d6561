package com.luciad.internal.format.ifc.ifc4;

/**
 * A transport element, such as a lift or escalator, classed by a predefined type.
 */
public class TLinIfcTransportElement extends ALinIfcElement {
  private ELinIfcTransportElementTypeEnum predefinedType;

  /**
   * Predefined generic types for a transport element that comprises this element according to the list of IfcTransportElementTypeEnum.  This may
   * have a value of USERDEFINED if other reference values are not sufficient and if there is not a type assigned to this element
   */
  public ELinIfcTransportElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * The USERDEFINED value is stored like any other; no extra description is checked here.
   */
  public void setPredefinedType( ELinIfcTransportElementTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTransportElement( this );
  }
}
