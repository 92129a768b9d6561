/*
 * Rectangle described by an x, y origin plus a width and a height, kept as Double properties on
 * the data object. Getters unbox to a primitive double and return 0.0 for an unset property, so
 * callers cannot tell an unset field from an explicit zero. Setters autobox the double back into a
 * Double.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Property defining the bounding rectangle for an asset part.
 */

public class BoundingBoxData extends TLcdDataObject {

  /**
   * Indices 0 to 3 follow the declared order x, y, width, height of the bounding box type.
   */
  public static final TLcdDataProperty xProperty = LtsDataModel.boundingBoxType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty yProperty = LtsDataModel.boundingBoxType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty widthProperty = LtsDataModel.boundingBoxType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty heightProperty = LtsDataModel.boundingBoxType.getDeclaredProperties().get(3);

  public BoundingBoxData() {
    this(LtsDataModel.boundingBoxType);
  }

  public BoundingBoxData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The X-coordinate.
   *
   * @return A double, or 0.0 if not specified.
   */

  public double getX() {
    // The cast needs the stored value to be a Double; an Integer written under this property would
    // throw ClassCastException.
    Double val = (Double) getValue(xProperty);
    // Returning null here would be unboxed to double and throw NullPointerException, so an unset
    // value becomes 0.0 instead.
    if (val == null) {
      return 0.0d;
    }
    return val;
  }

  public void setX(double value) {
    setValue(xProperty, value);
  }

  /**
   * The Y-coordinate.
   *
   * @return A double, or 0.0 if not specified.
   */

  public double getY() {
    Double val = (Double) getValue(yProperty);
    if (val == null) {
      return 0.0d;
    }
    return val;
  }

  public void setY(double value) {
    setValue(yProperty, value);
  }

  /**
   * Width of the bounding box.
   */

  public double getWidth() {
    // Width and height fall back to 0.0 as well, so a box that was never filled reads as a
    // zero-size rectangle at (0, 0).
    Double val = (Double) getValue(widthProperty);
    if (val == null) {
      return 0.0d;
    }
    return val;
  }

  public void setWidth(double value) {
    setValue(widthProperty, value);
  }

  /**
   * Height of the bounding box.
   */

  public double getHeight() {
    Double val = (Double) getValue(heightProperty);
    if (val == null) {
      return 0.0d;
    }
    return val;
  }

  public void setHeight(double value) {
    setValue(heightProperty, value);
  }
}
