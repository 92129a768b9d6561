/*
 * Keeps an SQLite database that follows the GeoPackage layout on top of FeatureDatabase, filling
 * in its hooks. checkVersion and setVersion decide whether the gpkg tables are present and create
 * them. createConnection adds the geometry SQL functions to every connection, and getReferenceId
 * stores references in gpkg_spatial_ref_sys. The constructor opens a connection at once, so
 * invalid files fail early. Read connections come from a pool made on first use, and close shuts
 * that pool before the base database.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.database.wkb.TLinWKBCartesianGeometryBuilder;
import com.luciad.internal.format.database.wkb.TLinWKBGeometryReader;
import com.luciad.internal.format.sqlite.featuredb.FeatureDatabase;
import com.luciad.internal.format.sqlite.featuredb.VersionCheckResult;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.internal.util.misc.ConnectionPool;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.format.TLcdEPSGReferenceFormatter;
import com.luciad.reference.format.TLcdWKTReferenceFormatter;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.function.ToDoubleFunction;

import org.sqlite.Function;

/**
 * A GeoPackage file: an SQLite database with the gpkg_* metadata tables, which are created when a
 * writable file lacks them. Its connections know the GeoPackage geometry functions (ST_MinX,
 * ST_MaxX, ST_MinY, ST_MaxY and ST_GeometryType) that the feature queries, bounds queries and
 * spatial indexes use.
 */
class GeoPackageDatabase extends FeatureDatabase {

  /**
   * Run in this order by setVersion. The two INSERT rows, with srs_id -1 and 0, need
   * gpkg_spatial_ref_sys to exist first; they are the reference systems that GeoPackageReferences
   * treats as special.
   */
  private static final String[] BASE_TABLES = {
      "CREATE TABLE gpkg_spatial_ref_sys (srs_name TEXT NOT NULL, srs_id INTEGER NOT NULL PRIMARY KEY, organization TEXT NOT NULL, " +
      "organization_coordsys_id INTEGER NOT NULL, definition TEXT NOT NULL, description TEXT)",
      "CREATE TABLE gpkg_contents (table_name TEXT NOT NULL PRIMARY KEY, data_type TEXT NOT NULL, identifier TEXT UNIQUE, " +
      "description TEXT DEFAULT '', last_change DATETIME NOT NULL DEFAULT (strftime('%Y-%m-%dT%H:%M:%fZ','now')), min_x DOUBLE, " +
      "min_y DOUBLE, max_x DOUBLE, max_y DOUBLE, srs_id INTEGER, CONSTRAINT fk_gc_r_srs_id FOREIGN KEY (srs_id) REFERENCES gpkg_spatial_ref_sys(srs_id))",
      "CREATE TABLE gpkg_geometry_columns (table_name TEXT NOT NULL, column_name TEXT NOT NULL, geometry_type_name TEXT NOT NULL, " +
      "srs_id INTEGER NOT NULL, z TINYINT NOT NULL, m TINYINT NOT NULL, CONSTRAINT pk_geom_cols PRIMARY KEY (table_name, column_name))",
      "CREATE TABLE gpkg_tile_matrix_set (table_name TEXT NOT NULL PRIMARY KEY, srs_id INTEGER NOT NULL, min_x DOUBLE NOT NULL, " +
      "min_y DOUBLE NOT NULL, max_x DOUBLE NOT NULL, max_y DOUBLE NOT NULL)",
      "CREATE TABLE gpkg_tile_matrix (table_name TEXT NOT NULL, zoom_level INTEGER NOT NULL, matrix_width INTEGER NOT NULL, " +
      "matrix_height INTEGER NOT NULL, tile_width INTEGER NOT NULL, tile_height INTEGER NOT NULL, pixel_x_size DOUBLE NOT NULL, " +
      "pixel_y_size DOUBLE NOT NULL, CONSTRAINT pk_ttm PRIMARY KEY (table_name, zoom_level))",
      "CREATE TABLE gpkg_data_columns (table_name TEXT NOT NULL, column_name TEXT NOT NULL, name TEXT, title TEXT, description TEXT, " +
      "mime_type TEXT, constraint_name TEXT, CONSTRAINT pk_gdc PRIMARY KEY (table_name, column_name))",
      "CREATE TABLE gpkg_metadata (id INTEGER PRIMARY KEY NOT NULL, md_scope TEXT NOT NULL DEFAULT 'dataset', md_standard_uri TEXT NOT NULL, " +
      "mime_type TEXT NOT NULL DEFAULT 'text/xml', metadata TEXT NOT NULL DEFAULT '')",
      "CREATE TABLE gpkg_metadata_reference (reference_scope TEXT NOT NULL, table_name TEXT, column_name TEXT, row_id_value INTEGER, " +
      "timestamp DATETIME NOT NULL DEFAULT (strftime('%Y-%m-%dT%H:%M:%fZ','now')), md_file_id INTEGER NOT NULL, md_parent_id INTEGER)",
      "CREATE TABLE gpkg_extensions (table_name TEXT, column_name TEXT, extension_name TEXT NOT NULL, definition TEXT NOT NULL, " +
      "scope TEXT NOT NULL, CONSTRAINT ge_tce UNIQUE (table_name, column_name, extension_name))",
      "INSERT INTO gpkg_spatial_ref_sys VALUES ('Undefined cartesian SRS', -1, 'NONE', -1, 'undefined', NULL)",
      "INSERT INTO gpkg_spatial_ref_sys VALUES ('Undefined geographic SRS', 0, 'NONE', 0, 'undefined', NULL)"
  };

