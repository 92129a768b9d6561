package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStairFlight extends ALinIfcBuildingElement {

  /**
   * Counts and dimensions are independent fields: nothing here derives or checks one from another,
   * so risers, treads and heights may disagree.
   */
  private TLinIfcInteger numberOfRisers;
  private TLinIfcInteger numberOfTreads;
  /**
   * Each dimension stays null until its setter is called.
   */
  private TLinIfcPositiveLengthMeasure riserHeight;
  private TLinIfcPositiveLengthMeasure treadLength;
  private ELinIfcStairFlightTypeEnum predefinedType;

  /**
   * Number of risers.
   */
  public TLinIfcInteger getNumberOfRisers() {
    return numberOfRisers;
  }

  /**
   * Stored as given; no check that the count is positive or matches the treads.
   */
  public void setNumberOfRisers(TLinIfcInteger aNumberOfRisers) {
    numberOfRisers = aNumberOfRisers;
  }

  /**
   * Overall number of treads.
   */
  public TLinIfcInteger getNumberOfTreads() {
    return numberOfTreads;
  }

  public void setNumberOfTreads(TLinIfcInteger aNumberOfTreads) {
    numberOfTreads = aNumberOfTreads;
  }

  /**
   * Height of each of the risers.
   */
  public TLinIfcPositiveLengthMeasure getRiserHeight() {
    return riserHeight;
  }

  public void setRiserHeight(TLinIfcPositiveLengthMeasure aRiserHeight) {
    riserHeight = aRiserHeight;
  }

  /**
   * Defines the length of tread section (not incl. nosing).
   */
  public TLinIfcPositiveLengthMeasure getTreadLength() {
    return treadLength;
  }

  public void setTreadLength(TLinIfcPositiveLengthMeasure aTreadLength) {
    treadLength = aTreadLength;
  }

  /**
   * Predefined generic types of a stair flight which can be
   * further refined in the <code>ObjectType</code> attribute.
   */
  public ELinIfcStairFlightTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStairFlightTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStairFlight(this);
  }
}
