/*
 * Actor subtype adding one occupant predefined type enum, which is null until set; accept routes
 * visitors to the occupant method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcOccupant extends TLinIfcActor {

  private ELinIfcOccupantTypeEnum predefinedType;

  public ELinIfcOccupantTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcOccupantTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOccupant(this);
  }
}
