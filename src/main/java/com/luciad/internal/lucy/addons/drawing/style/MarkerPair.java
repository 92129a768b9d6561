package com.luciad.internal.lucy.addons.drawing.style;

/**
 * Collection of marker style combinations for application to open-ended shape drawings.
 * Marker styles influence the START and END graphics of a line. The following marker styles are supported:
 * <ul>
 * <li>NONE - No arrow head symbol at the start or end of the line.</li>
 * <li>START_ARROW - An arrow head symbol at the start of the line.</li>
 * <li>END_ARROW - An arrow head symbol at the end of the line.</li>
 * <li>BOTH_ARROWS - An arrow head symbol at both the start and end of the line.</li>
 * </ul>
 */
public class MarkerPair {

  /**
   * The 'none' marker pair
   */
  public static final MarkerPair NONE = new MarkerPair( "none", "none" );

  /**
   * The 'start arrow' marker pair.
   */
  public static final MarkerPair START_ARROW = new MarkerPair( "arrow", "none" );

  /**
   * The 'end arrow' marker pair.
   */
  public static final MarkerPair END_ARROW = new MarkerPair( "none", "arrow" );

  /**
   * The 'both arrows' marker pair.
   */
  public static final MarkerPair BOTH_ARROWS = new MarkerPair( "arrow", "arrow" );

  /**
   * Either "arrow" or "none", as used by the constants. A null value would make equals and
   * hashCode throw.
   */
  private final String startHead;
  private final String endHead;

  /**
   * Constructs a new MarkerPair. The values used for each argument are "arrow" and "none".
   *
   * @param aStartHead The head marker style of the line's start graphic.
   * @param aEndHead   The head marker style of the line's end graphic.
   */
  public MarkerPair( String aStartHead, String aEndHead ) {
    startHead = aStartHead;
    endHead = aEndHead;
  }

  /**
   * Returns the head marker style of this MarkerPair's start graphic.
   *
   * @return The head marker style of this MarkerPair's start graphic.
   */
  public String getStartHead() {
    return startHead;
  }

  /**
   * Returns the head marker style of this MarkerPair's end graphic.
   *
   * @return The head marker style of this MarkerPair's end graphic.
   */
  public String getEndHead() {
    return endHead;
  }

  /**
   * Tests this MarkerPair for equality with the specified object.
   * Two instances of MarkerPair are considered equal if their style arguments are equal.
   *
   * @return True if this marker pair is equal to the specified object; false otherwise.
   */
  public boolean equals( Object o ) {
    if ( o instanceof MarkerPair ) {
      // Start and end are compared separately, so START_ARROW and END_ARROW are not equal.
      return ( ( MarkerPair ) o ).startHead.equals( startHead ) && ( ( MarkerPair ) o ).endHead.equals( endHead );
    }
    return false;
  }

  /**
   * Returns a hash code value for this MarkerPair.
   *
   * @return A hash code value for this MarkerPair.
   */
  public int hashCode() {
    // The sum ignores order, so START_ARROW and END_ARROW get the same hash code. equals still
    // tells them apart, so maps stay correct.
    return startHead.hashCode() + endHead.hashCode();
  }
}
