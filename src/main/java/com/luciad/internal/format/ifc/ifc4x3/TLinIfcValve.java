/*
 * Flow controller subtype that stores one valve predefined-type enum and routes visitors to
 * visitIfcValve. The enum is null until set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcValve}.
 */
public class TLinIfcValve extends TLinIfcFlowController {

  private ELinIfcValveTypeEnum predefinedType;

  public ELinIfcValveTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcValveTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcValve(this);}

}
