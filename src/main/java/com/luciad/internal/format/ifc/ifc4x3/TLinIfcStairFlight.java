package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Stair flight dimensions. The counts and lengths are stored as given; nothing here relates risers
 * to treads or checks that they agree with the heights.
 */
public class TLinIfcStairFlight extends TLinIfcBuiltElement {

  /**
   * Every field starts null, and null means the value is not given, not zero.
   */
  private TLinIfcInteger numberOfRisers;
  private TLinIfcInteger numberOfTreads;
  /**
   * The positive length type of the measure is not enforced by the setter.
   */
  private TLinIfcPositiveLengthMeasure riserHeight;
  private TLinIfcPositiveLengthMeasure treadLength;
  private ELinIfcStairFlightTypeEnum predefinedType;

  /**
   * Total number of risers that occur in the stair.
   *
   * @return the value.
   */
  public TLinIfcInteger getNumberOfRisers() {
    return numberOfRisers;
  }

  public void setNumberOfRisers(TLinIfcInteger aNumberOfRisers) {
    numberOfRisers = aNumberOfRisers;
  }

  /**
   * Total number of treads that occur in the stair.
   *
   * @return the value.
   */
  public TLinIfcInteger getNumberOfTreads() {
    return numberOfTreads;
  }

  public void setNumberOfTreads(TLinIfcInteger aNumberOfTreads) {
    numberOfTreads = aNumberOfTreads;
  }

  /**
   * Height of the risers of the stair flight (uniform dimension).
   *
   * @return the value.
   */
  public TLinIfcPositiveLengthMeasure getRiserHeight() {
    return riserHeight;
  }

  public void setRiserHeight(TLinIfcPositiveLengthMeasure aRiserHeight) {
    riserHeight = aRiserHeight;
  }

  /**
   * Length of the treads of the stair flight (uniform dimension). The tread length is the horizontal extent
   * of a tread.
   *
   * @return the value.
   */
  public TLinIfcPositiveLengthMeasure getTreadLength() {
    return treadLength;
  }

  public void setTreadLength(TLinIfcPositiveLengthMeasure aTreadLength) {
    treadLength = aTreadLength;
  }

  /**
   * Identifies the predefined types of a stair flight from which the type required shall be set.
   *
   * @return the value.
   */
  public ELinIfcStairFlightTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStairFlightTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Overrides the built element dispatch so that visitors receive the stair flight visit.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStairFlight(this);
  }
}
