package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 *  This class implements a label placement priority logic. It allows to set a
 *  List of label placements around an anchor point. A label placement
 *  specifies the position of a label with respect to an anchor point.
 *  The list specifies the priority in which the algorithm tries to position
 *  the label. If possible a label will always be positioned in the first
 *  position of the specified List.
 */
class LabelPositionBase extends InteractiveLabelPainter {
  static final int DEFAULT_LABEL_FLAG = 1;

  /**
   * Returned by getPositionAsString. parsePositionName accepts these case-insensitively, along
   * with one- and two-letter abbreviations.
   */
  private static final String NORTH_NAME = "NORTH";
  private static final String NORTH_EAST_NAME = "NORTHEAST";
  private static final String EAST_NAME = "EAST";
  private static final String SOUTH_EAST_NAME = "SOUTHEAST";
  private static final String SOUTH_NAME = "SOUTH";
  private static final String SOUTH_WEST_NAME = "SOUTHWEST";
  private static final String WEST_NAME = "WEST";
  private static final String NORTH_WEST_NAME = "NORTHWEST";
  private static final String CENTER_NAME = "CENTER";

  /**
   * Label will be positioned south-east of the anchor point
   */
  public static final int SOUTH_EAST = LabelPosition.SOUTH_EAST;
  /**
   * Label will be positioned north-west of the anchor point
   */
  public static final int NORTH_WEST = LabelPosition.NORTH_WEST;

  /**
   * Label will be positioned north-east of the anchor point
   */
  public static final int NORTH_EAST = LabelPosition.NORTH_EAST;

  /**
   * Label will be positioned south-west of the anchor point
   */
  public static final int SOUTH_WEST = LabelPosition.SOUTH_WEST;

  /**
   * Label will be positioned east of the anchor point
   */
  public static final int EAST = LabelPosition.EAST;

  /**
   * Label will be positioned west of the anchor point
   */
  public static final int WEST = LabelPosition.WEST;

  /**
   * Label will be positioned north of the anchor point
   */
  public static final int NORTH = LabelPosition.NORTH;

  /**
   * Label will be positioned south of the anchor point
   */
  public static final int SOUTH = LabelPosition.SOUTH;

  /**
   * Label will be positioned over the anchor point
   */
  public static final int CENTER = LabelPosition.CENTER;

  /**
   * Maximum number of possible label locations. Is needed when specifying a list of label
   * positions.
   */
  public static int MAXIMUM_AVAILABLE_LOCATIONS = 8;

  private static final double DEFAULT_OFFSET = 0;

  /**
   * Default priority: diagonals first, then east/west, north/south, and center last, for nine
   * candidates in all.
   */
  private int[] positionList = new int[]{SOUTH_EAST, NORTH_WEST, NORTH_EAST, SOUTH_WEST, EAST, WEST, NORTH, SOUTH, CENTER};

  /**
   * Gap between the anchor and the nearest label edge, in the anchor's coordinate units. Centered
   * axes ignore it.
   */
  private int shiftLabelPosition = 8;

  /**
   * Creates a new LabelPositionBase object using the given LabelPainter
   * and label template.
   * @param aLabelPainter the label painter
   * @param aLabelTemplate the label template
   */
  public LabelPositionBase(AbstractSizedLabelPainter aLabelPainter, LabelTemplate aLabelTemplate) {
    super(aLabelPainter, aLabelTemplate);
  }

  /**
   * Creates a new LabelPositionBase object without label painter
   * and without label template.
   */
  public LabelPositionBase() {
    this(null, null);
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    // The count follows the current list, so replacing the list changes how many candidates are
    // tried.
    return positionList.length;
  }

