/*
 * Adds one predefined type value to the inherited flow terminal type data for an audio-visual
 * appliance type; the setter stores it unchecked, null included, and accept routes the object to
 * the visitor's appliance type overload.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcAudioVisualApplianceType
 *  SUBTYPE OF (IfcFlowTerminalType);
 *      PredefinedType                  : IfcAudioVisualApplianceTypeEnum;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcAudioVisualApplianceType extends ALinIfcFlowTerminalType {

  private ELinIfcAudioVisualApplianceTypeEnum predefinedType;

  public ELinIfcAudioVisualApplianceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAudioVisualApplianceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAudioVisualApplianceType(this);
  }
}
