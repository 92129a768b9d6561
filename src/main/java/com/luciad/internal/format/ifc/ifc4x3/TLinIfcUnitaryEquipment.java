/*
 * Adds a unitary equipment predefined-type enum to the inherited energy conversion device state.
 * The field is null until set, and accept routes visitors to visitIfcUnitaryEquipment.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcUnitaryEquipment}.
 */
public class TLinIfcUnitaryEquipment extends TLinIfcEnergyConversionDevice {

  private ELinIfcUnitaryEquipmentTypeEnum predefinedType;

  public ELinIfcUnitaryEquipmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcUnitaryEquipmentTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcUnitaryEquipment(this);}

}
