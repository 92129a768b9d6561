/*
 * Checks how a GeoPackage-backed database model runs an ILcdModel query. The tests build a
 * four-road GeoPackage with plain JDBC, decode it and run the query through names(). The SQL that
 * was actually executed is read back from the TLcdDatabaseModel logger, where each statement is
 * followed by " with " and its parameter list. This lets the tests assert both the returned rows
 * and the exact WHERE and ORDER BY text.
 */
package com.luciad.internal.format.database;

import com.luciad.internal.util.ALinOGCFilterAccessor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.database.TLcdDatabaseModel;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.ogc.filter.model.TLcdOGCIsLikeOperator;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;
import com.luciad.ogc.filter.model.TLcdOGCSortProperty;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A query on a database model (a GeoPackage feature table, written here with plain SQL): its
 * condition goes into the SQL WHERE clause with every value a parameter, its sort-by into the
 * ORDER BY, and it returns the matching rows in that order.
 */
class DatabaseModelStoreQueryTest {

  /**
   * JUnit gives each test a fresh directory, so the roads.gpkg written by one test never meets the
   * other test's file.
   */
  @TempDir
  Path fDirectory;

  @Test
  void conditionAndSortByBecomeSQLWithParameters() throws Exception {
    ILcdModel roads = roads();

    // Case-insensitive LIKE with '*' as wildcard, '.' as single character and '\' as escape. The
    // asserted SQL shows it becomes LOWER(name) LIKE with '!' as escape and the pattern turned
    // into a parameter.
    TLcdOGCIsLikeOperator startsWithA = new TLcdOGCIsLikeOperator(new TLcdOGCPropertyName(new QName("name")), TLcdOGCFilterFactory.literal("a*"), '*', '.', '\\');
    startsWithA.setMatchCase(false);
    TLcdOGCBinaryComparisonOperator threeLanes = new TLcdOGCBinaryComparisonOperator(TLcdOGCBinaryComparisonOperator.GREATER_THAN_OR_EQUAL,
                                                                                      new TLcdOGCPropertyName(new QName("lanes")), TLcdOGCFilterFactory.literal(3));
    TLcdOGCSortBy byName = new TLcdOGCSortBy();
    byName.addSortProperty(new TLcdOGCSortProperty(new TLcdOGCPropertyName(new QName("name")), TLcdOGCSortProperty.DESCENDING));

    List<String> queries = new ArrayList<>();
    // Rows are E40 (4 lanes), A1 (3), A4 (2) and a7 (3); starting with a or A and having at least
    // 3 lanes leaves A1 and a7. Descending by name puts a7 first, because SQLite's default binary
    // ordering sorts lowercase 'a' after uppercase 'A'.
    List<String> names = names(roads, ILcdModel.filter(ALinOGCFilterAccessor.and(startsWithA, threeLanes)).sorted(byName), queries);
    assertEquals(List.of("a7", "A1"), names);
    String query = queries.get(0);
    assertTrue(query.contains("WHERE (LOWER(name) LIKE ? ESCAPE '!') AND (lanes >= ?) ORDER BY name DESC"), query);
    // Parameters are listed in clause order: the LIKE pattern with '*' turned into '%', then the
    // lane count.
    assertTrue(query.endsWith(" with [a%, 3]"), query);
    // No quoted literal starting with a appears, so the pattern is bound as a parameter and not
    // written into the SQL text.
    assertFalse(query.contains("'a"), query);
  }

  /**
   * A part of the condition that SQL cannot express (a property the table does not have) is left
   * to the client, which evaluates it on the rows the SQL part selects.
   */
  @Test
  void partSQLCannotExpressIsEvaluatedOnTheClient() throws Exception {
    TLcdOGCBinaryComparisonOperator threeLanes = new TLcdOGCBinaryComparisonOperator(TLcdOGCBinaryComparisonOperator.GREATER_THAN_OR_EQUAL,
                                                                                      new TLcdOGCPropertyName(new QName("lanes")), TLcdOGCFilterFactory.literal(3));
    // The roads table has no width column, so this comparison cannot go into the SQL and is
    // evaluated per row on the client.
    TLcdOGCBinaryComparisonOperator wide = new TLcdOGCBinaryComparisonOperator(TLcdOGCBinaryComparisonOperator.GREATER_THAN,
                                                                                new TLcdOGCPropertyName(new QName("width")), TLcdOGCFilterFactory.literal(5));
    List<String> queries = new ArrayList<>();
    // The SQL part selects E40, A1 and a7, which have at least 3 lanes. None of them has a width,
    // so the client-side part rejects all of them.
    assertEquals(List.of(), names(roads(), ILcdModel.filter(ALinOGCFilterAccessor.and(threeLanes, wide)), queries));
    // Only the lanes condition reaches the WHERE clause, with its single parameter 3.
    assertTrue(queries.get(0).endsWith(" WHERE (lanes >= ?) with [3]"), queries.get(0));
  }

