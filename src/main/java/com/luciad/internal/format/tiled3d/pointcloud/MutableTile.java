/*
 * Stores a tile's points column-wise. It has one flat list of x, y, z coordinates and one list per
 * property of the data type, and all lists grow together by one entry per point. Points are
 * appended with `addPoint` or `addPointAt` and overwritten in place with `setPoint`. They are read
 * through a `TileView`, which wraps this tile and exposes the columns as an `ILinPointCloud`.
 * Color values are packed into ints on the way in and turned back into `Color` objects by
 * `getListValue`.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.util.lists.PrimitiveLists;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.util.collection.ByteList;
import com.luciad.util.collection.DoubleList;
import com.luciad.util.collection.DoubleList2;
import com.luciad.util.collection.IntArrayList;
import com.luciad.util.collection.FloatList;
import com.luciad.util.collection.IntList;
import com.luciad.util.collection.LongList;
import com.luciad.util.collection.ShortList;
import java.awt.Color;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable implementation of {@link PointTile} suitable for editing and storing points.
 */
class MutableTile implements PointTile {
  final TileIndex tileId;
  /**
   * Point i occupies indices 3i, 3i+1 and 3i+2, so the point count is `size() / 3`.
   */
  final DoubleList coordinates = new DoubleList2();
  final Map<TLcdDataProperty, List<?>> columns = new HashMap<>();

  final TLcdDataType dataType;
  private final TLcdDataProperty[] properties;

  private final EnumSet<Octant> flags = EnumSet.noneOf(Octant.class);
  private final ILinPointCloud tileView;

  final TLcdDataProperty colorProperty;

  MutableTile(TileIndex tileId, TLcdDataType dataType) {
    this.tileId = tileId;
    this.dataType = dataType;
    // The property order is fixed here, and the copy loops walk this array so every column
    // receives exactly one value per point.
    this.properties = this.dataType.getProperties().toArray(new TLcdDataProperty[0]);
    for (int i = 0; i < properties.length; i++) {
      TLcdDataProperty prop = properties[i];
      columns.put(prop, createColumn(prop));
    }
    this.tileView = new TileView(this);
    // Looked up by the name "Color" in this tile's data type.
    this.colorProperty = dataType.getProperty("Color");
  }

  /**
   * Add a point into the tile by updating all property columns. The point's values are copied into the columns.
   *
   * @param point A point to add
   * @return always returns true, since this tile does not do any filtering
   */
  @Override
  public boolean addPoint(ILinPointCloud.Point point) {
    // Stores the point at its own coordinates.
    return addPointAt(point, point.getX(), point.getY(), point.getZ());
  }

  /**
   * Stores the point's property values with the coordinates passed in rather than the point's own.
   * `VoxelTile` uses this to place a point at a voxel center. Each call appends to the coordinate
   * list and to every column.
   */
  public boolean addPointAt(ILinPointCloud.Point point, double x, double y, double z) {
    assert point != null;

    coordinates.addDouble(x);
        coordinates.addDouble(y);
        coordinates.addDouble(z);

    for (int i = 0; i < properties.length; i++) {
      TLcdDataProperty prop = properties[i];
      copyProperty(point, prop, columns.get(prop));
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  private void copyProperty(ILinPointCloud.Point point, TLcdDataProperty prop, List propertyColumn) {
    Class<?> valueClass = prop.getType().getInstanceClass();
    // The column type still comes from this tile's property. When the point has a different data
    // type instance, the value is read through that type's property with the same name.
    if (point.getDataType() != dataType) {
      prop = point.getDataType().getProperty(prop.getName());
    }
    if (valueClass == Byte.class) {
            ((ByteList) propertyColumn).addByte(point.getByte(prop));
    } else if (valueClass == Short.class) {
            ((ShortList) propertyColumn).addShort(point.getShort(prop));
    } else if (valueClass == Integer.class) {
            ((IntList) propertyColumn).addInt(point.getInteger(prop));
    } else if (valueClass == Long.class) {
            ((LongList) propertyColumn).addLong(point.getLong(prop));
    } else if (valueClass == Float.class) {
            ((FloatList) propertyColumn).addFloat(point.getFloat(prop));
    } else if (valueClass == Double.class) {
            ((DoubleList) propertyColumn).addDouble(point.getDouble(prop));
    } else if (valueClass == Color.class) {
      // Colors are packed with `getRGB`, which includes the alpha byte.
      int rgb = ((Color) point.getValue(prop)).getRGB();
            ((IntList) propertyColumn).addInt(rgb);
    } else {
      // Any other value class is appended as an object into the column built by
      // `PrimitiveLists.createList`.
      propertyColumn.add(point.getValue(prop));
    }
  }

  private void copyPropertyAt(int i, ILinPointCloud.Point point, TLcdDataProperty toProp, List propertyColumn) {
    // Reads the value from the point as an object. It uses the property directly when the data
    // types match and otherwise looks it up by name.
    Object propValue = point.getDataType() == dataType ? point.getValue(toProp) : point.getValue(toProp.getName());
        setListValue(i, propertyColumn, propValue);
  }

  @SuppressWarnings("unchecked")
  void setListValue(int i, List propertyColumn, Object value) {
    if (value instanceof Color) {
            ((IntList) propertyColumn).setInt(i, ((Color) value).getRGB());
    } else {
            propertyColumn.set(i, value);
    }
  }

  Object getListValue(int index, TLcdDataProperty prop, List propertyColumn) {
    Object obj = propertyColumn.get(index);
    // The packed int is turned back with `new Color(int)`, which gives an opaque color, so a
    // stored alpha is not returned.
    if (prop.getType().getInstanceClass() == Color.class) {
      obj = new Color((int) obj);
    }
    return obj;
  }

  private List<?> createColumn(TLcdDataProperty prop) {
    Class<?> propInstanceClass = prop.getType().getInstanceClass();
    if (propInstanceClass == Color.class) {
      // colors are stored as packed RGB integers
      return new IntArrayList();
    }
    return PrimitiveLists.createList(propInstanceClass);
  }

  /**
   * Overwrites the existing point `i` and does not append. For i = 2 the coordinates go to indices
   * 6, 7 and 8.
   */
  public void setPoint(int i, ILinPointCloud.Point point) {
    assert point != null;

        coordinates.setDouble(i * 3, point.getX());
        coordinates.setDouble(i * 3 + 1, point.getY());
        coordinates.setDouble(i * 3 + 2, point.getZ());

    for (int propIndex = 0; propIndex < properties.length; propIndex++) {
      TLcdDataProperty prop = properties[propIndex];
      copyPropertyAt(i, point, prop, columns.get(prop));
    }
  }

  @Override
  public TileIndex getCoordinate() {
    return tileId;
  }

  @Override
  public boolean hasBounds() {
    // This tile reports no bounds of its own.
    return false;
  }

  @Override
  public void addMode(Octant f) {
        flags.add(f);
  }

  @Override
  public EnumSet<Octant> getModes() {
    // Returns the live set, so changes by the caller alter this tile's modes.
    return flags;
  }

  @Override
  public ILinPointCloud getPoints() {
    return tileView;
  }

  @Override
  public byte[] getBytes() {
    // This tile has no binary form.
    return null;
  }
}
