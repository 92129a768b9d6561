/*
 * Adds one enum value to the inherited type data and routes visitors to the beam-type callback;
 * the enum is null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBeamType extends ALinIfcBuildingElementType {

  private ELinIfcBeamTypeEnum predefinedType;


  public ELinIfcBeamTypeEnum getPredefinedType() {
    return predefinedType;
  }


  public void setPredefinedType(ELinIfcBeamTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBeamType(this);
  }
}