  /**
   * The names of the roads the query returns; the SQL the model runs (with its parameters) is
   * added to the given list.
   */
  private static List<String> names(ILcdModel aModel, ILcdModel.Query aQuery, List<String> aSQLSFCT) {
    // The model logs its SQL on the logger named after TLcdDatabaseModel, so a handler attached
    // there sees each executed statement.
    Logger logger = Logger.getLogger(TLcdDatabaseModel.class.getName());
    Handler handler = new Handler() {
      @Override
      public void publish(LogRecord aRecord) {
        // Only messages with a WHERE clause are kept, so the first entry is the filtered query and
        // not another statement the model runs.
        if (aRecord.getMessage().contains(" WHERE ")) {
          aSQLSFCT.add(aRecord.getMessage());
        }
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    // The old level is saved for the finally block; ALL lets the SQL messages through whatever
    // level they are logged at.
    Level level = logger.getLevel();
    logger.setLevel(Level.ALL);
    logger.addHandler(handler);
    // collect consumes the whole stream inside the try while the handler is still attached, so the
    // SQL is captured before the handler is removed; try-with-resources then closes the stream.
    try (Stream<Object> result = aModel.query(aQuery)) {
      return result.map(aRoad -> (String) ((ILcdDataObject) aRoad).getValue("name")).collect(Collectors.toList());
    } finally {
      // Detaching the handler and restoring the level in finally leaves the shared logger as it
      // was, even when the query throws.
      logger.removeHandler(handler);
      logger.setLevel(level);
    }
  }

  /**
   * Decodes a GeoPackage of four roads, with their names and numbers of lanes.
   */
  private ILcdModel roads() throws Exception {
    // Writes only the GeoPackage metadata tables that register 'roads' as a feature table with a
    // LINESTRING geom column in SRS 4326, plus the roads table itself, then decodes the file.
    String path = fDirectory.resolve("roads.gpkg").toString();
    // The JDBC connection is closed before decode is called, so the decoder opens the file on its
    // own.
    try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + path);
         Statement sql = connection.createStatement()) {
      sql.execute("CREATE TABLE gpkg_spatial_ref_sys (srs_name TEXT NOT NULL, srs_id INTEGER PRIMARY KEY, organization TEXT NOT NULL, organization_coordsys_id INTEGER NOT NULL, definition TEXT NOT NULL)");
      sql.execute("INSERT INTO gpkg_spatial_ref_sys VALUES ('WGS 84', 4326, 'EPSG', 4326, 'undefined')");
      sql.execute("CREATE TABLE gpkg_contents (table_name TEXT PRIMARY KEY, data_type TEXT NOT NULL, identifier TEXT, srs_id INTEGER)");
      sql.execute("INSERT INTO gpkg_contents VALUES ('roads', 'features', 'Roads', 4326)");
      sql.execute("CREATE TABLE gpkg_geometry_columns (table_name TEXT, column_name TEXT, geometry_type_name TEXT, srs_id INTEGER, z INTEGER, m INTEGER)");
      sql.execute("INSERT INTO gpkg_geometry_columns VALUES ('roads', 'geom', 'LINESTRING', 4326, 0, 0)");
      sql.execute("CREATE TABLE roads (fid INTEGER PRIMARY KEY, geom LINESTRING, name TEXT, lanes INTEGER)");
      try (PreparedStatement insert = connection.prepareStatement("INSERT INTO roads VALUES (?, ?, ?, ?)")) {
        // Each row is a name and a lane count. 'A1' and 'a7' differ in case, which the
        // case-insensitive match and the descending order depend on.
        Object[][] rows = {{"E40", 4}, {"A1", 3}, {"A4", 2}, {"a7", 3}};
        for (int i = 0; i < rows.length; i++) {
          insert.setInt(1, i + 1);
          // Road i runs from (i, 50) to (i + 1, 51); for example road 0, E40, runs from (0, 50) to
          // (1, 51), and its fid is 1.
          insert.setBytes(2, lineString(i, 50, i + 1, 51));
          insert.setString(3, (String) rows[i][0]);
          insert.setInt(4, (Integer) rows[i][1]);
          insert.execute();
        }
      }
    }
    return new TLcdGeoPackageModelDecoder().decode(path);
  }

  /**
   * A GeoPackage geometry blob: the header (magic, version 0, little endian without envelope,
   * srs_id 4326) and a little endian WKB line string.
   */
  private static byte[] lineString(double... aCoordinates) {
    // 8 bytes of GeoPackage header, 9 bytes of WKB header (byte order, type, point count), then 8
    // bytes per coordinate; four coordinates give 8 + 9 + 32 = 49 bytes.
    ByteBuffer buffer = ByteBuffer.allocate(8 + 9 + 8 * aCoordinates.length).order(ByteOrder.LITTLE_ENDIAN);
    buffer.put((byte) 'G').put((byte) 'P').put((byte) 0).put((byte) 1).putInt(4326);
    // Type code 2 followed by the number of x, y pairs, which is 2 for the four coordinates passed
    // in.
    buffer.put((byte) 1).putInt(2).putInt(aCoordinates.length / 2);
    for (double coordinate : aCoordinates) {
      buffer.putDouble(coordinate);
    }
    return buffer.array();
  }
}
