/*
 * Type-level counterpart of TLinIfcDiscreteAccessory that carries the same enum, so an occurrence
 * and its type can each state a predefined kind.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDiscreteAccessoryType extends ALinIfcElementComponentType {

  private ELinIfcDiscreteAccessoryTypeEnum predefinedType;

  public ELinIfcDiscreteAccessoryTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDiscreteAccessoryTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDiscreteAccessoryType(this);
  }

}
