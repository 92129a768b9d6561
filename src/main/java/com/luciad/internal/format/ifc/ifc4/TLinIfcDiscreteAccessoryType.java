/*
 * Holds the predefined kind at type level, sharing ELinIfcDiscreteAccessoryTypeEnum with
 * TLinIfcDiscreteAccessory. The value is stored as given, and accept dispatches to
 * visitIfcDiscreteAccessoryType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDiscreteAccessoryType extends ALinIfcElementComponentType {

  private ELinIfcDiscreteAccessoryTypeEnum predefinedType;

  public ELinIfcDiscreteAccessoryTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDiscreteAccessoryTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDiscreteAccessoryType(this);
  }
}
