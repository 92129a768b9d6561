/*
 * A system subtype that adds a predefined building system type and an optional long-name label.
 * Both fields start null and are set without checks. The layout matches TLinIfcBuiltSystem, but
 * the enum type differs, and accept routes to the building-system visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBuildingSystem extends TLinIfcSystem {

  private ELinIfcBuildingSystemTypeEnum predefinedType;
  private TLinIfcLabel longName;

  public ELinIfcBuildingSystemTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBuildingSystemTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public TLinIfcLabel getLongName() {
    return longName;
  }

  public void setLongName(TLinIfcLabel aLongName) {
    longName = aLongName;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBuildingSystem(this);
  }
}
