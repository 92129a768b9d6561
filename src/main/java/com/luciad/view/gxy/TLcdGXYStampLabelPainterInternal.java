package com.luciad.view.gxy;

import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * <p>A label painter which can be configured to place the label next to the stamp in a specific orientation, based on the given locationIndex.</p>
 *
 * <p>A location index is mapped to a position on the label stamp by means of the given position list. For example the position list
 * {SOUTH_EAST, CENTER, NORTH_WEST} maps the location index to the following positions:
 * <ol>
 * <li>0 - SOUTH_EAST
 * <li>1 - CENTER
 * <li>2 - NORTH_WEST
 * <li>3 - SOUTH_EAST ({@code locationIndex % positionList.length} -> {@code 3 % 3 == 0})
 * </ol>
 * </p>
 */
class TLcdGXYStampLabelPainterInternal extends ALcdGXYInteractiveStampLabelPainter {

  /**
   * This value is not read anywhere in this class.
   */
  static final int version = 1;
  // Orientation names
  private static final String NORTH_NAME = "NORTH";
  private static final String NORTHEAST_NAME = "NORTHEAST";
  private static final String EAST_NAME = "EAST";
  private static final String SOUTHEAST_NAME = "SOUTHEAST";
  private static final String SOUTH_NAME = "SOUTH";
  private static final String SOUTHWEST_NAME = "SOUTHWEST";
  private static final String WEST_NAME = "WEST";
  private static final String NORTHWEST_NAME = "NORTHWEST";
  private static final String CENTER_NAME = "CENTER";


// Orientation constants
  /**
   * Possible position.
   */
  public static final int SOUTH_EAST = 0;
  /**
   * Possible position.
   */
  public static final int NORTH_WEST = 1;
  /**
   * Possible position.
   */
  public static final int NORTH_EAST = 2;
  /**
   * Possible position.
   */
  public static final int SOUTH_WEST = 3;
  /**
   * Possible position.
   */
  public static final int EAST = 4;
  /**
   * Possible position.
   */
  public static final int WEST = 5;
  /**
   * Possible position.
   */
  public static final int NORTH = 6;
  /**
   * Possible position.
   */
  public static final int SOUTH = 7;
  /**
   * Possible position.
   */
  public static final int CENTER = 8;
  /**
   * This is 8 while there are nine positions, CENTER being 8, and it is public and not final.
   */
  public static int MAXIMUM_AVAILABLE_LOCATIONS = 8;

  //value returned by placeLabel
  private static final double RETURN_VALUE = 0;
  //The list with possible label positions for each stamp
  private int[] positionList = new int[]{
      SOUTH_EAST, NORTH_WEST, NORTH_EAST, SOUTH_WEST, EAST, WEST, NORTH, SOUTH, CENTER
  };
  //shift value
  private int shiftLabelPosition = 8;

  /**
   * Creates a new label painter.
   *
   * @param aLabelStamp                The stamp to place the label against.
   * @param aInteractiveLabelProvider The label content provider.
   */
  public TLcdGXYStampLabelPainterInternal(ALcdGXYLabelStamp aLabelStamp,
                                          ALcdGXYInteractiveLabelProvider aInteractiveLabelProvider) {
    super(aLabelStamp, aInteractiveLabelProvider);
  }

  /**
   * Creates a new label painter with no stamp and no label provider.
   */
  public TLcdGXYStampLabelPainterInternal() {
    // Both stamp and label provider are null and have to be supplied before the painter can place
    // labels.
    this(null, null);
  }

