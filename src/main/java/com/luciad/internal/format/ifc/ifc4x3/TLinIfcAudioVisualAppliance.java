/*
 * Adds one predefined type value for an audio-visual appliance occurrence to the inherited flow
 * terminal data; the setter stores it unchecked, null included, and accept routes the object to
 * the visitor's audio-visual appliance overload.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcAudioVisualAppliance
 *  SUBTYPE OF (IfcFlowTerminal);
 *      PredefinedType                  : IfcAudioVisualApplianceTypeEnum;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcAudioVisualAppliance extends TLinIfcFlowTerminal {

  private ELinIfcAudioVisualApplianceTypeEnum predefinedType;

  public ELinIfcAudioVisualApplianceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAudioVisualApplianceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAudioVisualAppliance(this);
  }
}
