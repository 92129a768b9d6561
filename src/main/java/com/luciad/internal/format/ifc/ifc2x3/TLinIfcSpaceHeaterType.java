/*
 * Adds a predefined space-heater kind to an energy conversion device type and routes visitors to
 * their space-heater-type callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcSpaceHeaterType
 */
public class TLinIfcSpaceHeaterType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcSpaceHeaterTypeEnum predefinedType;

  public ELinIfcSpaceHeaterTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSpaceHeaterTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSpaceHeaterType(this);
  }
}
