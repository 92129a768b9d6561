/*
 * Type object for valves that uses the same enum as TLinIfcValve. Its accept override makes
 * visitors reach visitIfcValveType rather than the parent's visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcValveType}.
 */
public class TLinIfcValveType extends ALinIfcFlowControllerType {

  private ELinIfcValveTypeEnum predefinedType;

  public ELinIfcValveTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcValveTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcValveType(this);}

}
