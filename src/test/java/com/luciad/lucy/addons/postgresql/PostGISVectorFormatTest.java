/*
 * Runs the PostGIS add-on against a live PostgreSQL server. Each test builds its own table with
 * plain SQL, writes a ".pgs" properties file naming the connection, table and spatial column, then
 * goes through the Lucy classes. The first test decodes a two-row LINESTRING table and shows it in
 * a layer. The second edits an editable model, saves it back and checks the stored rows with SQL.
 * Both tests drop what they made in a finally block, so a failing assertion leaves no table
 * behind.
 */
package com.luciad.lucy.addons.postgresql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.database.TLcdFeaturedSingleShapeList;
import com.luciad.format.postgresql.TLcdPostGISModelDecoder;
import com.luciad.format.postgresql.TLcdPostGISModelDescriptor;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdFireEventMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PostGIS add-on's format against the PostgreSQL server with PostGIS on this machine (started by
 * .ci/run): its decoder reads a ".pgs" connection file, finds the table's features, SRID, geometry
 * type and bounds in the database, and decodes the rows; the format's layer factory shows the model.
 * The connection comes from PGHOST, PGPORT, PGUSER, PGPASSWORD and PGDATABASE (system properties of
 * those names first), with localhost:5432, user, password and database "lucy" as defaults.
 */
class PostGISVectorFormatTest {

  /**
   * The table name is fixed, so a table left by an aborted run is removed by the DROP TABLE IF
   * EXISTS at the start of the next run.
   */
  private static final String TABLE = "lucy_postgis_roads";

