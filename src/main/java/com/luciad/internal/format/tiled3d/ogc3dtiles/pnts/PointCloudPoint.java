/*
 * Acts as a movable cursor over a point cloud: the index field selects which point every accessor
 * reads, and the owning iterator advances it. Coordinates are read through the per-index functions
 * and mapped through the transform on each call. Colours come from up to four channel sources, and
 * other attribute values are fetched from the value source using the ID mapped from the index. The
 * object is read-only: setting values and cloning both throw.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;
import java.awt.Color;
import java.util.function.IntToDoubleFunction;
import java.util.function.IntToLongFunction;

import org.hiranabe.vecmath.Matrix4d;

import com.luciad.internal.format.tiled3d.ogc3dtiles.accessor.ValueSource;

final class PointCloudPoint implements ILcdDataObject, ILinPointCloud.Point, ILcdPoint {

  private final ValueSource source;
  private final IntToDoubleFunction xs;
  private final IntToDoubleFunction ys;
  private final IntToDoubleFunction zs;
  private final ColorSource red;
  private final ColorSource green;
  private final ColorSource blue;
  private final ColorSource alpha;
  private final Matrix4d transform;
  private final IntToLongFunction ids;
  /**
   * Stays -1 until the iterator's first advance, so accessors must only be used after next has
   * been called.
   */
  int index = -1;

  PointCloudPoint(ValueSource source,
      IntToDoubleFunction xs,
      IntToDoubleFunction ys,
      IntToDoubleFunction zs,
      ColorSource red, ColorSource green, ColorSource blue,
      ColorSource alpha,
      Matrix4d transform,
      IntToLongFunction ids) {
    this.source = source;
    this.xs = xs;
    this.ys = ys;
    this.zs = zs;
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = alpha;
    this.transform = transform;
    this.ids = ids;
  }

  @Override
  public boolean getColorRGB(int[] aColorSFCT, int aOffSet) {
    return fillRgb(aColorSFCT, aOffSet);
  }

  @Override
  public boolean getColorRGBA(int[] aColorSFCT, int aOffSet) {
    return fillRgba(aColorSFCT, aOffSet);
  }

  public boolean fillRgb(int[] rgb, int offset) {
    // All three channel sources must be present; otherwise the array is left untouched and false
    // is returned.
    if (red != null && green != null && blue != null) {
      rgb[offset] = red.getColor(index);
      rgb[offset + 1] = green.getColor(index);
      rgb[offset + 2] = blue.getColor(index);
      return true;
    }
    return false;
  }

  public boolean fillRgba(int[] rgba, int offset) {
    boolean result = fillRgb(rgba, offset);
    // Alpha is written even when fillRgb fails, and defaults to 255 (fully opaque) when there is
    // no alpha source; the returned flag reflects only the RGB part.
    rgba[offset + 3] = alpha != null ? (int) alpha.getColor(index) : 0xFF;
    return result;
  }

  @Override
  public TLcdDataType getDataType() {
    return source.getDataModel().getDeclaredType("DomainObjectType");
  }

  @Override
  public Object getValue(TLcdDataProperty property) {
    return getValue(property.getName());
  }

  @Override
  public Object getValue(String s) {
    // This check runs before the Color case, so Color is served only when the source itself
    // reports that property.
    if (!source.hasValue(s)) {
      throw new IllegalArgumentException(
          "This object of type '" + getDataType()
                                        .getName() + "' has no property with name '" + s + "'.");
    }

    if (s.equals("Color")) {
      int[] rgba = new int[4];
      // With RGB channels 10, 20 and 30 and no alpha source, this yields Color(10, 20, 30, 255);
      // without RGB sources the value is null.
      if (fillRgba(rgba, 0)) {
        return new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
      } else {
        return null;
      }
    } else {
      // The point index is first mapped through ids and narrowed from long to int to find the row
      // the source reads from.
      return source.getValue((int) ids.applyAsLong(index), s);
    }
  }

  @Override
  public void setValue(TLcdDataProperty property, Object o) {
    setValue(property.getName(), o);
  }

  public void setValue(String s, Object o) {
    throw new UnsupportedOperationException("Data object is not editable");
  }

  public boolean hasValue(TLcdDataProperty property) {
    return hasValue(property.getName());
  }

  public boolean hasValue(String s) {
    return source.hasValue(s);
  }

  private double readX() {
    return xs.applyAsDouble(index);
  }

  private double readY() {
    return ys.applyAsDouble(index);
  }

  private double readZ() {
    return zs.applyAsDouble(index);
  }

  @Override
  public double getX() {
    double x = readX();
    double y = readY();
    double z = readZ();
    // Applies the first row of the 4x4 matrix to (x, y, z, 1), so the translation column is added
    // as it is; with an identity matrix whose last column is (10, 0, 0), a raw x of 1 gives 11.
    // Each coordinate getter reads all three raw values, because every output axis may depend on
    // all of them.
    return transform.getElement(0, 0) * x
           + transform.getElement(0, 1) * y
           + transform.getElement(0, 2) * z
           + transform.getElement(0, 3);
  }

  @Override
  public double getY() {
    double x = readX();
    double y = readY();
    double z = readZ();
    return transform.getElement(1, 0) * x
           + transform.getElement(1, 1) * y
           + transform.getElement(1, 2) * z
           + transform.getElement(1, 3);
  }

  @Override
  public double getZ() {
    double x = readX();
    double y = readY();
    double z = readZ();
    return transform.getElement(2, 0) * x
           + transform.getElement(2, 1) * y
           + transform.getElement(2, 2) * z
           + transform.getElement(2, 3);
  }

  public double getCosX() {
    // These trigonometric helpers treat the transformed X and Y as angles in degrees.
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
    return new TLcdXYPoint(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint(this);
  }

  public ILcdPoint getFocusPoint() {
    return this;
  }

  public boolean contains2D(ILcdPoint point3D) {
    return contains2D(point3D.getX(), point3D.getY());
  }

  public boolean contains2D(double x, double y) {
    // Uses exact floating-point equality, so only identical transformed coordinates match.
    return x == getX() && y == getY();
  }

  public boolean contains3D(ILcdPoint point3D) {
    return contains3D(point3D.getX(), point3D.getY(), point3D.getZ());
  }

  public boolean contains3D(double x, double y, double z) {
    return x == getX() && y == getY() && z == getZ();
  }

  public ILcdBounds getBounds() {
    // Builds a new point from the current coordinates, so the result does not follow the cursor
    // when it moves.
    return new TLcdXYZPoint(getX(), getY(), getZ());
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException("Cannot clone a " + getClass());
  }

  @Override
  public String toString() {
    return "PNTSPoint("
           + getX()
           + " ,"
           + getY()
           + " ,"
           + getZ()
           + ")";
  }
}
