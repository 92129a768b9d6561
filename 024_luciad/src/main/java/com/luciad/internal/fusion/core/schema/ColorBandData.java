package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object for type <code>ColorBandType</code>.
 */
public class ColorBandData extends BandData {

  // properties
  public static final TLcdDataProperty type = LtsDataModel.colorBandType.getDeclaredProperties().get(0);
  /**
   * Indices 0 to 4 count only the properties declared on colorBandType, in declaration order. A
   * reordered type rebinds every getter in this class.
   */
  public static final TLcdDataProperty count = LtsDataModel.colorBandType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty flag = LtsDataModel.colorBandType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty shape = LtsDataModel.colorBandType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty child = LtsDataModel.colorBandType.getDeclaredProperties().get(4);

  public ColorBandData() {
    // Binds to colorBandType. The type-taking constructor lets subtypes supply their own type to
    // BandData.
    this(LtsDataModel.colorBandType);
  }

  public ColorBandData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the attribute <code>type</code>.
   *
   * @return The value of the attribute <code>type</code>.
   */
  public String getType() {
    return (String) getValue(type);
  }

  /**
   * Sets the value of the attribute <code>type</code>
   *
   * @param type The value of the attribute <code>type</code>.
   */
  public void setType(String type) {
    // The class name is needed here because the parameter shadows the static field of the same
    // name.
    setValue(ColorBandData.type, type);
  }

  /**
   * Returns the value of the attribute <code>count</code>.
   *
   * @return The value of the attribute <code>count</code>.
   */
  public int getCount() {
    Integer count = (Integer) getValue(ColorBandData.count);
    // An unset count reads as 0, so a missing value and an explicit 0 look the same.
    return count == null ? 0 : count;
  }

  /**
   * Sets the value of the attribute <code>count</code>
   *
   * @param count The value of the attribute <code>count</code>.
   */
  public void setCount(int count) {
    setValue(ColorBandData.count, count);
  }

  /**
   * Returns the value of the attribute <code>flag</code>.
   *
   * @return The value of the attribute <code>flag</code>.
   */
  public boolean getFlag() {
    Boolean flag = (Boolean) getValue(ColorBandData.flag);
    // An unset flag reads as false, with the same loss of the missing-versus-default distinction.
    return flag == null ? false : flag;
  }

  /**
   * Sets the value of the attribute <code>flag</code>
   *
   * @param flag The value of the attribute <code>flag</code>.
   */
  public void setFlag(boolean flag) {
    setValue(ColorBandData.flag, flag);
  }

  /**
   * Returns the value of the element <code>Shape</code>.
   *
   * @return The value of the element <code>Shape</code>.
   */
  public ColorSpaceData getShape() {
    return (ColorSpaceData) getValue(ColorBandData.shape);
  }

  /**
   * Sets the value of the element <code>Shape</code>
   *
   * @param shape The value of the element <code>Shape</code>.
   */
  public void setShape(ColorSpaceData shape) {
    setValue(ColorBandData.shape, shape);
  }

  /**
   * Returns the value of the element <code>Child</code>.
   *
   * @return The value of the element <code>Child</code>.
   */
  public ColorPaletteData getChild() {
    return (ColorPaletteData) getValue(child);
  }

  /**
   * Sets the value of the element <code>Child</code>
   *
   * @param child The value of the element <code>Child</code>.
   */
  public void setChild(ColorPaletteData child) {
    setValue(ColorBandData.child, child);
  }
}
