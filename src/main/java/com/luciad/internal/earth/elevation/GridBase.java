package com.luciad.internal.earth.elevation;

import com.luciad.shape.ILcdPoint;

import java.nio.FloatBuffer;
import java.util.BitSet;
import java.util.IdentityHashMap;

/**
 * Generic value grid.
 * <p>Provides access to the stored values in the grid.</p>
 */
public abstract class GridBase {

  /**
   * Value grid width, in cells.
   */
  protected final int width;

  /**
   * Value grid stride. This equals the number of values in a cell.
   */
  protected final int stride;

  /**
   * Value buffer.
   */
  protected final FloatBuffer buffer;

  /**
   * Mask to indicate invalid cells.
   */
  protected BitSet mask;

  /**
   * Per-cell mask, lazily derived from {@link #mask}.
   */
  private BitSet invertedMask;
  /**
   * Value grid validity.
   */
  protected boolean valid = true;

  /**
   * Bounds of the value grid.
   */
  protected ILcdPoint bounds;

  /**
   * Tile X index if present, or -1 otherwise.
   */
  protected final int tileX;

  /**
   * Tile Y index or -1 if not present.
   */
  protected final int tileY;


  /*
   * Statistics about the grid.
   */
  private double minimumZ = Double.NaN;
  /**
   * All three statistics stay NaN until a setter is called. The setters accept any value without
   * checking it.
   */
  private double maximumZ = Double.NaN;
  private double meanZ = Double.NaN;
  /**
   * Keys are compared by reference, so two equal but distinct key objects are stored as separate
   * entries.
   */
  private IdentityHashMap<Object, Object> userData;

  /**
   * Constructs a value grid.
   *
   * @param stride row stride, in values.
   * @param buffer the buffer to wrap.
   * @param width  the grid width, in cells.
   * @param tileX  X tile index, or -1.
   * @param tileY  Y tile index, or -1.
   */
  protected GridBase(int stride, FloatBuffer buffer, int width, int tileX, int tileY) {
    // No arguments are checked. mask starts null, so every edge counts as visible until a subclass
    // assigns one.
    this.stride = stride;
    this.buffer = buffer;
    this.width = width;
    this.tileX = tileX;
    this.tileY = tileY;
  }

  /**
   * Returns the grid width, in cells.
   *
   * @return the value grid width, in cells.
   */
  public final int getWidth() {
    return width;
  }

  /**
   * Returns the grid stride.
   *
   * @return the stride, in values.
   */
  public final int getStride() {
    return stride;
  }

  /**
   * Returns the grid validity.
   *
   * @return the grid validity.
   */
  public final boolean isValid() {
    return valid;
  }

  /**
   * Sets the mean Z for the grid.
   *
   * @param value the mean Z value.
   */
  public void setMeanZ(double value) {
    meanZ = value;
  }

  /**
   * Sets the minimum Z for the grid.
   *
   * @param value the minimum Z value.
   */
  public void setMinimumZ(double value) {
    minimumZ = value;
  }

  /**
   * Sets the maximum Z for the grid.
   *
   * @param value the maximum Z value.
   */
  public void setMaximumZ(double value) {
    maximumZ = value;
  }

  /**
   * Returns the mean Z-value of the grid.
   *
   * @return the mean Z-value of all grid values.
   */
  public double getMeanZ() {
    return meanZ;
  }

  /**
   * Returns the minimum Z-value of the grid.
   *
   * @return the minimum Z-value of all grid values.
   */
  public double getMinimumZ() {
    return minimumZ;
  }

  /**
   * Returns the maximum Z-value of the grid.
   *
   * @return the maximum Z-value of all grid values.
   */
  public double getMaximumZ() {
    return maximumZ;
  }


  /**
   * Return the one-dimensional index of the specified column and row.
   *
   * @param x the x coordinate, in cells.
   * @param y the y coordinate, in cells.
   * @return the one-dimensional array index.
   */
  public final int index(int x, int y) {
    // Row-major cell index, not a value index; callers multiply by stride. For example, width 4
    // with x 1 and y 2 gives 9.
    return width * y + x;
  }

  /**
   * Reads the values for the specified column and row (in cells).
   *
   * @param x       the column index.
   * @param y       the row index.
   * @param oneDValues the values will be copied to this array.
   */
  public void read(int x, int y, float[] oneDValues) {
    // Reads oneDValues.length values from the first value of the cell, which may be fewer or more
    // than stride. For example, stride 3 at cell 9 starts at value 27.
    int index = stride * index(x, y);
    for (int i = 0; i < oneDValues.length; i++) {
      oneDValues[i] = buffer.get(index + i);
    }
  }

  /**
   * Writes the contents of the specified value array at the specified cell.
   *
   * @param x           the value offset within the cell.
   * @param y           the cell index.
   * @param source      the one-dimensional array with the values.
   * @param sourceIndex the array index of the first value.
   * @param count       the number of values to copy from the array.
   */
  public void write(int x, int y, float[] source, int sourceIndex, int count) {
    // Unlike read, y here is a cell index and x is an offset inside the cell. For example, stride
    // 3 with y 9 and x 1 gives 28. Absolute puts leave the buffer position unchanged.
    int base = stride * y + x;
    for (int i = 0; i < count; i++) {
      buffer.put(base + i, source[sourceIndex + i]);
    }
  }

