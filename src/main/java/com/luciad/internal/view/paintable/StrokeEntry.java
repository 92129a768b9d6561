package com.luciad.internal.view.paintable;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdCloneable;

/**
 * Object class containing the location properties of a cached entry.
 */
public class StrokeEntry implements ILcdCloneable {

  /*** The level where the entry resides. */
  int level;
  /*** The column index where the location resides at the given level. */
  private final int column;
  /**
   * The row index where the location resides at the given level.
   */
  int row;
  /*** The depth of the entry. */
  private final int depth;
  /*** The key referencing the user object. */
  private final Object key;
  /*** The screen bounds and scale for the given entry */
  private ILcdBounds bounds = null;
  /**
   * Starts at 1 in the constructor and changes only through setBoundsAndScale.
   */
  private double scale;

  /*** Indication whether the entry is visible or not. */
  private boolean visible;

  /**
   * Creates a new entry
   *
   * @param aLevel the level of the entry
   * @param aCol   the column of the entry
   * @param aRow   the row of the entry
   * @param aDepth the depth of the entry
   * @param aKey   the key representing the user object reference
   * @param aValid whether the entry is valid or not
   */
  public StrokeEntry(int aLevel, int aCol, int aRow,
                     int aDepth, Object aKey, boolean aValid) {
    // Level and row are not final and can be changed by package code. Column, depth and key stay
    // fixed after construction.
    level = aLevel;
    column = aCol;
    row = aRow;
    depth = aDepth;
    key = aKey;
    // The aValid argument becomes the visibility flag.
    visible = aValid;
    scale = 1;
  }

  /**
   * Returns a copy of this location entry.
   *
   * @return a copy of the location entry.
   */
  public StrokeEntry copy() {
    // Object.clone makes a shallow copy: the copy shares the bounds and key instances. A
    // CloneNotSupportedException is rethrown unchecked.
    try {
      return (StrokeEntry) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public double getScale() {
    return scale;
  }

  /**
   * Bounds and scale are always set together. Bounds stays null until the first call.
   */
  public void setBoundsAndScale(ILcdBounds aBounds, double aScale) {
    this.scale = aScale;
    this.bounds = aBounds;
  }

  /**
   * Returns the level the location entry is located at.
   *
   * @return the level the location entry is located at.
   */
  public int getLevel() {
    return level;
  }

  /**
   * Returns the column the location entry is located at.
   *
   * @return the column the location entry is located at.
   */
  public int getColumn() {
    return column;
  }

  /**
   * Returns the row the location entry is located at.
   *
   * @return the row the location entry is located at.
   */
  public int getRow() {
    return row;
  }

  /**
   * Returns the depth of the location entry.
   *
   * @return the depth of the location entry.
   */
  public int getDepth() {
    return depth;
  }


  /**
   * Returns true if the entry is visible, false if not.
   *
   * @return true if the entry is visible, false if not.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Returns the key of the entry. The key represents an object in some real model.
   *
   * @return the key of the entry. The key represents an object in some real model.
   */
  public Object getKey() {
    return key;
  }

  @Override
  public Object clone() {
    // Does not recurse, because copy calls super.clone rather than this.clone.
    return copy();
  }
}