  private final GeoPackageVersion specVersion;
  private final String sourceName;
  /**
   * Made lazily by getConnectionPool and guarded by this object's lock, which close also takes.
   */
  private ConnectionPool connectionPool;

  GeoPackageDatabase(String aPath, Properties aProperties) throws IOException {
    this(aPath, aProperties, GeoPackageVersion.VERSION_1_2);
  }

  /**
   * Opens the GeoPackage, so that a file that cannot be opened or is no GeoPackage fails here.
   */
  GeoPackageDatabase(String aPath, Properties aProperties, GeoPackageVersion aSpecVersion) throws IOException {
    super(aPath, aProperties);
    specVersion = aSpecVersion;
    sourceName = aPath;
    try {
      // The connection is opened here only to surface errors; an SQLException becomes an
      // IOException whose message names the path.
      getConnection();
    } catch (SQLException e) {
      throw new IOException("Cannot open GeoPackage " + aPath + ": " + e.getMessage(), e);
    }
  }

  String getSourceName() {
    return sourceName;
  }

  /**
   * The datasets of the gpkg_contents table, each with the extensions that gpkg_extensions
   * registers for its table.
   */
  List<TLcdGeoPackageDataSource> getDataSources() throws IOException {
    List<TLcdGeoPackageDataSource> result = new ArrayList<>();
    try {
      Connection connection = getConnection();
      // gpkg_extensions is optional, so its presence is checked once before the loop; without it
      // every dataset gets an empty extension set.
      boolean hasExtensions = SqliteStatements.tableExists(connection, "gpkg_extensions");
      try (Statement statement = connection.createStatement();
           ResultSet contents = statement.executeQuery("SELECT table_name, data_type, identifier FROM gpkg_contents")) {
        while (contents.next()) {
          String tableName = contents.getString(1);
          String identifier = contents.getString(3);
          Set<GpkgExtension> extensions = hasExtensions ? readExtensions(connection, tableName) : new HashSet<>();
          // A dataset without an identifier is named by its table name; column 2 is the data_type,
          // such as features or tiles.
          result.add(new TLcdGeoPackageDataSource(sourceName, tableName, identifier != null ? identifier : tableName, contents.getString(2), extensions));
        }
      }
    } catch (SQLException e) {
      throw new IOException("Cannot read the contents of GeoPackage " + sourceName, e);
    }
    return result;
  }

  private static Set<GpkgExtension> readExtensions(Connection aConnection, String aTableName) throws SQLException {
    Set<GpkgExtension> extensions = new HashSet<>();
    // One query per dataset, bound to its table name, so rows of other tables or with a NULL
    // table_name are not included.
    try (PreparedStatement statement = aConnection.prepareStatement("SELECT extension_name, definition, scope FROM gpkg_extensions WHERE table_name = ?")) {
      statement.setString(1, aTableName);
      try (ResultSet rows = statement.executeQuery()) {
        while (rows.next()) {
          extensions.add(new GpkgExtension(rows.getString(1), rows.getString(2), rows.getString(3)));
        }
      }
    }
    return extensions;
  }

  /**
   * A pool of read connections, made when it is first asked for.
   */
  synchronized ConnectionPool getConnectionPool() throws SQLException {
    if (connectionPool == null) {
      // Pool connections are opened read-only through createConnection(false), so they get the
      // geometry SQL functions as well.
      connectionPool = new ConnectionPool(() -> createConnection(false));
    }
    return connectionPool;
  }

