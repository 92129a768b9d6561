/*
 * Adds a single enum attribute to inherited device-type data and forwards visitors to the
 * boiler-type callback; the enum reads null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBoilerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcBoilerTypeEnum predefinedType;


  public ELinIfcBoilerTypeEnum getPredefinedType() {
    return predefinedType;
  }


  public void setPredefinedType(ELinIfcBoilerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoilerType(this);
  }
}
