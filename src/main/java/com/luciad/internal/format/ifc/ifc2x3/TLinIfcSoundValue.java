/*
 * Describes a sound level at a frequency through two separate fields, a time series and a single
 * derived value; nothing here requires either one to be set or stops both from being set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcSoundValue
 */
public class TLinIfcSoundValue extends ALinIfcPropertySetDefinition {

  private ALinIfcTimeSeries soundLevelTimeSeries;
  private TLinIfcFrequencyMeasure frequency;
  private ILinIfcDerivedMeasureValue soundLevelSingleValue;

  public ALinIfcTimeSeries getSoundLevelTimeSeries() {
    return soundLevelTimeSeries;
  }

  public void setSoundLevelTimeSeries(ALinIfcTimeSeries aSoundLevelTimeSeries) {
    soundLevelTimeSeries = aSoundLevelTimeSeries;
  }

  public TLinIfcFrequencyMeasure getFrequency() {
    return frequency;
  }

  public void setFrequency(TLinIfcFrequencyMeasure aFrequency) {
    frequency = aFrequency;
  }

  public ILinIfcDerivedMeasureValue getSoundLevelSingleValue() {
    return soundLevelSingleValue;
  }

  public void setSoundLevelSingleValue(ILinIfcDerivedMeasureValue aSoundLevelSingleValue) {
    soundLevelSingleValue = aSoundLevelSingleValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Visitors get the sound-value callback, which is separate from the sound-properties one even
    // though both classes share the same base.
    aVisitor.visitIfcSoundValue(this);
  }
}
