package com.luciad.internal.format.ifc.ifc4;

/**
 * <p>The IfcPumpType defines commonly shared information for occurrences of IfcPump for fluid distribution. Some of the parameters are specified by the type object, and therefore the parameters and property sets for occurrences of ElementType can be limited to actual occurrence data.</p>
 *
 */
public class TLinIfcPumpType extends ALinIfcFlowMovingDeviceType {

  /**
   * Same enum as TLinIfcPump, so occurrence and type values can be compared directly.
   */
  private ELinIfcPumpTypeEnum predefinedType;

  public ELinIfcPumpTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPumpTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Dispatches to the pump-type visitor method, not the occurrence one.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcPumpType(this);
  }
}
