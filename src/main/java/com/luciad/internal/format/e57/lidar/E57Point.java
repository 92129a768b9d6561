/*
 * Represents one read scan point as a read-only data object and geographic point. It holds
 * position, intensity, colour and timestamp, each with its own presence flag, plus four index
 * values that have no flag. Data object lookups switch on the property name. Coordinates fall back
 * to NaN when there is no position. Colour channels are clamped to 0..255 whenever they are read.
 */
package com.luciad.internal.format.e57.lidar;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdConstant;

import java.awt.Color;
import java.util.Objects;

public class E57Point implements ILinPointCloud.Point {

  /**
   * One shared empty bounds object is returned by every point that lacks a position.
   */
  private static final ILcdBounds EMPTY_BOUNDS = new TLcdXYZBounds();

  private final TLcdDataType dataType;

  /**
   * When this flag is false, getX, getY and getZ return NaN, and that NaN flows into Height, the
   * trigonometric helpers and the contains checks.
   */
  boolean hasPosition;

  double posX;

  double posY;
  double posZ;

  /**
   * These presence flags make getValue return null for an absent attribute instead of the stale
   * field value.
   */
  boolean hasIntensity;
  int intensity;

  boolean hasColor;

  /**
   * These hold raw channel values that may lie outside 0..255; only the private getters clamp
   * them.
   */
  int red;
  int green;
  int blue;

  /**
   * The row, column and return index fields have no presence flag, and hasValue always reports
   * them as present.
   */
  int rowIndex;

  int columnIndex;

  int returnIndex;

  int returnCount;

  boolean hasTimeStamp;

  double timeStamp;

  E57Point(TLcdDataType dataType) {
    this.dataType = dataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  public Object getValue(TLcdDataProperty property) {
    return getValue(property.getName());
  }

  /**
   * Both setters throw, so the data object view cannot be edited.
   */
  public void setValue(TLcdDataProperty dataProperty, Object value) {
    throw new UnsupportedOperationException();
  }

  public void setValue(String name, Object value) {
    throw new UnsupportedOperationException();
  }

  public boolean hasValue(TLcdDataProperty dataProperty) {
    return hasValue(dataProperty.getName());
  }

  @Override
  public boolean hasValue(String propertyName) {
    if (dataType.getDeclaredProperty(propertyName) == null) {
      return false;
    }

    switch (propertyName) {
      case "Color":
        return hasColor;
      case "Intensity":
        return hasIntensity;
      case "TimeStamp":
        return hasTimeStamp;
      case "Height":
        return hasPosition;
      case "ColumnIndex":
        return true;
      case "RowIndex":
        return true;
      case "ReturnIndex":
        return true;
      case "ReturnCount":
        return true;
      default:
        throw new IllegalStateException("Unexpected property " + propertyName);
    }
  }

  /**
   * Unlike hasValue, this does not check the data type, so an unlisted name throws even if it is
   * not declared. Primitive fields come back boxed: intensity as Integer and timestamp as Double.
   */
  public Object getValue(String propertyName) {
    Objects.requireNonNull(propertyName);
    switch (propertyName) {
      case "Color":
        return hasColor ? new Color(getRed(), getGreen(), getBlue()) : null;
      case "Intensity":
        return hasIntensity ? intensity : null;
      case "TimeStamp":
        return hasTimeStamp ? timeStamp : null;
      case "Height":
        // Height is z narrowed to float, and it becomes NaN when the point has no position.
        return (float) getZ();
      case "ColumnIndex":
        return columnIndex;
      case "RowIndex":
        return rowIndex;
      case "ReturnIndex":
        return returnIndex;
      case "ReturnCount":
        return returnCount;
      default:
        throw new IllegalStateException("Unexpected property " + propertyName);
    }
  }

  /**
   * The typed getters return the raw fields without checking the presence flags, so intensity is
   * returned even when hasIntensity is false.
   */
  public int getInteger(TLcdDataProperty dataProperty) {
    String name = dataProperty.getName();
    Objects.requireNonNull(name);
    switch (name) {
      case "Intensity":
        return intensity;
      case "RowIndex":
        return rowIndex;
      case "ColumnIndex":
        return columnIndex;
      case "ReturnIndex":
        return returnIndex;
      case "ReturnCount":
        return returnCount;
      default:
        throw new IllegalStateException("Unexpected property " + dataProperty);
    }
  }

  /**
   * Height is the only name accepted here.
   */
  public float getFloat(TLcdDataProperty dataProperty) {
    String name = dataProperty.getName();
    Objects.requireNonNull(name);
    switch (name) {
      case "Height":
        return (float) getZ();
      default:
        throw new IllegalStateException("Unexpected property " + dataProperty);
    }
  }

  public double getDouble(TLcdDataProperty dataProperty) {
    String name = dataProperty.getName();
    Objects.requireNonNull(name);
    switch (name) {
      case "TimeStamp":
        return timeStamp;
      default:
        throw new IllegalStateException("Unexpected property " + dataProperty);
    }
  }

  @Override
  public double getX() {
    return hasPosition ? posX : Double.NaN;
  }

  @Override
  public double getY() {
    return hasPosition ? posY : Double.NaN;
  }

  @Override
  public double getZ() {
    return hasPosition ? posZ : Double.NaN;
  }

  // the factor converts degrees to radians
  public double getCosX() {
    return Math.cos(getX() * TLcdConstant.DEG2RAD);
  }

  public double getCosY() {
    return Math.cos(getY() * TLcdConstant.DEG2RAD);
  }

  public double getSinX() {
    return Math.sin(getX() * TLcdConstant.DEG2RAD);
  }

  public double getSinY() {
    return Math.sin(getY() * TLcdConstant.DEG2RAD);
  }

  public double getTanX() {
    return Math.tan(getX() * TLcdConstant.DEG2RAD);
  }

  public double getTanY() {
    return Math.tan(getY() * TLcdConstant.DEG2RAD);
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new MutablePoint2D(this);
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint(this);
  }

  public ILcdPoint getFocusPoint() {
    return this;
  }

  /**
   * The containment checks use exact equality. Because NaN never equals anything, a point without
   * a position contains nothing.
   */
  public boolean contains2D(ILcdPoint point3d) {
    return contains2D(point3d.getX(), point3d.getY());
  }

  public boolean contains2D(double x, double y) {
    return x == getX() && y == getY();
  }

  public boolean contains3D(ILcdPoint point3d) {
    return contains3D(point3d.getX(), point3d.getY(), point3d.getZ());
  }

  public boolean contains3D(double x, double y, double z) {
    return x == getX() && y == getY() && z == getZ();
  }

  /**
   * A positioned point returns itself as zero-extent bounds at its own coordinates.
   */
  public ILcdBounds getBounds() {
    return hasPosition ? new TLcdXYZPoint(getX(), getY(), getZ()) : EMPTY_BOUNDS;
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException("Cannot clone a " + getClass());
  }

  /**
   * Writes the three clamped channels to array[pos], array[pos+1] and array[pos+2] and returns
   * true, whether or not hasColor is set; the array must have room for pos+2.
   */
  public boolean getColorRGB(int[] array, int pos) {
    array[pos] = getRed();
    array[pos + 1] = getGreen();
    array[pos + 2] = getBlue();
    return true;
  }

  /**
   * Clamps the channel, for example 300 to 255 and -5 to 0.
   */
  private int getRed() {
    return Math.max(Math.min(255, red), 0);
  }

  private int getBlue() {
    return Math.max(Math.min(255, blue), 0);
  }

  private int getGreen() {
    return Math.max(Math.min(255, green), 0);
  }
}
