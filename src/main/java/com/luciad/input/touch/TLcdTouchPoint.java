package com.luciad.input.touch;

import java.awt.Point;

/**
 * This class represents a single accurate virtual 'point' on a screen.
 */
public class TLcdTouchPoint {

  /**
   * The state of the touch point.
   */
  public enum State {

    /**
     * The touch point is touching the screen.
     */
    DOWN,

    /**
     * The touch point is released from the screen.
     */
    UP,

    /**
     * The touch point is moving on the screen.
     */
    MOVED,

    /**
     * The touch point hasn't moved since the previous update.
     */
    STATIONARY
  }

  /**
   * The state of the touch point.
   */
  private final State state;

  /**
   * The ID of the touch point.
   */
  private final long id;

  /**
   * The screen coordinates of the touch point.
   */
  private final Point location;

  /**
   * The tap count of this reported point.
   */
  private final int tapCount;

  /**
   * The type of the {@code TouchPoint}.
   */
  private final String type;

  /**
   * The flag indicating that this {@code TouchPoint} has been consumed and must not be processed any further.
   */
  private final boolean consumed;

  /**
   * The width and height of the touched area.
   */
  private final long contactX, contactY;

  /**
   * Creates a new touch point.
   *
   * @param aState The state of the touch point.
   * @param aID The ID of the touch point.
   * @param aLocation The screen coordinates of the touch point.
   * @param aTapCount The tap count for the touch point.
   * @param aType The type of the touch point.
   * @param aConsumed {@code true} if the touch point has been consumed,
   * {@code false} otherwise.
   * @param aCxContact The width of the touched area.
   * @param aCyContact The height of the touched area.
   *
   * @see #isConsumed()
   */
  public TLcdTouchPoint(State aState, long aID, Point aLocation, int aTapCount, String aType, boolean aConsumed, long aCxContact, long aCyContact) {
    // Zero is allowed. The state, location, type and contact sizes are not checked, and a null
    // state or location makes toString throw.
    if (aTapCount < 0) {
      throw new IllegalArgumentException("The tap count must not be negative");
    }

    state = aState;
    id = aID;
    // The Point is kept by reference, which is why getLocation returns a copy.
    location = aLocation;
    tapCount = aTapCount;
    type = aType;
    consumed = aConsumed;
    contactX = aCxContact;
    contactY = aCyContact;
  }

  /**
   * Returns the ID of the touch point.
   *
   * @return The ID of the touch point.
   */
  public long getID() {
    return id;
  }

  /**
   * Returns the state of the touch point.
   *
   * @return The state of the touch point.
   */
  public State getState() {
    return state;
  }

  /**
   * Returns the screen coordinates of the touch point.
   *
   * @return A copy of the screen coordinates at which the touch point was reported.
   */
  public Point getLocation() {
    // A copy, so callers cannot move this point through the returned object.
    return new Point(location);
  }

  /**
   * Returns the tap count of this reported touch point.
   *
   * @return The number of times this point was tapped for this down state. 0 for any state other than
   * {@code 'down'}.
   */
  public int getTapCount() {
    // The stored count is reported only for DOWN. For example, a point built with tap count 2 in
    // state MOVED returns 0 here, although toString still prints 2.
    return (state != State.DOWN) ? 0 : tapCount;
  }

  /**
   * Returns a string representation of the state of the touch point.
   *
   * @return The state of the touch point.
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();

    result.append("TLcdTouchPoint: ");
    result.append("touch point id[").append(id).append("] ");
    result.append("location[(").append(location.getX()).append(",").append(location.getY()).append(")] ");
    // Prints the raw stored count, not the state-dependent value from getTapCount.
    result.append("tap count[").append(tapCount).append("] ");
    result.append("state[").append(getDisplayName(state)).append("] ");
    result.append("type[").append(type).append("] ");
    result.append("consumed[").append(consumed).append("]");

    return result.toString();
  }

  /**
   * Returns the type of this {@code TouchPoint}. The type is used to identify the origin of this
   * {@code TouchPoint}.
   *
   * @return The type of this {@code TouchPoint}.
   */
  public String getType() {
    return type;
  }

  /**
   * Indicates that this {@code TouchPoint} has been consumed and must not be processed any further.
   *
   * @return {@code true} if this {@code TouchPoint} has been consumed {@code false} otherwise.
   */
  public boolean isConsumed() {
    return consumed;
  }

  /**
   * Clones this point and modifies the property with the new value.
   *
   * @param aState The state of the touch point.
   * @param aTouchPointID The ID of the touch point.
   * @param aLocation The screen coordinates of the touch point.
   * @param aTapCount The tap count for the touch point.
   * @param aTouchPointType The type of this {@code TouchPoint}.
   * @param aConsumed {@code true} if the touch point has been consumed,
   * {@code false} otherwise.
   * @param aContactWidth The contact width of the touched area.
   * @param aContactHeight The contact height of the touched area.
   *
   * @return The cloned and modified point.
   */
  public TLcdTouchPoint cloneAs(State aState, long aTouchPointID, Point aLocation, int aTapCount, String aTouchPointType, boolean aConsumed, long aContactWidth, long aContactHeight) {
    // Nothing is taken from this point; all values come from the arguments and go through the same
    // checks as the constructor.
    return new TLcdTouchPoint(aState, aTouchPointID, aLocation, aTapCount, aTouchPointType, aConsumed, aContactWidth, aContactHeight);
  }

  /**
   * Returns the state of the touch point as display String.
   *
   * This method can be used to obtain the names of the states defined by this class.
   *
   * @param aState The state of the touch point.
   *
   * @return A display name of the given {@code aState}.
   */
  public static String getDisplayName(State aState) {
    String state = "unknown";
    // A null state throws NullPointerException here. "unknown" is returned only for a constant not
    // listed below.
    switch (aState) {
    case DOWN:
      state = "touch point down";
      break;
    case MOVED:
      state = "touch point moved";
      break;
    case STATIONARY:
      state = "touch point stationary";
      break;
    case UP:
      state = "touch point up";
      break;
    }
    return state;
  }

  /**
   * Returns an approximation of the width of the area bounded by the contact of a finger tip and a touch screen.
   *
   * @return The contactAreaWidth.
   */
  public long getContactAreaWidth() {
    // Stored as given, with no check on sign or range.
    return contactX;
  }

  /**
   * Returns an approximation of the height of the area bounded by the contact of a finger tip and a touch screen.
   *
   * @return The contactAreaHeight.
   */
  public long getContactAreaHeight() {
    return contactY;
  }
}
