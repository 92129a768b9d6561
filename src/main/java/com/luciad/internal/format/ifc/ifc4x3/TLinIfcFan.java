/*
 * Specializes the flow moving device with a fan enum tag. Visitors reach it through the fan method
 * rather than the parent's method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * An IfcFan is a device used to put gasses and liquids into motion.
 */
public class TLinIfcFan extends TLinIfcFlowMovingDevice {

  /**
   * Null until set; this type and TLinIfcFanType share the same enum but keep separate values.
   */
  private ELinIfcFanTypeEnum fPredefinedType;

  public ELinIfcFanTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  /**
   * Passing null clears the tag.
   */
  public void setPredefinedType(ELinIfcFanTypeEnum aPredefinedType) {
    fPredefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFan(this);
  }
}
