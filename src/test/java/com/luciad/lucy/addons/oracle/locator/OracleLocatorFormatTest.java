/*
 * Checks the Locator format without a server: the decoder accepts ".ora" sources, and its database
 * factory turns connection properties into an Oracle Spatial descriptor and a geodetic model
 * reference. The factory's row decoder then turns one SQLite row into a featured shape. It reads
 * the geometry from the first column as WKB and the features from the following columns in the
 * order of featureNames.0 and featureNames.1, so the SQLite table puts geom, id and name in that
 * order.
 */
package com.luciad.lucy.addons.oracle.locator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.database.ILcdDatabaseFactory;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.format.database.TLcdFeaturedSingleShapeList;
import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDescriptor;
import com.luciad.internal.format.database.WkbDatabaseDecoder;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The Oracle Locator add-on's format: its decoder takes ".ora" connection files, its database factory
 * makes the table's descriptor and model reference (the SRID as EPSG code) from the properties, and
 * its database decoder turns each row (the OGC WKB that SDO_UTIL.TO_WKBGEOMETRY gives, then the
 * feature columns) into a featured shape. No Oracle database runs here: the rows come from an SQLite
 * result set of the same columns (the decoder's own SQL calls Oracle functions).
 */
class OracleLocatorFormatTest {

  @Test
  void decoderReadsTheRowsOfALocatorTable() throws Exception {
    OracleLocatorFormat format = new OracleLocatorFormat(new LucyEnvImpl(null, null), new TLcyStringProperties());
    format.createAll();
    TLcdDatabaseModelDecoder decoder = (TLcdDatabaseModelDecoder) format.getModelDecoders()[0];
    assertTrue(decoder.canDecodeSource("cities.ora"));

    Properties properties = new Properties();
    properties.setProperty("url", "jdbc:oracle:thin:@localhost:1521/XE");
    properties.setProperty("table", "CITIES");
    properties.setProperty("spatialColumn", "GEOM");
    properties.setProperty("featureNames.0", "ID");
    properties.setProperty("featureNames.1", "NAME");
    // SRID 4326 is the EPSG code of geographic WGS 84, which is why the factory's model reference
    // is expected to be geodetic.
    properties.setProperty("SRID", "4326");
    ILcdDatabaseFactory factory = decoder.getDatabaseFactory();
    ILcdDatabaseModelDescriptor descriptor = factory.createDatabaseModelDescriptor("", properties);
    assertInstanceOf(TLcdOracleSpatialModelDescriptor.class, descriptor);
    assertInstanceOf(ILcdGeodeticReference.class, factory.createModelReference(descriptor));
    WkbDatabaseDecoder rows = (WkbDatabaseDecoder) factory.createDatabaseDecoder(descriptor);

    try (Connection sqlite = DriverManager.getConnection("jdbc:sqlite::memory:")) {
      sqlite.createStatement().execute("CREATE TABLE cities (geom BLOB, id INTEGER, name TEXT)");
      try (PreparedStatement insert = sqlite.prepareStatement("INSERT INTO cities VALUES (?, 7, 'Leuven')")) {
        // The 21 bytes of WKB are one byte-order byte (0, big-endian), a four-byte geometry type
        // (1, a point), then x and y as eight-byte doubles: 1 + 4 + 8 + 8 = 21.
        insert.setBytes(1, ByteBuffer.allocate(21).order(ByteOrder.BIG_ENDIAN).put((byte) 0).putInt(1).putDouble(4.7).putDouble(50.88).array());
        insert.executeUpdate();
      }
      try (ResultSet row = sqlite.createStatement().executeQuery("SELECT geom, id, name FROM cities")) {
        // A fresh ResultSet starts before its first row, so the cursor is moved onto the one row
        // before decodeRow reads it.
        row.next();
        TLcdFeaturedSingleShapeList city = (TLcdFeaturedSingleShapeList) rows.decodeRow(row);
        // Feature indices follow featureNames: 0 is ID and 1 is NAME. The ID is compared through
        // Number, so any integer type the driver returns passes.
        assertEquals(7, ((Number) city.getFeature(0)).intValue());
        assertEquals("Leuven", city.getFeature(1));
        ILcdPoint point = (ILcdPoint) city.getShape(0);
        assertEquals(4.7, point.getX(), 1e-12);
        assertEquals(50.88, point.getY(), 1e-12);
      }
    }
  }
}
