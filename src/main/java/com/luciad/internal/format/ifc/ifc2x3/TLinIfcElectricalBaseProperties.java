/*
 * Adds electrical ratings to the inherited energy properties: a current-type enum, measure objects
 * for voltage, frequency, currents and power, and a phase count, each held by reference behind a
 * one-line getter and setter. No setter validates or relates values, so a minimum circuit current
 * above the full-load current, or a rated power above the maximum power, is stored exactly as
 * given. accept routes the object to the visitor's electrical-base-properties callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcElectricalBaseProperties extends TLinIfcEnergyProperties {

  private ELinIfcElectricCurrentEnum electricCurrentType;
  public ELinIfcElectricCurrentEnum getElectricCurrentType() { return electricCurrentType; }
  public void setElectricCurrentType(ELinIfcElectricCurrentEnum electricCurrentType) { this.electricCurrentType = electricCurrentType; }

  private TLinIfcElectricVoltageMeasure inputVoltage;
  public TLinIfcElectricVoltageMeasure getInputVoltage() { return inputVoltage; }
  public void setInputVoltage(TLinIfcElectricVoltageMeasure inputVoltage) { this.inputVoltage = inputVoltage; }

  private TLinIfcFrequencyMeasure inputFrequency;
  public TLinIfcFrequencyMeasure getInputFrequency() { return inputFrequency; }
  public void setInputFrequency(TLinIfcFrequencyMeasure inputFrequency) { this.inputFrequency = inputFrequency; }

  private TLinIfcElectricCurrentMeasure fullLoadCurrent;
  public TLinIfcElectricCurrentMeasure getFullLoadCurrent() { return fullLoadCurrent; }
  public void setFullLoadCurrent(TLinIfcElectricCurrentMeasure fullLoadCurrent) { this.fullLoadCurrent = fullLoadCurrent; }

  private TLinIfcElectricCurrentMeasure minimumCircuitCurrent;
  public TLinIfcElectricCurrentMeasure getMinimumCircuitCurrent() { return minimumCircuitCurrent; }
  public void setMinimumCircuitCurrent(TLinIfcElectricCurrentMeasure minimumCircuitCurrent) { this.minimumCircuitCurrent = minimumCircuitCurrent; }

  private TLinIfcPowerMeasure maximumPowerInput;
  public TLinIfcPowerMeasure getMaximumPowerInput() { return maximumPowerInput; }
  public void setMaximumPowerInput(TLinIfcPowerMeasure maximumPowerInput) { this.maximumPowerInput = maximumPowerInput; }

  private TLinIfcPowerMeasure ratedPowerInput;
  public TLinIfcPowerMeasure getRatedPowerInput() { return ratedPowerInput; }
  public void setRatedPowerInput(TLinIfcPowerMeasure ratedPowerInput) { this.ratedPowerInput = ratedPowerInput; }

  /**
   * Boxed Integer, so null marks an unknown phase count; any int, zero or negative included, is
   * accepted without a check.
   */
  private Integer inputPhase;
  public Integer getInputPhase() { return inputPhase; }
  public void setInputPhase(Integer inputPhase) { this.inputPhase = inputPhase; }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricalBaseProperties(this);
  }
}
