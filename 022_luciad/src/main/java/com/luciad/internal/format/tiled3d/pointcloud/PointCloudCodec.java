/*
 * Encodes point tiles as a byte stream: the MAGIC bytes, a long point count, then for each point
 * its x, y and z as doubles followed by one value per property of dataType, in the order
 * getProperties returns them. read and write must walk that property list identically, so any
 * change to the type switch has to be made in both readPoint and writePoint. openLazily reads only
 * the header and hands the factory and file name to StreamedPointCloud, which reopens the file
 * whenever it is iterated. isSupportedProperty names the properties this layout can store.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tiling.TileCoordinate;
import com.luciad.internal.view.rendering.pointcloud.model.CloudPoint;
import com.luciad.internal.view.rendering.pointcloud.model.PointCloud;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes point tiles in a simple binary format: a magic header, the number of points,
 * and then for each point its coordinates followed by its attribute values.
 */
class PointCloudCodec implements PointTileCodec {

  static final Logger log = LoggerFactory.getLogger(PointCloudCodec.class);

  /**
   * Written first by write and checked by readMagic before any point data is read.
   */
  private static final byte[] MAGIC = "lcdpnts".getBytes();
  /**
   * Fixes the attribute layout of every point, and StreamedPointCloud exposes it through
   * getDataType.
   */
  final TLcdDataType dataType;

  PointCloudCodec(TLcdDataType dataType) {
    this.dataType = dataType;
  }

  /**
   * The header is checked before the count is read, and a single scratch PointData is refilled for
   * each point and passed to addPoint, so no new point object is created per iteration.
   */
  @Override
  public PointTile read(TileCoordinate loc, InputStream in, double geometricError) throws IOException {
    DataInputStream reader = new DataInputStream(in);
    readMagic(reader);
    long pointCount = reader.readLong();

    PointTile tile = PointTiles.createPoint(loc, dataType);
    PointData tempPoint = PointTiles.createEmptyPoint(dataType);
    for (int i = 0; i < pointCount; i++) {
      readPoint(reader, tempPoint);
      tile.addPoint(tempPoint);
    }
    return tile;
  }

  /**
   * Cloning MAGIC gives a buffer of exactly the marker's length; readFully fails with EOFException
   * on a shorter stream, and a wrong marker raises IllegalArgumentException rather than
   * IOException.
   */
  final void readMagic(DataInputStream reader) throws IOException {
    byte[] magic = MAGIC.clone();
    reader.readFully(magic);

    if (!Arrays.equals(MAGIC, magic)) {
      throw new IllegalArgumentException("Unrecognized format");
    }
  }

  /**
   * Opens the given file as a {@link PointCloud point cloud}. Only the header is read here;
   * the returned point cloud parses the encoded points when it is iterated.
   */
  PointCloud openLazily(ILcdInputStreamFactory streamFactory, String fileName) throws IOException {
    long pointCount;
    // The stream is closed once the header is read; the cloud keeps the factory and name so it can
    // open the file again.
    try (DataInputStream reader = new DataInputStream(streamFactory.createInputStream(fileName))) {
      readMagic(reader);
      pointCount = reader.readLong();
    }
    return new StreamedPointCloud(this, pointCount, streamFactory, fileName);
  }

  /**
   * A property whose class is not in the switch is neither read nor written, which keeps the
   * stream aligned with writePoint; for example, a type with a Color and a Float property uses 24
   * + 4 + 4 = 32 bytes per point.
   */
  private void readPoint(DataInputStream reader, PointData tempPoint) throws IOException {
    //read point x,y,z
    tempPoint.move3D(reader.readDouble(), reader.readDouble(), reader.readDouble());

    //place point attributes on correct position
    List<TLcdDataProperty> properties = dataType.getProperties();
    for (int i = 0; i < properties.size(); i++) {
      TLcdDataProperty property = properties.get(i);
      Class<?> clazz = property.getType().getInstanceClass();
      if (Color.class == clazz) {
        tempPoint.setValue(property, reader.readInt());
      } else if (Long.class == clazz) {
        tempPoint.setValue(property, reader.readLong());
      } else if (Integer.class == clazz) {
        tempPoint.setValue(property, reader.readInt());
      } else if (Byte.class == clazz) {
        tempPoint.setValue(property, reader.readByte());
      } else if (Short.class == clazz) {
        tempPoint.setValue(property, reader.readShort());
      } else if (Float.class == clazz) {
        tempPoint.setValue(property, reader.readFloat());
      } else if (Double.class == clazz) {
        tempPoint.setValue(property, reader.readDouble());
      } else if (Boolean.class == clazz) {
        tempPoint.setValue(property, reader.readBoolean());
      }
    }
  }

  /**
   * The stream is neither flushed nor closed here, so the caller still owns os; the count written
   * is getPointCount of the tile's points.
   */
  @Override
  public void write(PointTile tile, OutputStream os) throws IOException {
    DataOutputStream writer = new DataOutputStream(os);

    //write the format header
    writer.write(MAGIC);

    //write the amount of points
    writer.writeLong(tile.getPoints().getPointCount());

    //write each point in succession
    for (CloudPoint point : tile.getPoints()) {
      writePoint(writer, point);
    }
  }

  /**
   * Mirrors readPoint field for field; Color is stored as the single int from getRGB, which packs
   * alpha and RGB together.
   */
  private void writePoint(DataOutputStream writer, CloudPoint point) throws IOException {
    //write point x,y,z
    writer.writeDouble(point.getX());
    writer.writeDouble(point.getY());
    writer.writeDouble(point.getZ());

    //place point attributes on correct position
    List<TLcdDataProperty> properties = dataType.getProperties();
    for (int i = 0; i < properties.size(); i++) {
      TLcdDataProperty property = properties.get(i);
      Class<?> clazz = property.getType().getInstanceClass();
      if (Color.class == clazz) {
        writer.writeInt(((Color) point.getValue(property)).getRGB());
      } else if (Long.class == clazz) {
        writer.writeLong(point.getLong(property));
      } else if (Integer.class == clazz) {
        writer.writeInt(point.getInt(property));
      } else if (Byte.class == clazz) {
        writer.writeByte(point.getByte(property));
      } else if (Short.class == clazz) {
        writer.writeShort(point.getShort(property));
      } else if (Float.class == clazz) {
        writer.writeFloat(point.getFloat(property));
      } else if (Double.class == clazz) {
        writer.writeDouble(point.getDouble(property));
      } else if (Boolean.class == clazz) {
        writer.writeBoolean((Boolean) point.getValue(property));
      }
    }
  }

  /**
   * Nullable and collection properties are refused because the layout has no null marker or length
   * field; only the eight classes handled by the read and write switches pass.
   */
  @Override
  public boolean isSupportedProperty(TLcdDataProperty property) {
    Class<?> clazz = property.getType().getInstanceClass();
    return !property.isNullable() && !property.isCollection() && (clazz == Color.class
                                                                  || clazz == Long.class || clazz == Integer.class || clazz == Byte.class || clazz == Short.class
                                                                  || clazz == Boolean.class || clazz == Float.class || clazz == Double.class);
  }
}
