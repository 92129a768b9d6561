package com.luciad.view.gxy;

import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * Internal class, implementation detail.<br><br>
 *
 * This is a label painter which draws a label close to a specified anchor point.<br>
 * The 'close to' location is user configurable; for every label, a list of possible anchor points can be provided.<br>
 * If the current label does not overlap other labels, the first anchor point is used. Otherwise, the second anchor point is used, and so on.
 *
 *
 */
class TLcdGXYStampLabelPainterInternal extends ALcdGXYInteractiveStampLabelPainter {

  // The nine possible label locations relative to the anchor point.
  public static final int SOUTH_EAST = 0;
  /**
   * Values 0 to 8 are also the order of the default position list and the cases of
   * getPositionAsString.
   */
  public static final int NORTH_WEST = 1;
  public static final int NORTH_EAST = 2;
  public static final int SOUTH_WEST = 3;
  public static final int EAST = 4;
  public static final int WEST = 5;
  public static final int NORTH = 6;
  public static final int SOUTH = 7;
  public static final int CENTER = 8;

  /**
   * The biggest location value.
   */
  public static int MAXIMUM_AVAILABLE_LOCATIONS = 8;

  /**
   * The order is the priority: index 0 is tried first, and later entries are used when earlier
   * placements overlap other labels.
   */
  private int[] positionList = {SOUTH_EAST, NORTH_WEST, NORTH_EAST, SOUTH_WEST, EAST, WEST, NORTH, SOUTH, CENTER};

  /**
   * Pixel gap between anchor and label; CENTER and the centered axis of N, S, E and W ignore it.
   */
  private int shiftDistance = 8;


  /**
   * Creates a new <code>TLcdGXYStampLabelPainterInternal</code> with the specified label stamp.
   *
   * @param aGXYLabelStamp the label stamp used to paint this label.
   */
  public TLcdGXYStampLabelPainterInternal( ALcdGXYLabelStamp aGXYLabelStamp, ALcdGXYInteractiveLabelProvider aInteractiveLabelProvider ) {
    super( aGXYLabelStamp, aInteractiveLabelProvider );
  }

  /**
   * Creates a new <code>TLcdGXYStampLabelPainterInternal</code> without label stamp.
   */
  public TLcdGXYStampLabelPainterInternal() {
    this( null, null );
  }

  @Override
  public int getPossibleLocationCount( Graphics aGraphics ) {
    // One candidate per list entry, so duplicate entries give repeated attempts at the same spot.
    return positionList.length;
  }

  /**
   * Set a custom list of possible label locations (related to the anchor point).
   *
   * @param aPositionList the int array containing the positions
   * @see #setPositionListAsString to set via String array
   */
  public void setPositionList( int[] aPositionList ) {
    int[] old_position_list = positionList;
    // The array is stored as given, not copied, and no check is made that it is non-null,
    // non-empty or holds only the constants.
    positionList = aPositionList;
    PropertyChangeEvent event = new PropertyChangeEvent( this, "positionList", old_position_list, positionList );
    firePropertyChangeEvent( event );
  }

  /**
   * Get the list of possible label locations (related to the anchor point).
   *
   * @return the positions.
   */
  public int[] getPositionList() {
    return positionList;
  }

  int getPositionForLocation( int aLocationIndex ) {
    // The modulo wraps indices past the end, e.g. index 10 with 9 positions gives positionList[1].
    // An empty list throws ArithmeticException.
    return positionList[ aLocationIndex % positionList.length ];
  }


  /**
   * Set a custom list of possible label locations, as strings.
   *
   * Available values: north, northwest, northeast, south, southwest, southeast, west, east, center,
   * N, NW, NE, S, SW, SE, W, E, C.
   *
   * @param aPositionList the String array containing the positions
   * @see #setPositionList for the int-value version
   */
  public void setPositionListAsString( String[] aPositionList ) {
    // Null or empty input is ignored and keeps the current list, so the list can never become
    // empty this way.
    if ( aPositionList == null || aPositionList.length == 0 ) {
      return;
    }

    int[] new_list = new int[aPositionList.length];
    for ( int i = 0; i < aPositionList.length; i++ ) {
      // A null entry throws NullPointerException in parsePosition.
      new_list[i] = parsePosition( aPositionList[i] );
    }
    setPositionList( new_list );
  }

  /**
   * Get the list of possible label locations, as string.
   * <p>This method is only provided for convenience to display the list of possible labels in e.g. a combobox.</p>
   * @return the list of possible label locations, as string.
   * @see #getPositionList to get it as an array of integers.
   */
  public String[] getPositionListAsString() {
    String[] list = new String[positionList.length];
    for ( int i = 0; i < positionList.length; i++ ) {
      list[i] = getPositionAsString( positionList[i] );
    }
    return list;
  }

