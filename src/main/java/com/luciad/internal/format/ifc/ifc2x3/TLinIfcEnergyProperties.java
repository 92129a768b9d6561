/*
 * Holds an energy sequence enum and a free-text label alongside it, both plain mutable fields that
 * start null, and routes visitors to visitIfcEnergyProperties through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcEnergyProperties extends ALinIfcPropertySetDefinition {

  private ELinIfcEnergySequenceEnum energySequence;
  /**
   * Independent of energySequence; no setter checks or clears one field when the other changes.
   */
  private TLinIfcLabel userDefinedEnergySequence;

  public ELinIfcEnergySequenceEnum getEnergySequence() {
    return energySequence;
  }

  public void setEnergySequence(ELinIfcEnergySequenceEnum aEnergySequence) {
    energySequence = aEnergySequence;
  }

  public TLinIfcLabel getUserDefinedEnergySequence() {
    return userDefinedEnergySequence;
  }

  public void setUserDefinedEnergySequence(TLinIfcLabel aUserDefinedEnergySequence) {
    userDefinedEnergySequence = aUserDefinedEnergySequence;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEnergyProperties(this);
  }
}
