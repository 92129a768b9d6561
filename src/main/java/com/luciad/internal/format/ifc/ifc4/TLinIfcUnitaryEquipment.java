package com.luciad.internal.format.ifc.ifc4;

/**
 * An energy conversion device classed by a predefined unitary equipment kind.
 */
public class TLinIfcUnitaryEquipment extends TLinIfcEnergyConversionDevice {
  private ELinIfcUnitaryEquipmentTypeEnum predefinedType;

  /**
   * Predefined generic types for a unitary equipment that comprises this element according to the list of IfcUnitaryEquipmentTypeEnum. This may have a
   * value of USERDEFINED if other reference values are not sufficient, and a TypeObject is not assigned.
   */
  public ELinIfcUnitaryEquipmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Null is stored as given and means no predefined kind.
   */
  public void setPredefinedType( ELinIfcUnitaryEquipmentTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcUnitaryEquipment( this );
  }
}
