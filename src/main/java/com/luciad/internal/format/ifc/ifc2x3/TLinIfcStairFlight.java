package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStairFlight </p>
 *
 */
public class TLinIfcStairFlight extends ALinIfcBuildingElement {

  /**
   * Fields are boxed or object types and start null, so an attribute left unset stays null rather
   * than defaulting to zero.
   */
  private Integer numberOfRiser;
  private Integer numberOfTreads;
  private TLinIfcPositiveLengthMeasure riserHeight;
  private TLinIfcPositiveLengthMeasure treadLength;

  /**
   * @return the number of identical risers in the stair flight. The number of treads is normally one less than the number of risers (true for closed risers).
   */
  public Integer getNumberOfRiser() { return numberOfRiser; }

  /**
   * Stored as given with no check, so null, zero or a negative count is accepted and no link to
   * the tread count is enforced.
   */
  public void setNumberOfRiser(Integer aNumberOfRiser) { this.numberOfRiser = aNumberOfRiser; }


  /**
   * @return the number of identical treads in the stair flight. The number of treads is normally one less than the number of risers (true for closed risers). In case of open risers, the treads extend downward in front of each riser.
   */
  public Integer getNumberOfTreads() { return numberOfTreads; }

  /**
   * Not derived from or checked against the riser count; both counts are set independently.
   */
  public void setNumberOfTreads(Integer aNumberOfTreads) { this.numberOfTreads = aNumberOfTreads; }


  /**
   * @return the uniform height of risers over the length of the stair flight.
   */
  public TLinIfcPositiveLengthMeasure getRiserHeight() { return riserHeight; }

  /**
   * No positivity check happens here; any value the measure type allows is stored as is.
   */
  public void setRiserHeight(TLinIfcPositiveLengthMeasure aRiserHeight) { this.riserHeight = aRiserHeight; }


  /**
   * @return the uniform length of treads over the length of the stair flight. The length of the tread is normally measured normal to the riser, along the tread surface.
   */
  public TLinIfcPositiveLengthMeasure getTreadLength() { return treadLength; }

  public void setTreadLength(TLinIfcPositiveLengthMeasure aTreadLength) { this.treadLength = aTreadLength; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Dispatches to the stair flight visit method, so visitors see this type rather than the
        // generic building element.
        visitor.visitIfcStairFlight(this);
    }

}