  @Override
  public int getReferenceId(ILcdGeoReference aReference) throws SQLException {
    // FeatureDatabase asks for the id of a reference here, which adds the reference to
    // gpkg_spatial_ref_sys on first use.
    return addSpatialReference(aReference);
  }

  /**
   * The srs_id of the given reference in gpkg_spatial_ref_sys, where it is added when it is not
   * there yet: under its EPSG code when it has one, else as a WKT definition.
   */
  int addSpatialReference(ILcdGeoReference aReference) throws SQLException {
    Connection connection = getConnection();
    // The WKT text is made in every case: it is the lookup key when there is no EPSG code, and it
    // is stored as the definition either way.
    String definition = new TLcdWKTReferenceFormatter().formatModelReference((ILcdModelReference) aReference);
    Integer epsgCode = null;
    try {
      String code = new TLcdEPSGReferenceFormatter().formatModelReference((ILcdModelReference) aReference);
      // Takes the text after the first colon, e.g. "EPSG:4326" gives 4326. A non-numeric code
      // throws NumberFormatException, which is an IllegalArgumentException, and so also falls back
      // to the definition.
      epsgCode = Integer.valueOf(code.substring(code.indexOf(':') + 1));
    } catch (IllegalArgumentException e) {
      // no EPSG code: the reference is stored by its definition
    }
    String query = epsgCode != null ?
                   "SELECT srs_id FROM gpkg_spatial_ref_sys WHERE organization = 'EPSG' COLLATE NOCASE AND organization_coordsys_id = ?" :
                   "SELECT srs_id FROM gpkg_spatial_ref_sys WHERE definition = ?";
    try (PreparedStatement statement = connection.prepareStatement(query)) {
      statement.setObject(1, epsgCode != null ? epsgCode : definition);
      try (ResultSet rows = statement.executeQuery()) {
        if (rows.next()) {
          return rows.getInt(1);
        }
      }
    }
    int srsId;
    if (epsgCode != null) {
      // An EPSG reference keeps its code as its srs_id, e.g. 4326.
      srsId = epsgCode;
    } else {
      try (Statement statement = connection.createStatement();
           ResultSet rows = statement.executeQuery("SELECT MAX(srs_id) FROM gpkg_spatial_ref_sys")) {
        rows.next();
        // Other references get the next free id, but at least 100000: with a highest id of 4326
        // the new one is 100000, and with 100005 it is 100006.
        srsId = Math.max(100000, rows.getInt(1) + 1);
      }
    }
    try (PreparedStatement insert = connection.prepareStatement("INSERT INTO gpkg_spatial_ref_sys (srs_name, srs_id, organization, organization_coordsys_id, definition) VALUES (?, ?, ?, ?, ?)")) {
      insert.setString(1, epsgCode != null ? "EPSG:" + epsgCode : "Reference " + srsId);
      insert.setInt(2, srsId);
      insert.setString(3, epsgCode != null ? "EPSG" : "NONE");
      // organization_coordsys_id repeats srs_id, which for EPSG references is the code itself.
      insert.setInt(4, srsId);
      insert.setString(5, definition);
      insert.execute();
    }
    return srsId;
  }

  /**
   * Creates the tile pyramid user data table of the given name.
   */
  void createTileTable(String aTableName) throws SQLException {
    // The name is quoted, so names with spaces or keywords work. The UNIQUE constraint allows only
    // one tile per zoom level, column and row.
    SqliteStatements.executeWithParams(getConnection(), "CREATE TABLE " + SqliteStatements.quote(aTableName) +
                                                        " (id INTEGER PRIMARY KEY AUTOINCREMENT, zoom_level INTEGER NOT NULL, tile_column INTEGER NOT NULL, " +
                                                        "tile_row INTEGER NOT NULL, tile_data BLOB NOT NULL, UNIQUE (zoom_level, tile_column, tile_row))", new Object[0]);
  }

  /**
   * A file is a GeoPackage when it has the gpkg_contents table; a writable file without it gets
   * the GeoPackage tables (see {@link #setVersion}), a read-only one is refused.
   */
  @Override
  protected VersionCheckResult checkVersion(Connection aConnection, int aVersion) throws SQLException {
    boolean missing = !SqliteStatements.tableExists(aConnection, "gpkg_contents");
    // The presence of gpkg_contents alone decides; the exception, made only when the table is
    // missing, names the source.
    return new VersionCheckResult(missing, missing ? new SQLException(getSourceName() + " is not a GeoPackage: it has no gpkg_contents table") : null);
  }

