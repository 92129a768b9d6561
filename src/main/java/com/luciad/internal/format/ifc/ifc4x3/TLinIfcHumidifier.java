package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcHumidifier class.
 */
public class TLinIfcHumidifier extends TLinIfcEnergyConversionDevice {

  // Implementation of IfcHumidifier

  private ELinIfcHumidifierTypeEnum predefinedType;

  /**
   * Null until set. TLinIfcHumidifierType uses the same enum, so occurrence and type values
   * compare directly.
   */
  public ELinIfcHumidifierTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcHumidifierTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcHumidifier(this);
  }
}
