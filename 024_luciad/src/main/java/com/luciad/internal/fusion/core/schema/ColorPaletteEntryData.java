package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object for type <code>ColorPaletteEntryType</code>.
 */
public class ColorPaletteEntryData extends TLcdDataObject {

  // properties
  public static final TLcdDataProperty left = LtsDataModel.colorPaletteEntryType.getDeclaredProperties().get(0);
  /**
   * Indices follow colorPaletteEntryType's declared order: left, top, right, bottom.
   */
  public static final TLcdDataProperty top = LtsDataModel.colorPaletteEntryType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty right = LtsDataModel.colorPaletteEntryType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty bottom = LtsDataModel.colorPaletteEntryType.getDeclaredProperties().get(3);

  public ColorPaletteEntryData() {
    // Binds to colorPaletteEntryType. Subtypes use the other constructor.
    this(LtsDataModel.colorPaletteEntryType);
  }

  public ColorPaletteEntryData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the element <code>Left</code>.
   *
   * @return The value of the element <code>Left</code>.
   */
  public Integer getLeft() {
    // Returns a boxed Integer that is null when unset. Unboxing that result into an int throws
    // NullPointerException.
    return (Integer) getValue(ColorPaletteEntryData.left);
  }

  /**
   * Sets the value of the element <code>Left</code>
   *
   * @param left The value of the element <code>Left</code>.
   */
  public void setLeft(Integer left) {
    setValue(ColorPaletteEntryData.left, left);
  }

  /**
   * Returns the value of the element <code>Top</code>.
   *
   * @return The value of the element <code>Top</code>.
   */
  public Integer getTop() {
    // Same as getLeft: null when unset.
    return (Integer) getValue(ColorPaletteEntryData.top);
  }

  /**
   * Sets the value of the element <code>Top</code>
   *
   * @param top The value of the element <code>Top</code>.
   */
  public void setTop(Integer top) {
    setValue(ColorPaletteEntryData.top, top);
  }


  /**
   * Returns the value of the element <code>Right</code>.
   *
   * @return The value of the element <code>Right</code>.
   */
  public Integer getRight() {
    return (Integer) getValue(ColorPaletteEntryData.right);
  }

  /**
   * Sets the value of the element <code>Right</code>
   *
   * @param right The value of the element <code>Right</code>.
   */
  public void setRight(Integer right) {
    setValue(ColorPaletteEntryData.right, right);
  }

  /**
   * Returns the value of the element <code>Bottom</code>.
   *
   * @return The value of the element <code>Bottom</code>.
   */
  public Integer getBottom() {
    return (Integer) getValue(ColorPaletteEntryData.bottom);
  }

  /**
   * Sets the value of the element <code>Bottom</code>
   *
   * @param bottom The value of the element <code>Bottom</code>.
   */
  public void setBottom(Integer bottom) {
    setValue(ColorPaletteEntryData.bottom, bottom);
  }
}
