/*
 * Holds the same enum field as the appliance class, but extends the flow terminal type class and
 * dispatches to its own visitor method, so visitors can handle the two classes apart.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAudioVisualApplianceType extends ALinIfcFlowTerminalType {

  private ELinIfcAudioVisualApplianceTypeEnum predefinedType;

  public ELinIfcAudioVisualApplianceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAudioVisualApplianceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAudioVisualApplianceType(this);
  }
}
