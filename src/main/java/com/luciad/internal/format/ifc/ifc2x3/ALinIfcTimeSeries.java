/*
 * Abstract base that stores the descriptive state of a time series in plain mutable fields. Each
 * field has a getter and a setter that return or assign the reference with no validation, copying
 * or default, so every field is null until it is set. Concrete subclasses must supply accept,
 * which is how a model visitor reaches them.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * Implementing both select interfaces lets any subclass instance be passed wherever either of
 * those types is expected.
 */
abstract public class ALinIfcTimeSeries extends ALinIfc implements ILinIfcMetricValueSelect, ILinIfcObjectReferenceSelect {

  // attributes
  private TLinIfcLabel fName;
  private TLinIfcText fDescription;
  /**
   * Start and end time are independent; no setter checks their order or that either is non-null.
   */
  private ILinIfcDateTimeSelect fStartTime;
  private ILinIfcDateTimeSelect fEndTime;
  private ELinIfcTimeSeriesDataTypeEnum fTimeSeriesDataType;
  private ELinIfcDataOriginEnum fDataOrigin;
  /**
   * Nothing ties this label to fDataOrigin; any combination of the two can be set.
   */
  private TLinIfcLabel fUserDefinedDataOrigin;
  private ILinIfcUnit fUnit;

  private Set<TLinIfcTimeSeriesReferenceRelationship> fDocumentedBy;

  public TLinIfcLabel getName() {
    return fName;
  }

  public void setName( final TLinIfcLabel aName ) {
    fName = aName;
  }

  public TLinIfcText getDescription() {
    return fDescription;
  }

  public void setDescription( final TLinIfcText aDescription ) {
    fDescription = aDescription;
  }

  public ILinIfcDateTimeSelect getStartTime() {
    return fStartTime;
  }

  public void setStartTime( final ILinIfcDateTimeSelect aStartTime ) {
    fStartTime = aStartTime;
  }

  public ILinIfcDateTimeSelect getEndTime() {
    return fEndTime;
  }

  public void setEndTime( final ILinIfcDateTimeSelect aEndTime ) {
    fEndTime = aEndTime;
  }

  public ELinIfcTimeSeriesDataTypeEnum getTimeSeriesDataType() {
    return fTimeSeriesDataType;
  }

  public void setTimeSeriesDataType( final ELinIfcTimeSeriesDataTypeEnum aTimeSeriesDataType ) {
    fTimeSeriesDataType = aTimeSeriesDataType;
  }

  public ELinIfcDataOriginEnum getDataOrigin() {
    return fDataOrigin;
  }

  public void setDataOrigin( final ELinIfcDataOriginEnum aDataOrigin ) {
    fDataOrigin = aDataOrigin;
  }

  public TLinIfcLabel getUserDefinedDataOrigin() {
    return fUserDefinedDataOrigin;
  }

  public void setUserDefinedDataOrigin( final TLinIfcLabel aUserDefinedDataOrigin ) {
    fUserDefinedDataOrigin = aUserDefinedDataOrigin;
  }

  public ILinIfcUnit getUnit() {
    return fUnit;
  }

  public void setUnit( final ILinIfcUnit aUnit ) {
    fUnit = aUnit;
  }

  /**
   * Returns the stored set itself, not a copy, so changes made through it are seen by this object
   * and by every other holder of that set.
   */
  public Set<TLinIfcTimeSeriesReferenceRelationship> getDocumentedBy() {
    return fDocumentedBy;
  }

  public void setDocumentedBy( final Set<TLinIfcTimeSeriesReferenceRelationship> aDocumentedBy ) {
    fDocumentedBy = aDocumentedBy;
  }

  @Override
  abstract public void accept( ILcdModelVisitor aModelVisitor );

}
