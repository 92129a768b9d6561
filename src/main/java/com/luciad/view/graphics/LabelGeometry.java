package com.luciad.view.graphics;

import com.luciad.util.TLcdNoBoundsException;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The geometry of a label, with states, rows and columns, that can be painted and hit-tested.
 */
public interface LabelGeometry {

  /**
   * Takes double coordinates, while the row and column lookups below take ints.
   */
  void moveTo(double aPointX, double aPointY);

  /**
   * Scale the geometry, with different scales in x and y.
   */
  void scaleBy(double aScaleX, double aScaleY);

  /**
   * Reset transformation
   */
  void reset();

  /**
   * Invoked before a set of operations.
   */
  void beginUpdate();

  /**
   * Invoked when finishing a set of operations having been started with
   * {@link #beginUpdate}.
   */
  void endUpdate();


  /**
   * Clears all possibly cached information.
   */
  void clearCache();

  int getStateCount();

  /**
   * Maps a position to a state value. The isState queries take that value, not the position.
   */
  int getStateAt(int index);

  boolean isStateActive(int aState);

  boolean isStateVisible(int aState);

  boolean isStateSelected(int aState);

  /**
   * Returns the index of the row for the given point.
   * @param aPointX a point x-coordinate
   * @param aPointY a point y-coordinate
   * @return the index of the row.
   * @see #getColumnIndex(int, int)
   * @see #getRowPosition(int, int)
   * @see #getColumnPosition(int, int)
   */
  int getRowIndex(int aPointX, int aPointY);

  /**
   * Returns the index of the column for the given point.
   * @param aPointX a point x-coordinate
   * @param aPointY a point y-coordinate
   * @return the index of the column.
   * @see #getRowIndex(int, int)
   * @see #getColumnPosition(int, int)
   * @see #getRowPosition(int, int)
   */
  int getColumnIndex(int aPointX, int aPointY);

  /**
   * Returns the row position for the given point.
   * By default, this is the row index of {@link #getRowIndex(int, int)}.
   * @param aPointX a point x-coordinate
   * @param aPointY a point y-coordinate
   * @return the row position
   * @see #getRowIndex(int, int)
   * @see #getColumnIndex(int, int)
   * @see #getColumnPosition(int, int)
   */
  default double getRowPosition(int aPointX, int aPointY) {
    // This default only ever yields whole numbers. Override it to report a fractional position
    // within a row.
    return getRowIndex(aPointX, aPointY);
  }

  /**
   * Returns the column position for the given point.
   * By default, this is the column index of {@link #getColumnIndex(int, int)}.
   * @param aPointX a point x-coordinate
   * @param aPointY a point y-coordinate
   * @return the column position
   * @see #getRowIndex(int, int)
   * @see #getColumnIndex(int, int)
   * @see #getRowPosition(int, int)
   */
  default double getColumnPosition(int aPointX, int aPointY) {
    // Like getRowPosition, the default yields whole numbers only.
    return getColumnIndex(aPointX, aPointY);
  }


  void paintBackground(Graphics aGraphics);

  void paintForeground(Graphics aGraphics);

  void paintOverlay(Graphics aGraphics);

  /**
   * Unlike isInside, this check takes a tolerance.
   */
  boolean containsPoint(double aPointX, double aPointY, int aTolerance);

  /**
   * Writes into the caller's rectangle and may throw GXYException when the bounds cannot be
   * computed.
   */
  void computeBounds(Rectangle outBounds) throws TLcdNoBoundsException;

  boolean isInside(double aPointX, double aPointY);

}
