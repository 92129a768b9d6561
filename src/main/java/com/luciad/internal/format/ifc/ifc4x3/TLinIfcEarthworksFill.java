/*
 * Stores an earthworks fill's predefined type enum through a plain getter and setter, and sends
 * visitors to visitIfcEarthworksFill through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEarthworksFill extends TLinIfcEarthworksElement {

  private ELinIfcEarthworksFillTypeEnum predefinedType;

  public ELinIfcEarthworksFillTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEarthworksFillTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEarthworksFill(this);
  }
}
