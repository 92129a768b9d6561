/*
 * Abstract base that holds the scheduling and authorship state of a work control in plain mutable
 * fields. Each field has a getter and a setter that return or assign the reference with no checks,
 * copying or defaults, so all fields start null. Subclasses must implement accept for visitor
 * dispatch; the class adds nothing to ALinIfcControl beyond these fields and their accessors.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

abstract public class ALinIfcWorkControl extends ALinIfcControl {

  // attributes
  private TLinIfcIdentifier fIdentifier;
  private ILinIfcDateTimeSelect fCreationDate;
  /**
   * Set of people held by reference; setCreators and getCreators pass the same Set object through,
   * so outside changes to it are seen here.
   */
  private Set<TLinIfcPerson> fCreators;
  private TLinIfcLabel fPurpose;
  /**
   * Duration and total float are stored independently of start and finish time; nothing computes
   * or checks one from the others.
   */
  private TLinIfcTimeMeasure fDuration;
  private TLinIfcTimeMeasure fTotalFloat;
  private ILinIfcDateTimeSelect fStartTime;
  private ILinIfcDateTimeSelect fFinishTime;
  private ELinIfcWorkControlTypeEnum fWorkControlType;
  /**
   * Set independently of fWorkControlType; no setter checks that the two agree.
   */
  private TLinIfcLabel fUserDefinedControlType;

  public TLinIfcIdentifier getIdentifier() {
    return fIdentifier;
  }

  public void setIdentifier( final TLinIfcIdentifier aIdentifier ) {
    fIdentifier = aIdentifier;
  }

  public ILinIfcDateTimeSelect getCreationDate() {
    return fCreationDate;
  }

  public void setCreationDate( final ILinIfcDateTimeSelect aCreationDate ) {
    fCreationDate = aCreationDate;
  }

  public Set<TLinIfcPerson> getCreators() {
    return fCreators;
  }

  public void setCreators( final Set<TLinIfcPerson> aCreators ) {
    fCreators = aCreators;
  }

  public TLinIfcLabel getPurpose() {
    return fPurpose;
  }

  public void setPurpose( final TLinIfcLabel aPurpose ) {
    fPurpose = aPurpose;
  }

  public TLinIfcTimeMeasure getDuration() {
    return fDuration;
  }

  public void setDuration( final TLinIfcTimeMeasure aDuration ) {
    fDuration = aDuration;
  }

  public TLinIfcTimeMeasure getTotalFloat() {
    return fTotalFloat;
  }

  public void setTotalFloat( final TLinIfcTimeMeasure aTotalFloat ) {
    fTotalFloat = aTotalFloat;
  }

  public ILinIfcDateTimeSelect getStartTime() {
    return fStartTime;
  }

  public void setStartTime( final ILinIfcDateTimeSelect aStartTime ) {
    fStartTime = aStartTime;
  }

  public ILinIfcDateTimeSelect getFinishTime() {
    return fFinishTime;
  }

  public void setFinishTime( final ILinIfcDateTimeSelect aFinishTime ) {
    fFinishTime = aFinishTime;
  }

  public ELinIfcWorkControlTypeEnum getWorkControlType() {
    return fWorkControlType;
  }

  public void setWorkControlType( final ELinIfcWorkControlTypeEnum aWorkControlType ) {
    fWorkControlType = aWorkControlType;
  }

  public TLinIfcLabel getUserDefinedControlType() {
    return fUserDefinedControlType;
  }

  public void setUserDefinedControlType( final TLinIfcLabel aUserDefinedControlType ) {
    fUserDefinedControlType = aUserDefinedControlType;
  }

  @Override
  abstract public void accept( ILcdModelVisitor aModelVisitor );

}
