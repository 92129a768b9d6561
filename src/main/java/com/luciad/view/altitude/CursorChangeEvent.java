package com.luciad.view.altitude;

import com.luciad.shape.ILcdPoint;

import java.util.EventObject;

/**
 * <p>
 * Event used by the VV to signal a change in the state of a ruler cursor.
 * </p>
 */
public class CursorChangeEvent extends EventObject {
  /**
   * Model start point of the VV cursor.
   */
  private ILcdPoint start = null;
  /**
   * Model end point of the VV cursor.
   */
  private ILcdPoint end = null;
  /**
   * Results in percentages the VV cursor is situated between.
   */
  private double percent = 0.0;
  /**
   * The index of the VV ruler for which the change occurred.
   */
  private int index;

  /**
   * Creates a new event of this type.
   *
   * @param source  the object on which the CursorChangeEvent occurred
   * @param start   the start point of the new cursor region
   * @param end     the end point of the new cursor region
   * @param percent percentage of the cursor relative to its representation on the AltitudeRuler
   */
  public CursorChangeEvent(Object source, ILcdPoint start, ILcdPoint end, double percent) {
    // This constructor leaves the index at 0.
    super(source);
    this.start = start;
    this.end = end;
    this.percent = percent;
  }

  /**
   * Creates a new event of this type for the VV ruler with index <code>aIndex</code>.
   *
   * @param source  the object on which the CursorChangeEvent occurred
   * @param start   the start point of the new cursor region
   * @param end     the end point of the new cursor region
   * @param percent percentage of the cursor relative to its representation on the AltitudeRuler
   * @param index   the index of the VV ruler in the VV panel
   */
  public CursorChangeEvent(Object source, ILcdPoint start, ILcdPoint end, double percent, int index) {
    super(source);
    this.start = start;
    this.end = end;
    this.percent = percent;
    this.index = index;
  }

  /**
   * Get the start value for this <code>CursorChangeEvent</code>.
   *
   * @return start value in model source coordinates to the VV cursor.
   */
  public ILcdPoint getStart() {
    return start;
  }

  /**
   * Get the end value in model source coordinates for the VV cursor.
   *
   * @return end value in model source coordinates for the VV cursor
   */
  public ILcdPoint getEnd() {
    return end;
  }

  /**
   * Get the percent value for this <code>CursorChangeEvent</code>.
   *
   * @return the VV percent value for the <code>CursorChangeEvent</code>
   */
  public double getPercent() {
    return percent;
  }

  /**
   * Return the index of the VV ruler in the VV panel for which this event occurred.
   *
   * @return index of the VV ruler in the VV panel for which this event occurred
   */
  public int getIndex() {
    return index;
  }

  /**
   * Returns a String representation of this EventObject.
   *
   * @return a String representation of this EventObject
   */
  @Override
  public String toString() {
    // Percent is printed as stored, with a percent sign added.
    return "VV cursor changed: [" + percent + "%] between " + start + " and " + end;
  }
}
