/*
 * Presents one point of a loaded point cloud tile as a 3D point with data values, reading and
 * writing straight into the tile's shared coordinate and property columns. The index field picks
 * which point is shown, so no per-point objects are made. Anything that must outlive the next
 * index change has to be copied, which the clone methods do.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.geodesic.AbstractPoint3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.awt.Color;
import java.util.List;

/**
 * A view of the point at {@link #index} in the columns of the tile of a {@link TileView}. The
 * iterator moves the index, so the same instance shows each point in turn.
 */
class IndexedPoint extends AbstractPoint3D implements ILinPointCloud.Point {

  final TileView view;
  /**
   * Set from outside the class; every getter and setter reads it anew.
   */
  int index;

  IndexedPoint(TileView view) {
    this.view = view;
  }

  @Override
  public double getX() {
    // Coordinates are interleaved x, y, z per point: point 5 has x at 15, y at 16 and z at 17.
    return view.tile.coordinates.getDouble(index * 3);
  }

  @Override
  public double getY() {
    return view.tile.coordinates.getDouble(index * 3 + 1);
  }

  @Override
  public double getZ() {
    return view.tile.coordinates.getDouble(index * 3 + 2);
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    // Writes into the tile's shared column, so every reader of the tile's coordinates sees the
    // change.
    view.tile.coordinates.setDouble(index * 3, aX);
    view.tile.coordinates.setDouble(index * 3 + 1, aY);
    view.tile.coordinates.setDouble(index * 3 + 2, aZ);
  }

  @Override
  public TLcdDataType getDataType() {
    return view.tile.dataType;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // The property's column is looked up and passed along with the index; the tile turns the
    // stored entry into the property value.
    return view.tile.getListValue(index, aProperty, (List<?>) view.tile.columns.get(aProperty));
  }

  @Override
  public Object getValue(String aPropertyName) {
    return getValue(getDataType().getProperty(aPropertyName));
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    view.tile.setListValue(index, view.tile.columns.get(aProperty), aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    setValue(getDataType().getProperty(aPropertyName), aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    // The columns hold a value for every point.
    return view.tile.columns.containsKey(aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return getDataType().getProperty(aPropertyName) != null;
  }

  @Override
  public boolean getColorRGB(int[] aColorSFCT, int aOffSet) {
    TLcdDataProperty colorProperty = view.tile.colorProperty;
    // Without a color property the array is left untouched and false is returned.
    if (colorProperty == null) {
      return false;
    }
    // Writes red, green and blue at aOffSet, aOffSet + 1 and aOffSet + 2; the array must have room
    // for all three.
    Color color = (Color) getValue(colorProperty);
    aColorSFCT[aOffSet] = color.getRed();
    aColorSFCT[aOffSet + 1] = color.getGreen();
    aColorSFCT[aOffSet + 2] = color.getBlue();
    return true;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // Copies the current coordinates, so the result doesn't follow later index changes.
    return new TLcdXYPoint(getX(), getY());
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint(getX(), getY(), getZ());
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // The point as bounds: zero width and height at the point.
    return new TLcdXYBounds(getX(), getY(), 0.0, 0.0);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds(getX(), getY(), getZ(), 0.0, 0.0, 0.0);
  }
}
