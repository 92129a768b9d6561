/*
 * Stores a time series' name, description, start and end times, data type, origin and unit, each
 * as an independent mutable field with a plain getter and setter. Implementing the three select
 * interfaces lets an instance be passed wherever any of them is expected. Subclasses must supply
 * accept for a model visitor. No setter validates or links fields, and every field stays null
 * until it is set.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcTimeSeries extends ALinIfc implements ILinIfcMetricValueSelect, ILinIfcObjectReferenceSelect, ILinIfcResourceObjectSelect {

  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * Start and end are set separately; nothing here checks that startTime comes before endTime.
   */
  private TLinIfcDateTime startTime;
  private TLinIfcDateTime endTime;
  private ELinIfcTimeSeriesDataTypeEnum timeSeriesDataType;
  private ELinIfcDataOriginEnum dataOrigin;
  /**
   * Kept apart from dataOrigin; this class neither requires it nor clears it according to that
   * value.
   */
  private TLinIfcLabel userDefinedDataOrigin;
  private ILinIfcUnit unit;
  /**
   * The setter keeps the caller's set instance, so later changes to that set are visible here.
   */
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReference;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public TLinIfcDateTime getStartTime() {
    return startTime;
  }

  public void setStartTime(TLinIfcDateTime startTime) {
    this.startTime = startTime;
  }

  public TLinIfcDateTime getEndTime() {
    return endTime;
  }

  public void setEndTime(TLinIfcDateTime endTime) {
    this.endTime = endTime;
  }

  public ELinIfcTimeSeriesDataTypeEnum getTimeSeriesDataType() {
    return timeSeriesDataType;
  }

  public void setTimeSeriesDataType(ELinIfcTimeSeriesDataTypeEnum timeSeriesDataType) {
    this.timeSeriesDataType = timeSeriesDataType;
  }

  public ELinIfcDataOriginEnum getDataOrigin() {
    return dataOrigin;
  }

  public void setDataOrigin(ELinIfcDataOriginEnum dataOrigin) {
    this.dataOrigin = dataOrigin;
  }

  public TLinIfcLabel getUserDefinedDataOrigin() {
    return userDefinedDataOrigin;
  }

  public void setUserDefinedDataOrigin(TLinIfcLabel userDefinedDataOrigin) {
    this.userDefinedDataOrigin = userDefinedDataOrigin;
  }

  public ILinIfcUnit getUnit() {
    return unit;
  }

  public void setUnit(ILinIfcUnit unit) {
    this.unit = unit;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReference() {
    return hasExternalReference;
  }

  public void setHasExternalReference(Set<TLinIfcExternalReferenceRelationship> hasExternalReference) {
    this.hasExternalReference = hasExternalReference;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
