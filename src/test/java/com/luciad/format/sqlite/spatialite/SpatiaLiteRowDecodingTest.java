/*
 * Creates a SpatiaLite database in a temporary directory through the format's SQLite driver with
 * the SpatiaLite extension, and adds two roads with a spatial index. It then selects the rows
 * whose index entries meet a one-degree window and decodes them with TLinGeometryDecoder through
 * GeometryRowIterator. All steps run in order on one connection: metadata, table, geometry column,
 * index, inserts, and only then the query. The checks are that only the road inside the window
 * comes back, with its name and both of its line points.
 */
package com.luciad.format.sqlite.spatialite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.TLcdFeaturedSingleShapeList;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.format.database.TLinGeometryDecoder;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.dbmodel.GeometryRowIterator;
import com.luciad.internal.format.sqlite.SqliteDriverFactory;
import com.luciad.internal.format.sqlite.featuredb.AbstractSqliteFeatureDatabase;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.luciad.sqlite.NativeLibraryLoader;

/**
 * The SpatiaLite format's row decoding, behind the licence check that the SpatiaLite descriptor and
 * decoder run in their class initialization: a SpatiaLite database written here is opened through
 * the format's SQLite driver with the SpatiaLite extension (found by the format's library loader),
 * its rows in a window are selected as the SpatiaLite reader selects them (the spatial index table
 * filtered by the bounds condition) and decoded from SpatiaLite blobs into featured shapes.
 */
class SpatiaLiteRowDecodingTest {

  @Test
  void rowsInAWindowAreDecodedFromTheSpatialIndex(@TempDir Path aDirectory) throws Exception {
    // Set before connecting, so the connect call below already uses it.
    NativeLibraryLoader.setLoader(new LibraryLoaderAdapter());
    Properties properties = new Properties();
    // Loads the extension under the name spatialite through the given entry point.
    properties.setProperty("extensions", "spatialite:sqlite3_modspatialite_init");
    String url = "jdbc:luciad:sqlite:" + aDirectory.resolve("roads.sqlite");
    try (Connection connection = SqliteDriverFactory.getDriver().connect(url, properties);
         Statement statement = connection.createStatement()) {
      // SpatiaLite functions are called through SELECT, so each call returns a result set, which
      // is closed at once.
      statement.executeQuery("SELECT InitSpatialMetaData(1)").close();
      statement.execute("CREATE TABLE roads (id INTEGER PRIMARY KEY, name TEXT)");
      statement.executeQuery("SELECT AddGeometryColumn('roads', 'geom', 4326, 'LINESTRING', 'XY')").close();
      // The index is created before the inserts, so the triggers that SpatiaLite installs with it
      // fill the index as rows are added.
      statement.executeQuery("SELECT CreateSpatialIndex('roads', 'geom')").close();
      statement.execute("INSERT INTO roads VALUES (1, 'E40', GeomFromText('LINESTRING(4.3 50.8, 4.7 50.9)', 4326))");
      // E40 spans longitudes 4.3 to 4.7 and latitudes 50.8 to 50.9; A1 spans 2.3 to 2.9 and 48.8
      // to 49.5.
      statement.execute("INSERT INTO roads VALUES (2, 'A1', GeomFromText('LINESTRING(2.3 48.8, 2.9 49.5)', 4326))");

      TLcdDataModelBuilder builder = new TLcdDataModelBuilder("roads");
      TLcdDataTypeBuilder type = builder.typeBuilder("road");
      // The property order sets the feature indices: id is feature 0 and name is feature 1,
      // matching the order of the columns after the geometry in the SELECT.
      type.addProperty("id", TLcdCoreDataTypes.LONG_TYPE);
      type.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
      TLcdDataModel dataModel = builder.createDataModel();
      TLcdDataType roadType = dataModel.getDeclaredType("road");

      // The window runs from 4 to 5 in longitude and from 50 to 51 in latitude, so only E40 falls
      // inside it; the condition is written on the index's xmin, xmax, ymin and ymax columns.
      String where = AbstractSqliteFeatureDatabase.createBoundsFilter(new TLcdLonLatBounds(4, 50, 1, 1), true, "xmin", "xmax", "ymin", "ymax");
      String index = new SpatiaLiteColumn(null, "roads", "geom").indexName();
      // The geometry column comes first and the attributes follow; rows are picked by the rowids
      // that the spatial index matches for the window.
      PreparedStatement query = connection.prepareStatement(
          "SELECT roads.geom, roads.id, roads.name FROM roads WHERE roads.rowid IN (SELECT pkid FROM " + index + " WHERE " + where + ")");
      ResultSet rows = query.executeQuery();
      GeometryRowIterator objects = GeometryRowIterator.create(null, query, rows, new TLinGeometryDecoder(ELinWKBType.SPATIALITE, roadType, true, new TLcdEllipsoid()));
      assertTrue(objects.hasMoreElements());
      TLcdFeaturedSingleShapeList road = (TLcdFeaturedSingleShapeList) objects.nextElement();
      assertFalse(objects.hasMoreElements());
      assertEquals("E40", road.getFeature(1));
      ILcdPolyline line = (ILcdPolyline) road.getShape(0);
      // The line keeps both input points; the second is the end point 4.7, 50.9.
      assertEquals(2, line.getPointCount());
      assertEquals(4.7, line.getPoint(1).getX(), 1e-9);
      assertEquals(50.9, line.getPoint(1).getY(), 1e-9);
    }
  }
}