  /**
   * Returns whether the specified packed normal corresponds to a visible edge.
   *
   * @param normal the packed normal that encodes the cell edge.
   * @return true if the edge is visible.
   */
  public final boolean isEdgeVisible(PackedNormal normal) {
    return isEdgeVisibleAt(normal.getStartX(), normal.getStartY(), normal.getEndX(), normal.getEndY());
  }

  /**
   * Returns whether the specified cell edge is visible.
   *
   * @param startX the x-coordinate of the first cell.
   * @param startY the y-coordinate of the first cell.
   * @param endX   the x-coordinate of the second cell.
   * @param endY   the y-coordinate of the second cell.
   * @return true if the edge is visible.
   */
  public final boolean isEdgeVisibleAt(int startX, int startY, int endX, int endY) {
    // Without a mask every edge is visible. A set mask bit hides the edge. edgeIndex throws for
    // cells that are not adjacent or lie beyond the margin.
    return
        mask == null ||
            !mask.get(PackedNormal.edgeIndex(width, startX, startY, endX, endY));
  }

  /**
   * Returns whether the specified cell edge can be clipped.
   *
   * @param startX the x-coordinate of the first cell.
   * @param startY the y-coordinate of the first cell.
   * @param endX   the x-coordinate of the second cell.
   * @param endY   the y-coordinate of the second cell.
   * @return true if the edge can be clipped.
   */
  public final boolean isEdgeClipped(int startX, int startY, int endX, int endY) {
    if (mask == null) return false;
    // Built on first use and then kept, so later changes to mask are not reflected in it.
    if (invertedMask == null) {
      invertedMask = PackedNormal.buildVisibilityMask(width, mask);
    }
    // Looks for a set bit, which is a cell that touches at least one masked edge in the range.
    return PackedNormal.hasEdgeInRange(width, invertedMask, startX, startY, endX, endY, false);
  }

  /**
   * Returns whether the specified cell range contains a cell without masked edges.
   */
  public boolean isEdgeClear(int startX, int startY, int endX, int endY) {
    // Without a mask, every cell counts as clear.
    if (mask == null) return true;
    if (invertedMask == null) {
      invertedMask = PackedNormal.buildVisibilityMask(width, mask);
    }

    // Looks for a clear bit, which is a cell with none of its six edges masked.
    return PackedNormal.hasEdgeInRange(width, invertedMask, startX, startY, endX, endY, true);
  }


  /**
   * Returns whether the grid has a visibility mask.
   *
   * @return true if the grid has a visibility mask, false if not.
   */
  public final boolean hasMask() {
    return mask != null;
  }

  /**
   * Returns the bounds, in the model reference.
   *
   * @return the bounds, in the model reference.
   */
  public final ILcdPoint getBounds() {
    return bounds;
  }

  /**
   * Returns the grid's tile X index if defined.
   *
   * @return the tile X.
   */
  public final int getTileX() {
    return tileX;
  }

  /**
   * Returns the grid's tile Y index if defined.
   *
   * @return the tile Y.
   */
  public int getTileY() {
    return tileY;
  }

  /**
   * Returns whether the tile has a defined X index.
   *
   * @return true if the grid has a defined tile X index, false otherwise.
   */
  public boolean hasTileX() {
    // -1 is the marker for an absent index; the same applies to tileY.
    return tileX != -1;
  }

  /**
   * Returns whether the tile has a defined Y index.
   *
   * @return true if the grid has a defined tile Y index, false otherwise.
   */
  public boolean hasTileY() {
    return tileY != -1;
  }

  public FloatBuffer getBufferView() {
    // The duplicate shares the values but has its own position and limit, so callers can move it
    // without affecting this grid's absolute reads and writes.
    return buffer.duplicate();
  }

  /**
   * Sets the value grid's user data.
   *
   * @param userData the new user data.
   */
  public void setUserData(IdentityHashMap<Object, Object> userData) {
    this.userData = userData;
  }

  /**
   * Returns the value grid's user data.
   *
   * @return the value grid's user data.
   */
  public IdentityHashMap<Object, Object> getUserData() {
    return userData;
  }

  /**
   * Updates the user data for the specified key. After this operation, the user data's specified
   * key is associated with the specified user value.
   *
   * @param key      the key.
   * @param userValue the user value.
   */
  public void putUserData(Object key, Object userValue) {
    // The map is created on the first put, so getUserData returns null until then unless one was
    // set.
    if (userData == null) {
      userData = new IdentityHashMap<Object, Object>();
    }

    userData.put(key, userValue);
  }

  /**
   * Returns the user value for the specified key from the associated user data,
   * if available.
   *
   * @param key the user data key.
   */
  public Object getUserDataValue(Object key) {
    return userData == null ? null : userData.get(key);
  }


}
