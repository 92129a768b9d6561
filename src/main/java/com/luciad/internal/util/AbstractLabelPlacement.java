package com.luciad.internal.util;

import com.luciad.util.ILcdCloneable;

import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * This class stores and maintains the state of the possible label positions of a label layer.
 * <pre>
 *
 * -> NORTH_WEST       NORTH          NORTH_EAST
 *           .== ---------------------- ==.
 *           || |                      | ||
 *           || '----------------------' ||
 *           || |                      | ||
 *     WEST -- |         CENTER       | -- EAST
 *           || |                      | ||
 *           || .---------------------- ||
 *           || |                      | ||
 *           '== ---------------------- =='
 * -> SOUTH_WEST       SOUTH          SOUTH_EAST
 * </pre>
 */
public abstract class AbstractLabelPlacement implements ILcdCloneable {

  /**
   * Indicates that the label is placed at the south east location in respect to the reference point (lower right).
   */
  public final static int SOUTH_EAST = 0;
  /**
   * Indicates that the label is placed at the north west location in respect to the reference point (upper left).
   */
  public final static int NORTH_WEST = 1;
  /**
   * Indicates that the label is placed at the north east location in respect to the reference point (upper right).
   */
  public final static int NORTH_EAST = 2;
  /**
   * Indicates that the label is placed at the south west location in respect to the reference point (lower left).
   */
  public final static int SOUTH_WEST = 3;
  /**
   * Indicates that the label is placed to the east side of the reference point (east).
   */
  public final static int EAST = 4;
  /**
   * Indicates that the label is placed to the west side of the reference point (west).
   */
  public final static int WEST = 5;
  /**
   * Indicates that the label is placed to the north side of the reference point (north, above).
   */
  public final static int NORTH = 6;
  /**
   * Indicates that the label is placed to the south side of the reference point (south, below).
   */
  public final static int SOUTH = 7;
  /**
   * Indicates that the label is placed to the center of the reference point (center).
   */
  public final static int CENTER = 8;
  /**
   * Indicates the total number of locations available for positioning labels.
   */
  public static int MAXIMUM_AVAILABLE_LOCATIONS = 8;

  private Object propertySource;
  private int shiftLabelPosition = 20;
  /**
   * Default order of attempts: the four corners, then the sides, then the center.
   */
  private int[] positionList = new int[]{SOUTH_EAST, NORTH_WEST, NORTH_EAST, SOUTH_WEST, EAST, WEST, NORTH, SOUTH, CENTER};

  /**
   * @param aPropertySource Object on behalf of the property change events will be fired.
   */
  public AbstractLabelPlacement(Object aPropertySource) {
    propertySource = aPropertySource;
  }

  /**
   * @param aPropertySource    Object on behalf of the property change events will be fired.
   * @param aShiftLabelPosition the pixel distance of the label to the put position
   */
  public AbstractLabelPlacement(Object aPropertySource, int aShiftLabelPosition) {
    shiftLabelPosition = aShiftLabelPosition;
    propertySource = aPropertySource;
  }

  /**
   * Set a new position list from which the most suited position is automatically selected for a label.
   *
   * @param aPositionList List of locations that can be chosen for positioning a label.
   * @see #getPositionList
   */
  public void setPositionList(int[] aPositionList) {
    int[] old_position_list = this.positionList;
    // The given array is stored as is. Later changes to it by the caller alter this placement
    // without firing an event.
    this.positionList = aPositionList;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "positionList", old_position_list, this.positionList);
    firePropertyChangeEvent(event);
  }

  /**
   * Subclasses decide how and to whom the event is delivered.
   */
  protected abstract void firePropertyChangeEvent(PropertyChangeEvent event);

  /**
   * Return the positions that are possible for label plecement. If one position fails to place the label the next one is tried until one is found that can accomodate the label.
   *
   * @return List of locations for positioning labels
   * @see #setPositionList
   */
  public int[] getPositionList() {
    // Returns the internal array, not a copy.
    return this.positionList;
  }

  /**
   * Set space between the position to be labelled and the label in pixels.
   *
   * @param aShift space between the position to be labelled and the label in pixels.
   */
  public void setShiftLabelPosition(int aShift) {
    int old_shiftlabelposition = this.shiftLabelPosition;
    this.shiftLabelPosition = aShift;
    PropertyChangeEvent event = new PropertyChangeEvent(propertySource, "shiftLabelPosition", Integer.valueOf(old_shiftlabelposition), Integer.valueOf(this.shiftLabelPosition));
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the distance between position to labelled and the label in pixels.
   *
   * @return the space between the position to be labelled and the label in pixels.
   */
  public int getShiftLabelPosition() {
    return this.shiftLabelPosition;
  }

  /**
   * Offset the aPointSFCT with aWidth and aHeight at aPositionIndex location into the correct direction.
   *
   * @param aPositionIndex    the desired placement
   * @param aWidth            the width
   * @param aHeight           the height
   * @param aPointSFCT        the point (center) to offset
   */
  public void applyPosition(int aPositionIndex, int aWidth, int aHeight, java.awt.Point aPointSFCT) {
    applyOffset(aPositionIndex, getShiftLabelPosition(), aWidth, aHeight, aPointSFCT);
  }

  // Modifies aPointSFCT to offset with aWidth and aHeight at position aPositionIndex around the position
  private static void applyOffset(int aPositionIndex, int aShift, int aWidth, int aHeight, java.awt.Point aPointSFCT) {
    // After the offset, aPointSFCT is the label's upper-left corner. For example, with NORTH_WEST,
    // width 40, height 10 and shift 20, the point (100, 100) becomes (40, 70). The box then ends
    // 20 px left of and 20 px above the reference point.
    int x, y; // Amount of shift

    // For our position selection, we use an upper left reference coordinate
    // So we have to apply a bit of magic to the x and y shift amounts
    switch (aPositionIndex) {
    case NORTH_EAST:
    case SOUTH_EAST:
    case EAST:
      // align left edge of label box with the reference point and move it 'aShift' pixels to the right
      x = aShift;
      break;
    case NORTH_WEST:
    case SOUTH_WEST:
    case WEST:
      // align right edge of label box with the reference point and move it 'aShift' pixels to the left
      x = -aWidth - aShift;
      break;
    // NORTH, SOUTH, CENTER and any unlisted index center the box horizontally. Integer division
    // means width 41 gives -20.
    default:
      // align center of label box with the reference point
      x = -(aWidth / 2);
    }
    switch (aPositionIndex) {
    case SOUTH_EAST:
    case SOUTH_WEST:
    case SOUTH:
      // align top edge of label box with the reference point and move it 'aShift' pixels to the bottom
      y = aShift;
      break;
    case NORTH_EAST:
    case NORTH_WEST:
    case NORTH:
      // align bottom edge of label box with the reference point and move it 'aShift' pixels to the top
      y = -aHeight - aShift;
      break;
    // EAST, WEST, CENTER and any unlisted index center the box vertically.
    default:
      // align center of label box with the reference point
      y = -(aHeight / 2);
    }
    aPointSFCT.x += x;
    aPointSFCT.y += y;
  }

  /**
   * The shallow copy would share positionList, so it is cloned separately. propertySource is still
   * shared between the copies.
   */
  @Override
  public Object clone() {
    AbstractLabelPlacement clone;
    try {
      clone = (AbstractLabelPlacement) super.clone();
    } catch (CloneNotSupportedException e) {
      // Turns the checked exception into an unchecked one, so clone() declares no exception.
      throw new UnsupportedOperationException();
    }
    clone.positionList = positionList.clone();
    return clone;
  }
}
