/*
 * Extends a system with a long name and a predefined system kind, both stored unchecked and null
 * until set. Its accept calls visitIfcDistributionSystem, which TLinIfcDistributionCircuit
 * overrides to reach its own visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDistributionSystem extends TLinIfcSystem {

  private TLinIfcLabel longName;
  private ELinIfcDistributionSystemEnum predefinedType;

  public TLinIfcLabel getLongName() {
    return longName;
  }

  public void setLongName(TLinIfcLabel aLongName) {
    longName = aLongName;
  }

  public ELinIfcDistributionSystemEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDistributionSystemEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionSystem(this);
  }
}
