/*
 * A system given a long name and a predefined type, drawn from the same enum that a distribution
 * port uses for its system type. Subclasses such as TLinIfcDistributionCircuit inherit both fields
 * and override only accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDistributionSystem(this);
  }

}
