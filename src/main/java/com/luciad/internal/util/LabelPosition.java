package com.luciad.internal.util;

import com.luciad.util.Buffer3;

import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * Abstract class to implement label position for different layers.
 */
public abstract class LabelPosition implements Buffer3 {
  //Constants to define the location of a label relative to the geometry
  public static final int POSITION_0 = 0;
  public static final int POSITION_1 = 1;
  public static final int POSITION_2 = 2;
  public static final int POSITION_3 = 3;
  public static final int POSITION_4 = 4;
  public static final int POSITION_5 = 5;
  public static final int POSITION_6 = 6;
  public static final int POSITION_7 = 7;
  /**
   * POSITION_8 falls to the default case of both switches, so its label is centred on the point.
   */
  public static final int POSITION_8 = 8;
  /**
   * Defines the number of available positions that can be assigned to labels.
   */
  public static int MAXIMUM_AVAILABLE_LOCATIONS = 8;

  //Distance between label and object boundary
  private int shiftPosition = 20;

  //Positions supported for this LabelPosition.
  private int[] positionList = new int[]{
          POSITION_0, POSITION_1, POSITION_2, POSITION_3,
          POSITION_4, POSITION_5, POSITION_6, POSITION_7, POSITION_8};


  /**
   * Events for shiftLabelPosition use owner as their source; positionList events use this.
   */
  private Object owner;

  public LabelPosition(Object owner) {

    this.owner = owner;
  }

  public LabelPosition(Object owner, int shiftPosition) {
    this.shiftPosition = shiftPosition;
    this.owner = owner;
  }

  /**
   * Sets an array of prioritized positions to be used to place the label on the screen. 
   * @param positionList the list of prioritized positions, most important position should be on top.
   * @see #POSITION_0 POSITION_0,...
   * @see #POSITION_8 POSITION_8
   * @see #MAXIMUM_AVAILABLE_LOCATIONS MAXIMUM_AVAILABLE_LOCATIONS
   */
  public void setPositionList( int[] positionList ) {
     int[] oldPositionList = this.positionList;
     // The given array is stored as is, so later changes to it by the caller alter this object
     // without an event.
     this.positionList = positionList;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "positionList", oldPositionList, this.positionList ) ); //NON-NLS
   }

  protected abstract void firePropertyChangeEvent( PropertyChangeEvent event );

   /**
   * Gets the positions supported for the label.
   * By default the list is {@link #POSITION_0 POSITION_0}, {@link #POSITION_1 POSITION_1}, ... {@link #POSITION_8 POSITION_8}.
    * @see #POSITION_0 POSITION_0,...
    * @see #POSITION_8 POSITION_8
    * @see #MAXIMUM_AVAILABLE_LOCATIONS MAXIMUM_AVAILABLE_LOCATIONS
   */
  public int[] getPositionList() {
    // Returns the internal array, not a copy.
    return positionList;
  }

  /**
   * Sets the distance between the shape and the label.
   * @param shiftPosition the number of pixels defining the distance label to object
   */
  public void setShiftLabelPosition( int shiftPosition ) {
    int oldShiftPosition = this.shiftPosition;
    this.shiftPosition = shiftPosition;
    firePropertyChangeEvent( new PropertyChangeEvent( owner, "shiftLabelPosition", oldShiftPosition, this.shiftPosition ) ); //NON-NLS
  }

  /**
   * Gets the distance (number of pixels) between shape and label.
   */
  public int getShiftLabelPosition() {
    return shiftPosition;
  }

  /**
   * Applies an offset to <code>p</code> to compute the origin of the label, relatively to the shape it is attached to.
   *
   * @param position the position of the label. Typically one of <code>POSITION_*</code>.
   * @param textWidth the text width, in pixels.
   * @param textHeight the text height, in pixels.
   * @param p the point onto which the offset is applied.
   */
  public void applyOffset(int position, int textWidth, int textHeight, Point p) {
    // p is shifted in place, so it must hold the anchor point before the call.
    computeOffset(position, getShiftLabelPosition(), textWidth, textHeight, p);
  }

    /**
   * Computes the offset to apply to draw a label around a shape. The offset is computed based on the specified
   * position, the offset distance (in pixels), and the text bounds.
   *
   * @param position one of the POSITION_* constants in this class.
   * @param offset the distance from the object bounding box.
   * @param textWidth the width of the text.
   * @param textHeight the height of the text.
   * @param offsetPoint the point to receive the computed offset.
   */
  private static void computeOffset(int position, int offset, int textWidth, int textHeight, Point offsetPoint) {
    int x_offset, y_offset;
    // POSITION_0, 2 and 4 start the text offset pixels to the right. 1, 3 and 5 end it offset
    // pixels to the left. All others centre it horizontally.
    switch (position) {
      case POSITION_0:
      case POSITION_2:
      case POSITION_4:
        x_offset = offset;
        break;

      case POSITION_1:
      case POSITION_3:
      case POSITION_5:
        x_offset = -textWidth - offset;
        break;

      default:
        x_offset = -textWidth / 2;
    }

    // POSITION_0, 3 and 7 start the text offset pixels toward larger y. 1, 2 and 6 end it offset
    // pixels toward smaller y. All others centre it vertically.
    switch (position) {
      case POSITION_0:
      case POSITION_3:
      case POSITION_7:
        y_offset = offset;
        break;

      case POSITION_1:
      case POSITION_2:
      case POSITION_6:
        y_offset = -textHeight - offset;
        break;

      default:
        y_offset = -textHeight / 2;
    }

    // Example: POSITION_1 with 40 by 10 text and offset 20 moves p by (-60, -30). POSITION_8 with
    // the same text moves it by (-20, -5).
    offsetPoint.x += x_offset;
    offsetPoint.y += y_offset;
  }

  @Override
  public Object clone() {
    try {
      LabelPosition clone = (LabelPosition) super.clone();
      // The array is copied so the clone and the original can change positions independently;
      // super.clone alone would share it.
      clone.positionList = positionList.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Reached only if the concrete class is not Cloneable.
      throw new UnsupportedOperationException();
    }
  }
}
