/*
 * Collects one thermal load description as a property set: a ratio, source and type enumerations,
 * a property-source enumeration, minimum and maximum power values, a time series, a free-text
 * description and two user-defined labels. Each field is a separate nullable reference with its
 * own getter and setter, so callers build the object step by step. accept routes visitors to their
 * space-thermal-load-properties callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcSpaceThermalLoadProperties
 */
public class TLinIfcSpaceThermalLoadProperties extends ALinIfcPropertySetDefinition {

  private TLinIfcPositiveRatioMeasure applicableValueRatio;
  /**
   * Each source enumeration has a label field of similar name further down; the class keeps the
   * two independently and does not tie setting one to the other.
   */
  private ELinIfcThermalLoadSourceEnum thermalLoadSource;
  private ELinIfcPropertySourceEnum propertySource;
  private TLinIfcText sourceDescription;
  /**
   * Maximum and minimum are stored as given; no ordering check between them is made here.
   */
  private TLinIfcPowerMeasure maximumValue;
  private TLinIfcPowerMeasure minimumValue;
  /**
   * The time series sits beside the minimum and maximum power values, and nothing here stops both
   * forms from being present at once.
   */
  private ALinIfcTimeSeries thermalLoadTimeSeriesValues;
  private TLinIfcLabel userDefinedThermalLoadSource;
  private TLinIfcLabel userDefinedPropertySource;
  private ELinIfcThermalLoadTypeEnum thermalLoadType;

  public TLinIfcPositiveRatioMeasure getApplicableValueRatio() {
    return applicableValueRatio;
  }

  public void setApplicableValueRatio(TLinIfcPositiveRatioMeasure aApplicableValueRatio) {
    applicableValueRatio = aApplicableValueRatio;
  }

  public ELinIfcThermalLoadSourceEnum getThermalLoadSource() {
    return thermalLoadSource;
  }

  public void setThermalLoadSource(ELinIfcThermalLoadSourceEnum aThermalLoadSource) {
    thermalLoadSource = aThermalLoadSource;
  }

  public ELinIfcPropertySourceEnum getPropertySource() {
    return propertySource;
  }

  public void setPropertySource(ELinIfcPropertySourceEnum aPropertySource) {
    propertySource = aPropertySource;
  }

  public TLinIfcText getSourceDescription() {
    return sourceDescription;
  }

  public void setSourceDescription(TLinIfcText aSourceDescription) {
    sourceDescription = aSourceDescription;
  }

  public TLinIfcPowerMeasure getMaximumValue() {
    return maximumValue;
  }

  public void setMaximumValue(TLinIfcPowerMeasure aMaximumValue) {
    maximumValue = aMaximumValue;
  }

  public TLinIfcPowerMeasure getMinimumValue() {
    return minimumValue;
  }

  public void setMinimumValue(TLinIfcPowerMeasure aMinimumValue) {
    minimumValue = aMinimumValue;
  }

  public ALinIfcTimeSeries getThermalLoadTimeSeriesValues() {
    return thermalLoadTimeSeriesValues;
  }

  public void setThermalLoadTimeSeriesValues(ALinIfcTimeSeries aThermalLoadTimeSeriesValues) {
    thermalLoadTimeSeriesValues = aThermalLoadTimeSeriesValues;
  }

  public TLinIfcLabel getUserDefinedThermalLoadSource() {
    return userDefinedThermalLoadSource;
  }

  public void setUserDefinedThermalLoadSource(TLinIfcLabel aUserDefinedThermalLoadSource) {
    userDefinedThermalLoadSource = aUserDefinedThermalLoadSource;
  }

  public TLinIfcLabel getUserDefinedPropertySource() {
    return userDefinedPropertySource;
  }

  public void setUserDefinedPropertySource(TLinIfcLabel aUserDefinedPropertySource) {
    userDefinedPropertySource = aUserDefinedPropertySource;
  }

  public ELinIfcThermalLoadTypeEnum getThermalLoadType() {
    return thermalLoadType;
  }

  public void setThermalLoadType(ELinIfcThermalLoadTypeEnum aThermalLoadType) {
    thermalLoadType = aThermalLoadType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSpaceThermalLoadProperties(this);
  }
}
