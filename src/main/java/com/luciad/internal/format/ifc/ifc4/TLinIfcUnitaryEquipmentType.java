package com.luciad.internal.format.ifc.ifc4;

/**
 * Type object shared by unitary equipment occurrences.
 */
public class TLinIfcUnitaryEquipmentType extends ALinIfcEnergyConversionDeviceType {
  private ELinIfcUnitaryEquipmentTypeEnum predefinedType;

  /**
   * Identifies the predefined types of a unitary equipment element type from which the type required may be set.
   */
  public ELinIfcUnitaryEquipmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stores the value without checking any occurrence.
   */
  public void setPredefinedType( ELinIfcUnitaryEquipmentTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcUnitaryEquipmentType( this );
  }
}
