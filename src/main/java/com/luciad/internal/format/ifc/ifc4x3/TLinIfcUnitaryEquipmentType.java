/*
 * Type object for unitary equipment that shares its enum with TLinIfcUnitaryEquipment. The setter
 * stores any value, null included, without checks, and accept dispatches to
 * visitIfcUnitaryEquipmentType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcUnitaryEquipmentType}.
 */
public class TLinIfcUnitaryEquipmentType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcUnitaryEquipmentTypeEnum predefinedType;

  public ELinIfcUnitaryEquipmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcUnitaryEquipmentTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcUnitaryEquipmentType(this);}

}