  @Test
  void decodesAndShowsATableOfTheServer(@TempDir Path aDirectory) throws Exception {
    String url = "jdbc:postgresql://" + setting("PGHOST", "localhost") + ":" + setting("PGPORT", "5432") + "/" + setting("PGDATABASE", "lucy");
    try (Connection connection = DriverManager.getConnection(url, setting("PGUSER", "lucy"), setting("PGPASSWORD", "lucy"));
         Statement sql = connection.createStatement()) {
      sql.execute("DROP TABLE IF EXISTS " + TABLE);
      // The column is typed LINESTRING with SRID 4326. The descriptor's geometry type and the
      // geodetic model reference are checked against these.
      sql.execute("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name VARCHAR(20), geom geometry(LINESTRING, 4326))");
      sql.execute("INSERT INTO " + TABLE + " VALUES (1, 'north', ST_GeomFromText('LINESTRING(4 50, 5 51)', 4326)), " +
                  "(2, 'south', ST_GeomFromText('LINESTRING(3 40, 4 41, 6 42)', 4326))");
      try {
        Path source = aDirectory.resolve("roads.pgs");
        // One key per line. The URL, user and password match the test's own connection, so the
        // decoder reaches the same database and table.
        Files.writeString(source, "url=" + url + "\nuser=" + setting("PGUSER", "lucy") + "\npassword=" + setting("PGPASSWORD", "lucy") +
                                  "\ntable=" + TABLE + "\nspatialColumn=geom\n");

        PostGISVectorFormat format = new PostGISVectorFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.postgresql.",
                                                             "TLcyPostGISDecoderAddOn.", new TLcyStringProperties());
        format.createAll();
        ILcdModelDecoder decoder = format.getModelDecoders()[0];
        assertTrue(decoder.canDecodeSource(source.toString()));
        ILcdModel model = decoder.decode(source.toString());

        assertTrue(model.getModelReference() instanceof ILcdGeodeticReference);
        TLcdPostGISModelDescriptor descriptor = (TLcdPostGISModelDescriptor) model.getModelDescriptor();
        assertEquals("LINESTRING", descriptor.getGeometryType());
        // The two lines span longitudes 3 to 6, so the bounds are 3 wide.
        assertEquals(3, descriptor.getBounds().getWidth(), 1e-9);
        List<Object> rows = Collections.list(model.elements());
        // Without ORDER BY, row order from the database is not fixed. The rows are sorted by
        // feature 0, the id column, which puts id 2, the south road, at index 1.
        rows.sort(Comparator.comparing(row -> ((Number) ((TLcdFeaturedSingleShapeList) row).getFeature(0)).intValue()));
        assertEquals(2, rows.size());
        TLcdFeaturedSingleShapeList south = (TLcdFeaturedSingleShapeList) rows.get(1);
        assertEquals("south", south.getFeature(1));
        ILcdShape line = south.getShape(0);
        assertEquals(3, ((ILcdPolyline) line).getPointCount());
        // The third point of the south line is its end, (6 42).
        assertEquals(6, ((ILcdPolyline) line).getPoint(2).getX());
        assertEquals(42, ((ILcdPolyline) line).getPoint(2).getY());

        assertTrue(format.isModelOfFormat(model));
        // The layer made by the format's layer factory must hold the decoded model itself, not a
        // copy.
        assertSame(model, format.getGXYLayerFactory().createGXYLayer(model).getModel());
      } finally {
        sql.execute("DROP TABLE " + TABLE);
      }
    }
  }

  /**
   * A new point and a moved point of a POINT column, in an editable model of the format's decoder
   * (the add-on's decodes read-only models), are saved through the model's encoder (a commit that
   * inserts them as points) and read back; the test's schema is dropped afterwards.
   */
  @Test
  void savesANewAndAMovedPoint(@TempDir Path aDirectory) throws Exception {
    String url = "jdbc:postgresql://" + setting("PGHOST", "localhost") + ":" + setting("PGPORT", "5432") + "/" + setting("PGDATABASE", "lucy");
    // The table lives in its own schema, so dropping that schema with CASCADE removes the table
    // with it.
    String table = "lucy_postgis_save.lucy_postgis_saved_points";
    try (Connection connection = DriverManager.getConnection(url, setting("PGUSER", "lucy"), setting("PGPASSWORD", "lucy"));
         Statement sql = connection.createStatement()) {
      // Dropping the schema first clears whatever an aborted run left behind.
      sql.execute("DROP SCHEMA IF EXISTS lucy_postgis_save CASCADE");
      sql.execute("CREATE SCHEMA lucy_postgis_save");
      sql.execute("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, name VARCHAR(20), geom geometry(POINT, 4326))");
      sql.execute("INSERT INTO " + table + " VALUES (1, 'old', ST_GeomFromText('POINT(4 50)', 4326))");
      try {
        Path source = aDirectory.resolve("points.pgs");
        Files.writeString(source, "url=" + url + "\nuser=" + setting("PGUSER", "lucy") + "\npassword=" + setting("PGPASSWORD", "lucy") +
                                  "\ntable=" + table + "\nspatialColumn=geom\n");
        ILcdModel model = new TLcdPostGISModelDecoder(false).decode(source.toString());
        TLcdFeaturedSingleShapeList moved = (TLcdFeaturedSingleShapeList) model.elements().nextElement();
        ((ILcd2DEditablePoint) moved.getShape(0)).move2D(5, 51);
        // The move is reported to the model without firing events, and the save below is expected
        // to write the new position of row 1.
        model.elementChanged(moved, ILcdFireEventMode.NO_EVENT);
        // The new element reuses the decoded row's data type, so its feature array lines up as id
        // then name, like the table's columns.
        model.addElement(new TLcdFeaturedSingleShapeList(new TLcdLonLatPoint(7, 52), new Object[]{2, "new"}, moved.getDataType()),
                         ILcdFireEventMode.NO_EVENT);
        // One save writes both the changed row and the added row.
        model.getModelEncoder().save(model);

        try (ResultSet rows = sql.executeQuery("SELECT id, name, ST_AsText(geom) FROM " + table + " ORDER BY id")) {
          StringBuilder text = new StringBuilder();
          while (rows.next()) {
            text.append(rows.getInt(1)).append(' ').append(rows.getString(2)).append(' ').append(rows.getString(3)).append(';');
          }
          // The moved point keeps id 1 and its name, and the added point is stored as id 2.
          // ST_AsText writes each point as "POINT(x y)".
          assertEquals("1 old POINT(5 51);2 new POINT(7 52);", text.toString());
        }
      } finally {
        sql.execute("DROP SCHEMA lucy_postgis_save CASCADE");
      }
    }
  }

  private static String setting(String aName, String aDefault) {
    // A set system property wins; otherwise the environment variable is used. A value that is
    // unset or empty in both falls back to the default, so with PGPORT unset the port is 5432, and
    // user and password default to lucy.
    String value = System.getProperty(aName, System.getenv(aName));
    return value == null || value.isEmpty() ? aDefault : value;
  }
}
