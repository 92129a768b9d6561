package com.luciad.internal.format.ifc.ifc4;

/**
 * A flow controller classed by a predefined valve kind.
 */
public class TLinIfcValve extends TLinIfcFlowController {
  private ELinIfcValveTypeEnum predefinedType;

  /**
   * Predefined generic types for a valve element that comprises this element according to the list of IfcValveTypeEnum.  This may have a value of
   * USERDEFINED if other reference values are not sufficient, and there is not a type assigned to this element.
   */
  public ELinIfcValveTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Null is stored as given and means no predefined kind.
   */
  public void setPredefinedType( ELinIfcValveTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcValve( this );
  }
}
