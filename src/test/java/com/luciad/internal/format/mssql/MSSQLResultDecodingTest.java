/*
 * Writes two rows, each a WKB blob and a name, into an in-memory SQLite table and reads them back
 * through the result enumeration with its WKB decoder. The blobs are built by hand with ByteBuffer
 * so that both WKB byte orders are covered: a little-endian polygon and a big-endian multipoint.
 * Each row must come back as a featured single-shape list whose feature 0 is the name and whose
 * shape holds the decoded coordinates.
 */
package com.luciad.internal.format.mssql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.TLcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdFeaturedSingleShapeList;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * The SQL Server decoder's row path: its result enumeration reads the geometry column (the WKB that
 * STAsBinary() returns) and the feature columns of each row, and its WKB decoder turns them into
 * featured shapes. No SQL Server runs here, so the rows come from an SQLite result set that holds
 * the same columns (the decoder's own SQL uses SQL Server functions and does not run elsewhere).
 */
class MSSQLResultDecodingTest {

  @Test
  void rowsOfWkbAndFeaturesDecodeToFeaturedShapes() throws Exception {
    // The in-memory database lives only as long as this connection.
    Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:");
    try (Statement create = connection.createStatement()) {
      create.execute("CREATE TABLE roads (geom BLOB, name TEXT)");
    }
    try (PreparedStatement insert = connection.prepareStatement("INSERT INTO roads VALUES (?, ?)")) {
      insert.setBytes(1, polygonLittleEndian(0, 0, 10, 0, 10, 5, 0, 0));
      insert.setString(2, "square");
      insert.executeUpdate();
      insert.setBytes(1, multiPointBigEndian(1, 2, 3, 4));
      insert.setString(2, "pair");
      insert.executeUpdate();
    }
    Statement query = connection.createStatement();
    // The query statement is not closed in a try block, because closing a JDBC statement closes
    // its result set, which the enumeration still reads rows from.
    MSSQLResultEnumeration rows = new MSSQLResultEnumeration(connection, query, query.executeQuery("SELECT geom, name FROM roads"),
                                                             new WkbGeometryDecoder(featureType(), false));

    TLcdFeaturedSingleShapeList square = assertInstanceOf(TLcdFeaturedSingleShapeList.class, rows.nextElement());
    assertEquals("square", square.getFeature(0));
    ILcdPolygon polygon = assertInstanceOf(ILcdPolygon.class, square.getShape(0));
    // The ring passed is (0,0), (10,0), (10,5), (0,0), so index 2 is (10,5).
    assertEquals(10, polygon.getPoint(2).getX());
    assertEquals(5, polygon.getPoint(2).getY());

    // A multipoint (its members each with their own big-endian header) becomes one point list.
    TLcdFeaturedSingleShapeList pair = assertInstanceOf(TLcdFeaturedSingleShapeList.class, rows.nextElement());
    assertEquals("pair", pair.getFeature(0));
    ILcdPointList points = assertInstanceOf(ILcdPointList.class, pair.getShape(0));
    assertEquals(2, points.getPointCount());
    assertEquals(3, points.getPoint(1).getX());
    assertEquals(4, points.getPoint(1).getY());
    assertFalse(rows.hasMoreElements());
  }

  private static TLcdDataType featureType() {
    // Names table roads, geometry column geom and the single feature column name, which fills
    // feature 0 of each decoded shape list.
    TLcdDatabaseModelDescriptor descriptor = new TLcdDatabaseModelDescriptor(null, null, null, "roads", "geom", new String[]{"name"}, 0);
    return descriptor.getModelElementType();
  }

  private static byte[] polygonLittleEndian(double... aRing) {
    ByteBuffer buffer = ByteBuffer.allocate(13 + 4 + aRing.length * 8).order(ByteOrder.LITTLE_ENDIAN);
    // The 13-byte header is byte order flag 1 (little-endian), WKB type 3 (polygon), one ring, and
    // the point count: 8 values / 2 = 4 points.
    buffer.put((byte) 1).putInt(3).putInt(1).putInt(aRing.length / 2);
    for (double value : aRing) {
      buffer.putDouble(value);
    }
    return buffer.array();
  }

  private static byte[] multiPointBigEndian(double... aPoints) {
    // The blob is 9 header bytes plus 21 per point (flag, type, x, y). For 1, 2, 3, 4 that is 9 +
    // 2 * 21 = 51 bytes, filled exactly.
    ByteBuffer buffer = ByteBuffer.allocate(9 + aPoints.length / 2 * 21).order(ByteOrder.BIG_ENDIAN);
    // Flag 0 marks big-endian. WKB type 4 is a multipoint, followed by its member count.
    buffer.put((byte) 0).putInt(4).putInt(aPoints.length / 2);
    for (int i = 0; i < aPoints.length; i += 2) {
      // Each member is a complete point geometry of type 1 with its own byte-order flag.
      buffer.put((byte) 0).putInt(1).putDouble(aPoints[i]).putDouble(aPoints[i + 1]);
    }
    return buffer.array();
  }
}