  @Override
  protected void setVersion(Connection aConnection, int aVersion) throws SQLException {
    try (Statement statement = aConnection.createStatement()) {
      // application_id and user_version come from the specification version given to the
      // constructor, VERSION_1_2 by default.
      statement.execute("PRAGMA application_id = " + specVersion.getApplicationId());
      statement.execute("PRAGMA user_version = " + specVersion.getUserVersion());
      for (String sql : BASE_TABLES) {
        statement.execute(sql);
      }
    }
  }

  @Override
  protected Connection createConnection(boolean aOpenReadWrite) throws SQLException {
    // SQLite functions belong to one connection, so they are registered on each new one. Each
    // connection also gets its own WKB reader, shared by its four bounds functions.
    Connection connection = super.createConnection(aOpenReadWrite);
    TLinWKBGeometryReader reader = new TLinWKBGeometryReader(ELinWKBType.GEOPACKAGE, new TLinWKBCartesianGeometryBuilder());
    Function.create(connection, "ST_MinX", boundsFunction(reader, bounds -> bounds.getLocation().getX()));
    // Maximum values are derived from the bounds location and size, e.g. a location x of 10 with a
    // width of 5 gives ST_MaxX 15.
    Function.create(connection, "ST_MaxX", boundsFunction(reader, bounds -> bounds.getLocation().getX() + bounds.getWidth()));
    Function.create(connection, "ST_MinY", boundsFunction(reader, bounds -> bounds.getLocation().getY()));
    Function.create(connection, "ST_MaxY", boundsFunction(reader, bounds -> bounds.getLocation().getY() + bounds.getHeight()));
    Function.create(connection, "ST_GeometryType", new Function() {
      @Override
      protected void xFunc() throws SQLException {
        byte[] geometry = value_blob(0);
        if (geometry == null) {
          // A NULL geometry gives a NULL result rather than an error.
          result();
        } else {
          String name = geometryType(geometry).name();
          // Only the first character keeps its case and the rest is lower-cased; Locale.ROOT keeps
          // the result the same under any default locale.
          result(name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT));
        }
      }
    });
    return connection;
  }

  /**
   * A SQL function of a GeoPackage geometry blob that gives a coordinate of its bounds, or NULL for
   * NULL.
   */
  private static Function boundsFunction(TLinWKBGeometryReader aReader, ToDoubleFunction<ILcdBounds> aCoordinate) {
    return new Function() {
      @Override
      protected void xFunc() throws SQLException {
        byte[] geometry = value_blob(0);
        if (geometry == null) {
          result();
          return;
        }
        try {
          // Each call decodes the blob with the connection's reader and picks one coordinate of
          // the result's bounds. xFunc may throw only SQLException, so an IOException from
          // decoding is wrapped in one.
          result(aCoordinate.applyAsDouble(aReader.readGeometry(geometry).getBounds()));
        } catch (IOException e) {
          throw new SQLException("Invalid GeoPackage geometry", e);
        }
      }
    };
  }

  /**
   * The geometry type of a GeoPackage geometry blob: the type of the WKB geometry that follows the
   * header (magic, version, flags, srs_id) and its envelope, whose size the flags give.
   */
  private static ELinWKBGeometryType geometryType(byte[] aGeometry) {
    // Bits 1 to 3 of the flags byte, the fourth header byte, hold the envelope indicator.
    int envelope = (aGeometry[3] >> 1) & 0x7;
    // The envelope length follows the indicator: e.g. indicator 1 means four doubles, 32 bytes, so
    // the WKB starts at byte 40 after the 8-byte header.
    int wkbStart = 8 + new int[]{0, 32, 48, 48, 64}[envelope];
    // The first WKB byte gives its byte order (1 for little endian), and the next four bytes hold
    // the type code.
    ByteBuffer wkb = ByteBuffer.wrap(aGeometry, wkbStart + 1, 4).order(aGeometry[wkbStart] == 1 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
    // The remainder by 1000 drops the Z, M or ZM offset of the ISO codes, e.g. 1003 and 3003 both
    // give 3.
    return ELinWKBGeometryType.getGeometryType(wkb.getInt() % 1000);
  }

  @Override
  public synchronized void close() throws IOException {
    try {
      // The pool is closed first, and only when it exists and is still open; an SQLException from
      // it becomes an IOException.
      if (connectionPool != null && !connectionPool.isClosed()) {
        connectionPool.close();
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }
    super.close();
  }
}