  /**
   * @return the number of positions in the position list
   */
  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    // Each entry of the position list is one candidate location, so a list with duplicates offers
    // the same placement more than once.
    return positionList.length;
  }

  /**
   * Sets the list of possible positions for the label with respect to the stamp.
   *
   * @param aPositionList A list that contains one or more of the following constants: <ul>
   *                     <li> {@link #NORTH_WEST} </li>
   *                     <li> {@link #NORTH_EAST} </li>
   *                     <li> {@link #SOUTH_WEST} </li>
   *                     <li> {@link #SOUTH_EAST} </li>
   *                     <li> {@link #WEST} </li>
   *                     <li> {@link #EAST} </li>
   *                     <li> {@link #NORTH} </li>
   *                     <li> {@link #SOUTH} </li>
   *                     <li> {@link #CENTER} </li>
   *                     </ul>
   */
  public void setPositionList(int[] aPositionList) {
    // Save old to fire the change event
    int[] old_position_list = positionList;
    // The array is stored without a copy and getPositionList returns the same array, so later
    // changes the caller makes show up here without any property change event. A null or empty
    // array is accepted and fails later in getPositionForIndex.
    positionList = aPositionList;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "positionList", old_position_list, positionList);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the list of possible positions for the label with respect to the stamp.
   *
   * @return The list.
   */
  public int[] getPositionList() {
    return positionList;
  }

  int getPositionForIndex(int aLocationIndex) {
    // The index wraps with modulo, so any non-negative index maps to a position; with three
    // entries, index 4 maps to entry 1. An empty list throws ArithmeticException, and a negative
    // index gives a negative remainder and an ArrayIndexOutOfBoundsException.
    return positionList[aLocationIndex % positionList.length];
  }

  /**
   * Sets the list of possible positions for the label with respect to the stamp using strings.
   *
   * @param aPositionList A list that contains one or more <ul>
   *                     <li> NW
   *                     <li> N
   *                     <li> NE
   *                     <li> SW
   *                     <li> S
   *                     <li> SE
   *                     <li> W
   *                     <li> E
   *                     <li> C
   *                     </ul>
   *                     or the same ones written out. The value is set case insensitive.
   */
  public void setPositionListAsString(String[] aPositionList) {
    // A null or empty array is ignored and the current list stays. This keeps the string setter
    // from producing an empty list, which would break the modulo in getPositionForIndex.
    if (aPositionList != null && aPositionList.length != 0) {
      int[] new_list = new int[aPositionList.length];
      for (int i = 0; i < aPositionList.length; i++) {
        new_list[i] = parsePosition(aPositionList[i]);
      }
      setPositionList(new_list);
    }
  }

  /**
   * Returns the list of possible positions for the label with respect to the stamp as a string.
   *
   * @return The list of positions.
   */
  public String[] getPositionListAsString() {
    String[] list = new String[positionList.length];
    for (int i = 0; i < positionList.length; i++) {
      list[i] = getPositionAsString(positionList[i]);
    }
    return list;
  }

  private int parsePosition(String aPosition) {
    if (aPosition.equalsIgnoreCase("N") || aPosition.equalsIgnoreCase("north")) {
      return NORTH;
    } else if (aPosition.equalsIgnoreCase("NW") || aPosition.equalsIgnoreCase("northwest")) {
      return NORTH_WEST;
    } else if (aPosition.equalsIgnoreCase("NE") || aPosition.equalsIgnoreCase("northeast")) {
      return NORTH_EAST;
    } else if (aPosition.equalsIgnoreCase("S") || aPosition.equalsIgnoreCase("south")) {
      return SOUTH;
    } else if (aPosition.equalsIgnoreCase("SW") || aPosition.equalsIgnoreCase("southwest")) {
      return SOUTH_WEST;
    } else if (aPosition.equalsIgnoreCase("SE") || aPosition.equalsIgnoreCase("southeast")) {
      return SOUTH_EAST;
    } else if (aPosition.equalsIgnoreCase("W") || aPosition.equalsIgnoreCase("west")) {
      return WEST;
    } else if (aPosition.equalsIgnoreCase("C") || aPosition.equalsIgnoreCase("center")) {
      return CENTER;
    } else {
      // Any unrecognised string, an empty one included, becomes EAST without an error. A null
      // element throws NullPointerException because equalsIgnoreCase is called on it.
      return EAST;
    }
  }

  /**
   * Returns the given position as a string.
   */
  public String getPositionAsString(int aPosition) {
    switch (aPosition) {
    case EAST:
      return EAST_NAME;
    case WEST:
      return WEST_NAME;
    case NORTH:
      return NORTH_NAME;
    case SOUTH:
      return SOUTH_NAME;
    case NORTH_EAST:
      return NORTHEAST_NAME;
    case NORTH_WEST:
      return NORTHWEST_NAME;
    case SOUTH_EAST:
      return SOUTHEAST_NAME;
    case SOUTH_WEST:
      return SOUTHWEST_NAME;
    case CENTER:
      return CENTER_NAME;
    default:
      // Values outside the position constants map to an empty string, so getPositionListAsString
      // never holds null entries.
      return "";
    }
  }

  @Override
  double placeLabel(int aLocationIndex, int aWidth, int aHeight, Point aPointSFCT, int aMode,
                    ILcdGXYContext aGXYContext, Graphics aGraphics) {
    int position_index = getPositionForIndex(aLocationIndex);

    int shift = getShiftLabelPosition();
    int x;
    switch (position_index) {
    // Left/right offset: east-side positions start the label shift pixels right of the anchor,
    // west-side positions end it shift pixels left of it, and NORTH, SOUTH and CENTER center it
    // horizontally. With shift 8 and width 40, WEST gives x = -48.
    case SOUTH_EAST:
    case NORTH_EAST:
    case EAST:
      x = shift;
      break;
    case NORTH_WEST:
    case SOUTH_WEST:
    case WEST:
      x = -shift - aWidth;
      break;
    default:
      x = -aWidth / 2;
    }
    int y;
    // Screen y grows downward, so south-side positions move the label below the anchor and
    // north-side ones move it up by its full height plus the shift. EAST, WEST and CENTER center
    // it vertically; with height 15, integer division gives y = -7.
    switch (position_index) {
    case SOUTH_EAST:
    case SOUTH_WEST:
    case SOUTH:
      y = shift;
      break;
    case NORTH_WEST:
    case NORTH_EAST:
    case NORTH:
      y = -shift - aHeight;
      break;
    default:
      y = -aHeight / 2;
      break;
    }
    // The anchor point is changed in place and not replaced, so the caller's Point now holds the
    // label's top-left corner.
    aPointSFCT.x += x;
    aPointSFCT.y += y;
    return RETURN_VALUE;
  }

  /**
   * Sets the the shift factor.
   *
   * @param aShift The shift factor int pixels in each of the two orientations.
   */
  public void setShiftLabelPosition(int aShift) {
    // Save old to fire the change event
    int old_shift_label_position = shiftLabelPosition;
    shiftLabelPosition = aShift;
    PropertyChangeEvent event = new PropertyChangeEvent(this, "shiftLabelPosition", old_shift_label_position, shiftLabelPosition);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the the shift factor.
   *
   * @return The shift factor.
   */
  public int getShiftLabelPosition() {
    return shiftLabelPosition;
  }

  @Override
  public Object clone() {
    TLcdGXYStampLabelPainterInternal clone = (TLcdGXYStampLabelPainterInternal) super.clone();
    // The position array is copied so the clone and this painter can change their lists without
    // affecting each other.
    clone.positionList = positionList.clone();
    return clone;
  }
}
