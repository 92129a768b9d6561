/*
 * Adds a predefined type enum to the flow terminal class and routes visitors to the audio-visual
 * appliance method through accept; predefinedType stays null until it is set.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAudioVisualAppliance extends TLinIfcFlowTerminal {

  private ELinIfcAudioVisualApplianceTypeEnum predefinedType;

  public ELinIfcAudioVisualApplianceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAudioVisualApplianceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAudioVisualAppliance(this);
  }
}
