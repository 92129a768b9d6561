/*
 * Holds the settings that decide where a label goes relative to its anchor point: an ordered list
 * of candidate positions to try and a shift distance. applyOffset turns one position constant plus
 * the label size into an x/y offset added in place to a point. Changing either setting builds a
 * PropertyChangeEvent and hands it to firePropertyChangeEvent, which subclasses must supply to
 * deliver it. Cloning gives the copy its own position array.
 */
package com.luciad.internal.util;

import com.luciad.util.ILcdCloneable;

import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * Defines where a label should be located compared to the origin of the bounds (on the
 * object).
 */
public abstract class LabelPlacement implements ILcdCloneable {

  /**
   * Object used as the source of the shift change event passed to subclasses.
   */
  private Object propertySource;
  private int shiftLabelPosition = 20;
  /**
   * Default order of candidate positions, starting with SOUTH_EAST and ending with CENTER.
   */
  private int[] positionList = new int[]{
      SOUTH_EAST,
      NORTH_WEST,
      NORTH_EAST,
      SOUTH_WEST,
      EAST,
      WEST,
      NORTH,
      SOUTH,
      CENTER
  };
  /**
   * Position constants used both in positionList and as the index given to applyOffset; their
   * values matter only to the switch statements in applyOffsetForShift.
   */
  public static final int SOUTH_EAST = 0;
  public static final int NORTH_WEST = 1;
  public static final int NORTH_EAST = 2;
  public static final int SOUTH_WEST = 3;
  public static final int EAST = 4;
  public static final int WEST = 5;
  public static final int NORTH = 6;
  public static final int SOUTH = 7;
  public static final int CENTER = 8;


  public static int MAXIMUM_AVAILABLE_LOCATIONS = 8;

  /**
   * Creates a LabelPlacement object with the default shift
   *
   * @param aPropertySource used to report property changes
   */
  public LabelPlacement(Object aPropertySource) {
    propertySource = aPropertySource;
  }

  /**
   * Creates a LabelPlacement object with the given shift
   *
   * @param aPropertySource Object used to fire property change events
   */
  public LabelPlacement(Object aPropertySource, int aShiftLabelPosition) {
    shiftLabelPosition = aShiftLabelPosition;
    propertySource = aPropertySource;
  }


  /**
   * @param aPositionList set the positionList
   */
  public void setPositionList(int[] aPositionList) {
    // The old array is kept so the event carries both old and new lists.
    int[] old_position_list = positionList;
    positionList = aPositionList;
    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "positionList",
                                                        old_position_list,
                                                        positionList);
    firePropertyChangeEvent(event);
  }


  protected abstract void firePropertyChangeEvent(PropertyChangeEvent aEvent);

  public int[] getPositionList() {
    return positionList;
  }


  /**
   * The event is built after the field changes, so listeners reading getShiftLabelPosition already
   * see the new value.
   */
  public void setShiftLabelPosition(int aShift) {
    int old_shiftlabelposition = shiftLabelPosition;
    shiftLabelPosition = aShift;
    PropertyChangeEvent event = new PropertyChangeEvent(propertySource,
                                                        "shiftLabelPosition",
                                                        new Integer(old_shiftlabelposition),
                                                        new Integer(shiftLabelPosition));
    firePropertyChangeEvent(event);
  }


  public int getShiftLabelPosition() {
    return shiftLabelPosition;
  }


  /**
   * Applies the shift to the given point.
   *
   * @param aPositionIndex The label position, see {@link #setPositionList(int[])}
   * @param aWidth         the width of the label (used to compute the correct shift)
   * @param aHeight        the height of the label (used to compute the correct shift)
   * @param aPointSFCT     contains the point computed for the label.
   */
  public void applyOffset(int aPositionIndex, int aWidth, int aHeight, Point aPointSFCT) {
    // Reads the shift through the getter, so a subclass overriding getShiftLabelPosition controls
    // the offset used.
    applyOffsetForShift(aPositionIndex, getShiftLabelPosition(), aWidth, aHeight, aPointSFCT);
  }


  /**
   * Computes x and y separately: east positions move right by the shift, west positions move left
   * by the shift plus the label width so the label ends before the anchor, and anything else is
   * centered. Vertically, south moves down by the shift, north moves up by the shift plus the
   * height. For shift 20, width 50, height 10 and NORTH_WEST, the point moves by -70 and -30.
   */
  private static void applyOffsetForShift(int aPositionIndex, int aShift, int aWidth, int aHeight, Point aPointSFCT) {
    int x, y;
    switch (aPositionIndex) {
      case SOUTH_EAST:
      case EAST:
      case NORTH_EAST:
        x = aShift;
        break;
      case NORTH_WEST:
      case WEST:
      case SOUTH_WEST:
        x = -aShift - aWidth;
        break;
      default:
        // Also reached for any unknown index. Integer division truncates toward zero, so width 7
        // gives -3.
        x = -aWidth / 2;
    }
    switch (aPositionIndex) {
      case SOUTH_EAST:
      case SOUTH_WEST:
      case SOUTH:
        y = aShift;
        break;
      case NORTH_WEST:
      case NORTH_EAST:
      case NORTH:
        y = (-aShift) - aHeight;
        break;
      default:
        y = -aHeight / 2;
    }

    // The point is changed in place and not replaced, so callers must pass the point they want
    // adjusted.
    aPointSFCT.x += x;
    aPointSFCT.y += y;
  }


  @Override
  public Object clone() {
    LabelPlacement clone;
    try {
      clone = (LabelPlacement) super.clone();
    } catch (CloneNotSupportedException e) {
      // Should not happen since the class implements a cloneable interface; the checked exception
      // is turned into an unchecked one.
      throw new UnsupportedOperationException();
    }
    // super.clone copies only the array reference, so the array is copied so changes to one
    // object's array do not show in the other.
    clone.positionList = positionList.clone();
    return clone;
  }
}