  /**
   * Specifies the label placements.
   * The label placements are specified as an array of integer values.
   * These values specify the index of the location in a circle around
   * the anchor point.
   *
   * @param aPositionList the array specifying the placements
   *
   * @see #getPositionList
   */
  public void setPositionList(int[] aPositionList) {
    int[] oldPositionList = positionList;
    // The caller's array is kept by reference. Later writes to it change placement without firing
    // a property change event.
    positionList = aPositionList;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "positionList", oldPositionList, positionList));
  }

  /**
   * Returns the array of label placements.
   * The label placements are specified as an array of integer values.
   * These values specify the index of the location in a circle around
   * the anchor point.
   *
   * @return the array specifying the placements
   *
   * @see #setPositionList
   */
  public int[] getPositionList() {
    return positionList;
  }

  int getPositionIndex(int index) {
    // The index wraps around the list. With the default nine entries, index 10 gives entry 1
    // (NORTH_WEST).
    return positionList[index % positionList.length];
  }

  public void setPositionListAsString(String[] aPositionList) {
    // Null or empty input leaves the current list unchanged and fires no event.
    if (aPositionList == null || aPositionList.length == 0) {
      return;
    }

    int[] list = new int[aPositionList.length];

    for (int i = 0; i < aPositionList.length; ++i) {
      // A null element throws NullPointerException inside parsePositionName. Unrecognised names
      // become EAST.
      list[i] = parsePositionName(aPositionList[i]);
    }

    setPositionList(list);
  }

  public String[] getPositionListAsString() {

    String[] result = new String[positionList.length];

    for (int i = 0; i < positionList.length; ++i) {
      result[i] = getPositionAsString(positionList[i]);
    }

    return result;
  }

  /**
   * Matching ignores case and accepts forms such as "ne" or "NorthEast". Any other string,
   * including "E" and "EAST", falls through to EAST.
   */
  private int parsePositionName(String aPositionName) {

    if (aPositionName.equalsIgnoreCase("N") || aPositionName.equalsIgnoreCase(NORTH_NAME)) {
      return NORTH;
    }

    if (aPositionName.equalsIgnoreCase("NW") || aPositionName.equalsIgnoreCase(NORTH_WEST_NAME)) {
      return NORTH_WEST;
    }

    if (aPositionName.equalsIgnoreCase("NE") || aPositionName.equalsIgnoreCase(NORTH_EAST_NAME)) {
      return NORTH_EAST;
    }

    if (aPositionName.equalsIgnoreCase("S") || aPositionName.equalsIgnoreCase(SOUTH_NAME)) {
      return SOUTH;
    }

    if (aPositionName.equalsIgnoreCase("SW") || aPositionName.equalsIgnoreCase(SOUTH_WEST_NAME)) {
      return SOUTH_WEST;
    }

    if (aPositionName.equalsIgnoreCase("SE") || aPositionName.equalsIgnoreCase(SOUTH_EAST_NAME)) {
      return SOUTH_EAST;
    }

    if (aPositionName.equalsIgnoreCase("W") || aPositionName.equalsIgnoreCase(WEST_NAME)) {
      return WEST;
    }

    if (aPositionName.equalsIgnoreCase("C") || aPositionName.equalsIgnoreCase(CENTER_NAME)) {
      return CENTER;
    }

    return EAST;
  }

  /**
   * Codes outside 0..8 map to an empty string. Passing that back through setPositionListAsString
   * turns them into EAST.
   */
  public String getPositionAsString(int aPosition) {
    switch (aPosition) {
    case SOUTH_EAST:
      return SOUTH_EAST_NAME;

    case NORTH_WEST:
      return NORTH_WEST_NAME;
    case NORTH_EAST:
      return NORTH_EAST_NAME;

    case SOUTH_WEST:
      return SOUTH_WEST_NAME;

    case EAST:
      return EAST_NAME;

    case WEST:
      return WEST_NAME;

    case NORTH:
      return NORTH_NAME;

    case SOUTH:
      return SOUTH_NAME;

    case CENTER:
      return CENTER_NAME;

    default:
      return "";
    }
  }

  /**
   * Computes the position of the label for the given location index, relative to the
   * anchor point, and stores it in <code>aNoveauPosition</code>.
   *
   * @param aLocationIndex index of the location in the position list
   * @param aLabelWidth  the width of the label to position
   * @param aLabelHeight the height of the label to position
   * @param aLabelAnchor the anchor point for the label
   * @param aLabelIndex not used by this implementation
   * @param aContext context information
   * @param aNoveauPosition receives the computed label position
   * @return always 0
   */
  @Override
  protected double labelPositionForLocationIndexSFCT(int aLocationIndex, int aLabelWidth, int aLabelHeight, final Point aLabelAnchor,
                                                     int aLabelIndex, ILcdGXYContext aContext, Graphics g, Point aNoveauPosition) {

    final int direction = getPositionIndex(aLocationIndex);
    final int delta = getShiftLabelPosition();

    // set positions
    int diffX, diffY;
    // Horizontal offset. East-type positions start delta to the right of the anchor. West-type
    // positions end delta to its left. The rest are centered. Example with width 40 and delta 8:
    // east gives 8, west gives -48, centered gives -20.
    switch (direction) {

    case SOUTH_EAST:
    case NORTH_EAST:
    case EAST:
      diffX = delta;
      break;

    case NORTH_WEST:
    case SOUTH_WEST:
    case WEST:
      diffX = -delta - aLabelWidth;
      break;

    default:
      diffX = -aLabelWidth / 2;
    }

    // Vertical offset, with y growing downward, so south is +delta. Example with height 12 and
    // delta 8: south gives 8, north gives -20, centered gives -6. Odd sizes truncate, so height 13
    // also gives -6.
    switch (direction) {

    case SOUTH_EAST:
    case SOUTH_WEST:
    case SOUTH:
      diffY = delta;
      break;

    case NORTH_WEST:
    case NORTH_EAST:
    case NORTH:
      diffY = -delta - aLabelHeight;
      break;

    default:
      diffY = -aLabelHeight / 2;
    }

    // The result goes into the caller's point; the anchor itself is not modified.
    aNoveauPosition.x = aLabelAnchor.x + diffX;
    aNoveauPosition.y = aLabelAnchor.y + diffY;
    return DEFAULT_OFFSET;
  }

  public void setShiftLabelPosition(int aShiftLabelPosition) {
    int oldShiftLabelPosition = shiftLabelPosition;
    shiftLabelPosition = aShiftLabelPosition;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "shiftLabelPosition", oldShiftLabelPosition, shiftLabelPosition));
  }

  public int getShiftLabelPosition() {
    return shiftLabelPosition;
  }

  @Override
  public Object clone() {
    LabelPositionBase result = (LabelPositionBase) super.clone();
    // The position list is copied so that the clone and the original do not share one array.
    result.positionList = (int[]) positionList.clone();
    return result;
  }
}