  /**
   * Matching ignores case. Any unrecognized text, including "E", "east" and typos, maps to EAST
   * without error.
   */
  private int parsePosition( String aPosition ) {
    if ( aPosition.equalsIgnoreCase( "N" ) || aPosition.equalsIgnoreCase( "north" ) ) {
      return NORTH;

    } else if ( aPosition.equalsIgnoreCase( "NW" ) || aPosition.equalsIgnoreCase( "northwest" ) ) {
      return NORTH_WEST;

    } else if ( aPosition.equalsIgnoreCase( "NE" ) || aPosition.equalsIgnoreCase( "northeast" ) ) {
      return NORTH_EAST;

    } else if ( aPosition.equalsIgnoreCase( "S" ) || aPosition.equalsIgnoreCase( "south" ) ) {
      return SOUTH;

    } else if ( aPosition.equalsIgnoreCase( "SW" ) || aPosition.equalsIgnoreCase( "southwest" ) ) {
      return SOUTH_WEST;

    } else if ( aPosition.equalsIgnoreCase( "SE" ) || aPosition.equalsIgnoreCase( "southeast" ) ) {
      return SOUTH_EAST;

    } else if ( aPosition.equalsIgnoreCase( "W" ) || aPosition.equalsIgnoreCase( "west" ) ) {
      return WEST;

    } else if ( aPosition.equalsIgnoreCase( "C" ) || aPosition.equalsIgnoreCase( "center" ) ) {
      return CENTER;
    } else {
      return EAST;
    }
  }

  /**
   * Returns the relative label position (as a {@link #NORTH_WEST}, ...) as a string.
   * @param aPosition a relative position
   * @return the relative label position as a {@link #NORTH_WEST}, ... for display.
   */
  public String getPositionAsString( int aPosition ) {
    switch ( aPosition ) {
    case SOUTH_EAST:
      // These upper-case names are accepted back by parsePosition, since matching ignores case.
      return "SOUTHEAST";
    case NORTH_WEST:
      return "NORTHWEST";
    case NORTH_EAST:
      return "NORTHEAST";
    case SOUTH_WEST:
      return "SOUTHWEST";
    case EAST:
      return "EAST";
    case WEST:
      return "WEST";
    case NORTH:
      return "NORTH";
    case SOUTH:
      return "SOUTH";
    case CENTER:
      return "CENTER";
    default:
      // Values outside 0 to 8 give an empty string, which parsePosition would read back as EAST.
      return "";
    }
  }

  /**
   * Places the label's top-left corner relative to the anchor in screen pixels, with y growing
   * downward. Example: shift 8, width 40, height 10 gives NORTH_WEST offset (-48, -18) and CENTER
   * offset (-20, -5).
   */
  protected double labelPositionForLocationIndexSFCT( int aLocationIndex, int aWidth, int aHeight, Point aAnchorPoint, int aMode, ILcdGXYContext aGXYContext, Graphics aGraphics, Point aPointSFCT ) {
    int position_index = getPositionForLocation( aLocationIndex );

    int x;
    int shift = getShiftLabelPosition();

    switch ( position_index ) {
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
      // NORTH, SOUTH and CENTER center horizontally; integer division rounds toward zero for odd
      // widths.
      x = -aWidth / 2;
    }

    int y;
    switch ( position_index ) {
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
      // EAST, WEST and CENTER center vertically on the anchor.
      y = -aHeight / 2;
    }

    aPointSFCT.x = aAnchorPoint.x + x;
    aPointSFCT.y = aAnchorPoint.y + y;
    // Always returns 0.0 for every position.
    return 0.0;
  }

  /**
   * Shifts the label anchor position with the supplied integer pixel amount.
   * The label will be painted at the same distance from the anchor point no matter
   * where the label is painted.
   *
   * @param aShift The shift amount in pixels.
   * @see #getShiftLabelPosition
   */
  public void setShiftLabelPosition( int aShift ) {
    int old_shift_label_position = shiftDistance;
    shiftDistance = aShift;
    PropertyChangeEvent event = new PropertyChangeEvent( this, "shiftLabelPosition", old_shift_label_position, shiftDistance );
    firePropertyChangeEvent( event );
  }

  /**
   * Returns the label shift in pixels.
   *
   * @return The shift amount in pixels.
   * @see #setShiftLabelPosition
   */
  public int getShiftLabelPosition() {
    return shiftDistance;
  }

  /**
   * Returns an independent copy of the painter.
   *
   * @return an independent copy.
   */
  public Object clone() {
    TLcdGXYStampLabelPainterInternal clone = (TLcdGXYStampLabelPainterInternal) super.clone();

    // integer arrays are not cloned when you invoke super.clone();
    clone.positionList = (int[]) positionList.clone();

    return clone;
  }
}
