/*
 * Holds the descriptive metadata of an IFC time series as independent mutable fields: name,
 * description, start and end times, data type, data origin, unit and external references. Through
 * its three select interfaces, an instance can be used wherever a metric value, object reference
 * or resource object select is accepted. Concrete subclasses add their own data and implement
 * accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcTimeSeries
 * Explicit attributes:
 *   Name : IfcLabel
 *   Description : OPTIONAL IfcText
 *   StartTime : IfcDateTime
 *   EndTime : IfcDateTime
 *   TimeSeriesDataType : IfcTimeSeriesDataTypeEnum
 *   DataOrigin : IfcDataOriginEnum
 *   UserDefinedDataOrigin : OPTIONAL IfcLabel
 *   Unit : OPTIONAL ILinIfcUnit
 *   HasExternalReference : SET [0:?] OF IfcExternalReferenceRelationship
 */
public abstract class ALinIfcTimeSeries extends ALinIfc
    implements ILinIfcMetricValueSelect,
               ILinIfcObjectReferenceSelect,
               ILinIfcResourceObjectSelect {
  /**
   * Every field starts as null, the enum-typed ones included, so a reader cannot rely on a default
   * constant being set.
   */
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * Start and end are stored independently, and nothing here checks that startTime comes before
   * endTime, so callers that need that order must keep it themselves.
   */
  private TLinIfcDateTime startTime;
  private TLinIfcDateTime endTime;
  private ELinIfcTimeSeriesDataTypeEnum timeSeriesDataType;
  private ELinIfcDataOriginEnum dataOrigin;
  private TLinIfcLabel userDefinedDataOrigin;
  /**
   * Typed by the ILinIfcUnit interface, so any implementation of that interface can be stored
   * here.
   */
  private ILinIfcUnit unit;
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

  /**
   * Returns the set by reference, so callers who change it change this object's state.
   */
  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReference() {
    return hasExternalReference;
  }

  public void setHasExternalReference(Set<TLinIfcExternalReferenceRelationship> hasExternalReference) {
    this.hasExternalReference = hasExternalReference;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
