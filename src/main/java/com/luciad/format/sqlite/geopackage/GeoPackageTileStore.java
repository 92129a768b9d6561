/*
 * Reads and writes a GeoPackage tile pyramid held in one tile table, together with its rows in the
 * GeoPackage metadata tables and, for floating-point data, the 2D gridded coverage extension
 * tables. writeMetadata registers the reference system, the contents entry, the tile matrix set
 * and one tile matrix row per level, while readMetadata validates the schema and rebuilds a
 * TileSetInfo from the same tables. One of those two must run first, because storeTile and
 * readTile look up level ids and row counts in the tile set it leaves in tileMatrixSet. Writes and
 * transaction calls go through the database's own connection with single cached statements. Reads
 * borrow pooled connections and cache their statements per connection.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.format.sqlite.sql.ColumnConstraint;
import com.luciad.internal.format.sqlite.sql.ColumnDefinition;
import com.luciad.internal.format.sqlite.sql.ConflictResolution;
import com.luciad.internal.format.sqlite.sql.DefaultConstraint;
import com.luciad.internal.format.sqlite.sql.NotNullConstraint;
import com.luciad.internal.format.sqlite.sql.PrimaryKeyConstraint;
import com.luciad.internal.format.sqlite.sql.PrimaryKeyTableConstraint;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.internal.format.sqlite.sql.TableConstraint;
import com.luciad.internal.format.sqlite.sql.TableDefinition;
import com.luciad.internal.format.sqlite.tiledb.TileData;
import com.luciad.internal.format.sqlite.tiledb.TileDatabase;
import com.luciad.internal.format.sqlite.tiledb.TileSetInfo;
import com.luciad.internal.util.misc.ConnectionPool;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdWKTReferenceFormatter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Implements a {@link TileDatabase} on top of the GeoPackage format.
 */
class GeoPackageTileStore implements TileDatabase {

  /**
   * Reported by readMetadata as the mime type of the tile set it builds.
   */
  public static final String TILES_MIME_TYPE = "application/vnd.luciad.gpkg.tiles";

  // Columns of the gpkg_2d_gridded_coverage_ancillary table we depend on, used for validation:
  private static final List<ColumnSpec> COVERAGE_ANCILLARY_COLUMNS = Arrays.asList(
      new ColumnSpec("id", "INTEGER", true),
      new ColumnSpec("tile_matrix_set_name", "TEXT"),
      new ColumnSpec("datatype", "TEXT"),
      new ColumnSpec("scale", "REAL"),
      new ColumnSpec("offset", "REAL"),
      new ColumnSpec("precision", "REAL"),
      new ColumnSpec("data_null", "REAL"),
      new ColumnSpec("grid_cell_encoding", "TEXT"),
      new ColumnSpec("uom", "TEXT"),
      new ColumnSpec("field_name", "TEXT"),
      new ColumnSpec("quantity_definition", "TEXT")
  );

  // Columns of the gpkg_2d_gridded_tile_ancillary table we depend on, used for validation:
  private static final List<ColumnSpec> TILE_ANCILLARY_COLUMNS = Arrays.asList(
      new ColumnSpec("id", "INTEGER", true),
      new ColumnSpec("tpudt_name", "TEXT"),
      new ColumnSpec("tpudt_id", "INTEGER"),
      new ColumnSpec("scale", "REAL"),
      new ColumnSpec("offset", "REAL"),
      new ColumnSpec("min", "REAL"),
      new ColumnSpec("max", "REAL"),
      new ColumnSpec("mean", "REAL"),
      new ColumnSpec("std_dev", "REAL")
  );

  /**
   * Name of the tile table. The constructor quotes it into the tile SQL, and the metadata
   * statements bind it as a parameter or match it against their table_name columns.
   */
  private String tableName;

  /**
   * Supplies both the single connection used for writing, committing and deleting and the pool
   * used by readMetadata and readTile.
   */
  private GeoPackageDatabase database;
  /**
   * Null until writeMetadata or readMetadata assigns it. storeTile and readTile dereference it for
   * level ids, row counts, the floating-point flag and the coverage scale and offset.
   */
  private TileSetInfo tileMatrixSet;

  /**
   * Also selects the row id, which readTile uses as tpudt_id to find the tile's ancillary row.
   */
  private String tileSelectSql;
  /**
   * REPLACE removes any row that conflicts with the new one on a unique constraint before
   * inserting, so a conflicting tile is overwritten rather than rejected.
   */
  private String tileInsertSql;

  /**
   * The ancillary table as created by writeMetadata is unique on the pair of table name and tile
   * id, so storing a tile again replaces its scale and offset row.
   */
  private String ancillaryTileInsertSql;
  private String ancillaryTileSelectSql;

  /**
   * A PreparedStatement belongs to the connection that prepared it, and the pool may hand readTile
   * different connections, so each select is cached per connection.
   */
  private Map<Connection, PreparedStatement> tileSelectStatements;
  private Map<Connection, PreparedStatement> ancillarySelectStatements;

  /**
   * Prepared lazily on the database's own connection by the first storeTile call and reused
   * afterwards; close only forgets it.
   */
  private PreparedStatement tileInsertStatement;
  private PreparedStatement ancillaryInsertStatement;

  /**
   * Only builds SQL strings and empty caches and touches no database, so the tile table need not
   * exist yet.
   */
  public GeoPackageTileStore(GeoPackageDatabase aDatabase, String aTableName) throws IOException {
    database = aDatabase;
    tableName = aTableName;

    String quotedName = SqliteStatements.quote(tableName);

    tileSelectSql = "SELECT tile_data, id FROM " + quotedName + " WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?";
    tileInsertSql = "REPLACE INTO " + quotedName + " (zoom_level,tile_column,tile_row,tile_data) VALUES( ?, ?, ?, ? )";
    ancillaryTileInsertSql = "REPLACE INTO gpkg_2d_gridded_tile_ancillary (tpudt_name, tpudt_id, scale, offset) VALUES( ?, ?, ?, ? )";
    ancillaryTileSelectSql = "SELECT scale,offset FROM gpkg_2d_gridded_tile_ancillary WHERE tpudt_name = ? AND tpudt_id = ?";

    tileSelectStatements = new HashMap<>();
    ancillarySelectStatements = new HashMap<>();
  }

  /**
   * Removes the tile table of this store, with its rows in the GeoPackage metadata tables.
   */
  public void delete() throws SQLException {
    // When the tile table is absent nothing is dropped or deleted, so a second call returns at
    // once.
    if (!SqliteStatements.tableExists(database.getConnection(), tableName)) {
      return;
    }

    Connection con = database.getConnection();
    // The table is dropped before the metadata rows are removed; if a later DELETE fails, the
    // finally block still closes the statement and the exception propagates.
    SqliteStatements.dropTable(database.getConnection(), tableName);

    Statement statement = con.createStatement();
    String quotedName = SqliteStatements.quote(tableName);

    try {
      statement.execute("DELETE FROM gpkg_contents WHERE table_name = " + quotedName);

      statement.execute("DELETE FROM gpkg_tile_matrix WHERE table_name = " + quotedName);
      statement.execute("DELETE FROM gpkg_tile_matrix_set WHERE table_name = " + quotedName);

      // gpkg_extensions is optional in a GeoPackage, so its rows are only deleted when the table
      // exists; the two gridded coverage tables below are handled the same way.
      if (SqliteStatements.tableExists(database.getConnection(), "gpkg_extensions")) {
        statement.execute("DELETE FROM gpkg_extensions WHERE table_name = " + quotedName);
      }

      statement.execute("DELETE FROM gpkg_metadata_reference WHERE table_name= " + quotedName);
      statement.execute("DELETE FROM gpkg_data_columns WHERE table_name= " + quotedName);

      // Remove metadata from this extension:
      if (SqliteStatements.tableExists(database.getConnection(), "gpkg_2d_gridded_coverage_ancillary")) {
        statement.execute("DELETE FROM gpkg_2d_gridded_coverage_ancillary WHERE tile_matrix_set_name = " + quotedName);
      }

      if (SqliteStatements.tableExists(database.getConnection(), "gpkg_2d_gridded_tile_ancillary")) {
        statement.execute("DELETE FROM gpkg_2d_gridded_tile_ancillary WHERE tpudt_name = " + quotedName);
      }
    } finally {
      statement.close();
    }
  }

  @Override
  public void writeMetadata(TileSetInfo aTileMatrixSet) throws SQLException {
    // Kept so that storeTile can map level indexes and row numbers after the metadata is written.
    tileMatrixSet = aTileMatrixSet;

    Connection con = database.getConnection();
    PreparedStatement statement;
    ILcdGeoReference tileCrs;
    Long srsId;

    // must go in gpkg_spatial_ref_sys
    tileCrs = aTileMatrixSet.getReference();

    // The reference is registered first because its srs_id is needed by both the contents row and
    // the tile matrix set row.
    srsId = (long) database.addSpatialReference(tileCrs);

    // add to gpkg_contents
    database.createTileTable(tableName);
    // Both gpkg_contents and gpkg_tile_matrix_set receive the bounds of level 0 as min and max
    // corners: a level-0 box at x 10, y 20 with width 5 and height 3 is stored as 10, 20, 15, 23.
    statement = con.prepareStatement("INSERT INTO gpkg_contents (table_name,data_type,identifier,min_x,min_y,max_x,max_y,srs_id) VALUES (?,?,?,?,?,?,?,?)");
    try {
      ILcdBounds bounds = aTileMatrixSet.getLevelCoverage(0);
      statement.setString(1, tableName);

      // Floating-point tile sets are declared as 2d-gridded-coverage, which readMetadata later
      // uses to decide whether to validate the extension tables.
      if (this.tileMatrixSet.isFloatingPoint()) {
        statement.setString(2, "2d-gridded-coverage");
      } else {
        statement.setString(2, "tiles");
      }

      statement.setString(3, aTileMatrixSet.getName());
      statement.setDouble(4, bounds.getLocation().getX());
      statement.setDouble(5, bounds.getLocation().getY());
      statement.setDouble(6, bounds.getLocation().getX() + bounds.getWidth());
      statement.setDouble(7, bounds.getLocation().getY() + bounds.getHeight());
      statement.setLong(8, srsId);
      statement.execute();

    } finally {
      statement.close();
    }

    // add to gpkg tile matrix set
    statement = con.prepareStatement("INSERT INTO gpkg_tile_matrix_set (table_name,srs_id,min_x,min_y,max_x,max_y) VALUES (?,?,?,?,?,?)");
    try {
      ILcdBounds bounds = aTileMatrixSet.getLevelCoverage(0);
      statement.setString(1, tableName);
      statement.setLong(2, srsId);
      statement.setDouble(3, bounds.getLocation().getX());
      statement.setDouble(4, bounds.getLocation().getY());
      statement.setDouble(5, bounds.getLocation().getX() + bounds.getWidth());
      statement.setDouble(6, bounds.getLocation().getY() + bounds.getHeight());
      statement.execute();
    } finally {
      statement.close();
    }

    // add tile matrix meta data
    statement = con.prepareStatement("INSERT INTO gpkg_tile_matrix (table_name,zoom_level,matrix_width,matrix_height,tile_width,tile_height,pixel_x_size,pixel_y_size) VALUES (?,?,?,?,?,?,?,?)");
    try {
      statement.setString(1, tableName);
      // Writes one row per level index. The stored zoom_level is the level id, not the index i, so
      // the two can differ.
      for (int i = 0; i < aTileMatrixSet.getLevelCount(); i++) {
        long tilesHeight = aTileMatrixSet.getTileRowCount(i);
        long tilesWidth = aTileMatrixSet.getTileColumnCount(i);
        statement.setInt(2, aTileMatrixSet.getLevelId(i));
        statement.setLong(3, tilesWidth);
        statement.setLong(4, tilesHeight);
        int tileW = aTileMatrixSet.getTileWidth(i);
        statement.setInt(5, tileW);
        int tileH = aTileMatrixSet.getTileHeight(i);
        statement.setInt(6, tileH);
        // Pixel size is the level's coverage width divided by its tile count and by the tile width
        // in pixels: a 360-wide coverage with 2 tile columns of 256 pixels gives 360 / 2 / 256 =
        // 0.703125.
        statement.setDouble(7, aTileMatrixSet.getLevelCoverage(i).getWidth() / tilesWidth / tileW);
        statement.setDouble(8, aTileMatrixSet.getLevelCoverage(i).getHeight() / tilesHeight / tileH);
        statement.execute();
      }
    } finally {
      statement.close();
    }

    // 2D gridded coverage extension:
    if (this.tileMatrixSet.isFloatingPoint()) {
      ensureSpatialRefSys(con); // registers EPSG:4979 (WGS 84 3D)

      // This REPLACE registers each extension table in gpkg_extensions, but only in the call that
      // creates that table; an existing table is neither recreated nor registered again.
      statement = con.prepareStatement("REPLACE INTO gpkg_extensions (table_name, extension_name, definition, scope) VALUES (?, ?, ?, ?);");
      if (!SqliteStatements.tableExists(con, "gpkg_2d_gridded_coverage_ancillary")) {
        // The coverage ancillary table's foreign key refers to gpkg_tile_matrix_set, whose row for
        // this table is inserted above.
        SqliteStatements.executeWithParams(con, """
            CREATE TABLE 'gpkg_2d_gridded_coverage_ancillary' (
              id INTEGER PRIMARY KEY AUTOINCREMENT,
              tile_matrix_set_name TEXT NOT NULL UNIQUE,
              datatype TEXT NOT NULL DEFAULT 'integer',
              scale REAL NOT NULL DEFAULT 1.0,
              offset REAL NOT NULL DEFAULT 0.0,
              precision REAL DEFAULT 1.0,
              data_null REAL DEFAULT NULL,
              grid_cell_encoding TEXT DEFAULT 'grid-value-is-center',
              uom TEXT DEFAULT NULL,
              field_name TEXT DEFAULT 'Height',
              quantity_definition TEXT DEFAULT 'Height',
              CONSTRAINT fk_g2dgtct_name FOREIGN KEY('tile_matrix_set_name') REFERENCES gpkg_tile_matrix_set ( table_name )
              CHECK (datatype in ('integer','float')));""", new Object[0]);
        statement.setString(1, "gpkg_2d_gridded_coverage_ancillary");
        statement.setString(2, GpkgExtension.GRIDDED_COVERAGE_2D.getName());
        statement.setString(3, GpkgExtension.GRIDDED_COVERAGE_2D.getDefinition());
        statement.setString(4, GpkgExtension.GRIDDED_COVERAGE_2D.getScope());
        statement.execute();
      }
      if (!SqliteStatements.tableExists(con, "gpkg_2d_gridded_tile_ancillary")) {
        // The tile ancillary table references gpkg_contents and holds one row per tile, unique on
        // the pair of table name and tile id that storeTile writes.
        SqliteStatements.executeWithParams(con, """
            CREATE TABLE gpkg_2d_gridded_tile_ancillary (
              id INTEGER PRIMARY KEY AUTOINCREMENT,
              tpudt_name TEXT NOT NULL,
              tpudt_id INTEGER NOT NULL,
              scale REAL NOT NULL DEFAULT 1.0,
              offset REAL NOT NULL DEFAULT 0.0,
              min REAL DEFAULT NULL,
              max REAL DEFAULT NULL,
              mean REAL DEFAULT NULL,
              std_dev REAL DEFAULT NULL,
              CONSTRAINT fk_g2dgtat_name FOREIGN KEY (tpudt_name) REFERENCES gpkg_contents(table_name),
              UNIQUE (tpudt_name, tpudt_id));""", new Object[0]);
        statement.setString(1, "gpkg_2d_gridded_tile_ancillary");
        statement.setString(2, GpkgExtension.GRIDDED_COVERAGE_2D.getName());
        statement.setString(3, GpkgExtension.GRIDDED_COVERAGE_2D.getDefinition());
        statement.setString(4, GpkgExtension.GRIDDED_COVERAGE_2D.getScope());
        statement.execute();
      }

      try {
        // Marks the tile_data column of this tile table as using the gridded coverage extension.
        statement = con.prepareStatement("INSERT INTO gpkg_extensions (table_name, column_name, extension_name, definition, scope) VALUES (?, ?, ?, ?,?);");
        statement.setString(1, tableName);
        statement.setString(2, "tile_data");
        statement.setString(3, GpkgExtension.GRIDDED_COVERAGE_2D.getName());
        statement.setString(4, GpkgExtension.GRIDDED_COVERAGE_2D.getDefinition());
        statement.setString(5, GpkgExtension.GRIDDED_COVERAGE_2D.getScope());
        statement.execute();
      } finally {
        statement.close();
      }

      // Writes one coverage row per tile table. In the table as created above,
      // tile_matrix_set_name is UNIQUE, so a second row for the same table is rejected.
      statement = con.prepareStatement("INSERT INTO gpkg_2d_gridded_coverage_ancillary (tile_matrix_set_name,datatype,scale,offset,data_null,grid_cell_encoding) VALUES (?,?,?,?,?,?)");
      try {
        statement.setString(1, tableName);
        //map image/png -> integer, anything else -> float:
        if (this.tileMatrixSet.getDescription().equals(ElevationFormat.ELEVATION_FORMAT_PNG.getMimeType())) {
          statement.setString(2, "integer");
        } else {
          statement.setString(2, "float");
        }
        // Coverage-wide scale and offset; readMetadata reads them back, and readTile passes them
        // to TileData.of next to each tile's own values.
        statement.setDouble(3, this.tileMatrixSet.getScale());
        statement.setDouble(4, this.tileMatrixSet.getOffset());
        Double nullValue = this.tileMatrixSet.getNoDataValue();
        // A missing no-data value is stored as SQL NULL, which readMetadata detects with wasNull
        // and turns back into a null Double.
        if (nullValue == null) {
          statement.setNull(5, Types.REAL);
        } else {
          statement.setDouble(5, nullValue);
        }
        // Point sampled grids (values at the cell corners) are written as grid-value-is-corner,
        // all others as grid-value-is-area; reading maps both center and area to area sampling.
        if (aTileMatrixSet.getSamplingMode() == ELcdImageSamplingMode.POINT) {
          statement.setString(6, "grid-value-is-corner");
        } else {
          statement.setString(6, "grid-value-is-area");
        }
        statement.execute();
      } finally {
        statement.close();
      }
    }
  }

  /**
   * Looks up the EPSG 4979 row by organization and code. Only when none matches does it insert one
   * with srs_id 4979 and a WKT definition formatted from the parsed EPSG reference, so repeated
   * calls find the row and insert nothing.
   */
  private void ensureSpatialRefSys(Connection aCon) throws SQLException {
    Long id = null;
    try (PreparedStatement checkStatement = aCon.prepareStatement("SELECT srs_id FROM gpkg_spatial_ref_sys WHERE organization = ? AND organization_coordsys_id = ?")) {
      checkStatement.setString(1, "EPSG");
      checkStatement.setInt(2, 4979);

      try (ResultSet resultSet = checkStatement.executeQuery()) {
        if (resultSet.next()) {
          id = resultSet.getLong(1);
        }
      }
    }

    // CRS does not exist yet, create it:
    if (id == null) {
      try (PreparedStatement insertStatement = aCon.prepareStatement("INSERT INTO gpkg_spatial_ref_sys (srs_name, srs_id, organization, organization_coordsys_id, definition) VALUES (?, ?, ?, ?, ?)")) {
        insertStatement.setString(1, "WGS 84 3D");
        insertStatement.setString(2, "4979");
        insertStatement.setString(3, "EPSG");
        insertStatement.setInt(4, 4979);
        insertStatement.setString(5, new TLcdWKTReferenceFormatter().formatModelReference(new TLcdEPSGReferenceParser().parseModelReference("EPSG:4979")));
        insertStatement.execute();
      } catch (ParseException ignored) {
        //can not happen
      }
    }
  }

  @Override
  public TileSetInfo readMetadata() throws IOException, SQLException {
    // Borrows one pooled connection for the whole read and returns it in the finally block,
    // whether the read succeeds or fails.
    ConnectionPool connectionProvider = database.getConnectionPool();
    Connection con = null;
    try {
      con = connectionProvider.getConnection();
      // Safety check
      validateSchema(con);

      // Fetch tile matrix set content
      PreparedStatement statement;
      double minX, minY, maxX, maxY;
      // The tile matrix set extent is the only bounds source for the levels; a missing row fails
      // with an IOException that has no message.
      statement = con.prepareStatement("SELECT min_x, min_y, max_x, max_y from gpkg_tile_matrix_set where table_name = ?");
      try {
        statement.setString(1, tableName);
        ResultSet rs = statement.executeQuery();

        try {
          if (!rs.next()) {
            throw new IOException();
          }
          minX = rs.getDouble(1);
          minY = rs.getDouble(2);
          maxX = rs.getDouble(3);
          maxY = rs.getDouble(4);
        } finally {
          rs.close();
        }
      } finally {
        statement.close();
      }

      // fetch tile matrix set crs:
      ILcdGeoReference tileCrs;
      // Joins the tile matrix set to gpkg_spatial_ref_sys on srs_id to get the organization, code
      // and definition. GeoPackageReferences turns these into a reference once checkSrsId has
      // accepted the id.
      statement = con.prepareStatement("SELECT gpkg_spatial_ref_sys.srs_id, organization, organization_coordsys_id, definition " +
                                       "FROM gpkg_spatial_ref_sys, gpkg_tile_matrix_set " +
                                       "WHERE gpkg_spatial_ref_sys.srs_id = gpkg_tile_matrix_set.srs_id " +
                                       "AND gpkg_tile_matrix_set.table_name = ?");
      try {
        statement.setString(1, tableName);
        ResultSet rs = statement.executeQuery();
        if (!rs.next()) {
          throw new IOException();
        }

        int srsId = rs.getInt(1);
        GeoPackageReferences.checkSrsId(srsId);
        tileCrs = GeoPackageReferences.createReference(rs.getString(2), rs.getString(3), rs.getString(4), srsId);
      } finally {
        statement.close();
      }

      // Fetch number of matrices
      statement = con.prepareStatement("SELECT COUNT(zoom_level) FROM gpkg_tile_matrix WHERE table_name = ?");
      // The number of gpkg_tile_matrix rows sizes every per-level array below; zero rows fails the
      // read, because a tile set needs at least one level.
      int count;
      try {
        statement.setString(1, tableName);
        ResultSet rs = statement.executeQuery();
        try {
          count = rs.getInt(1);
        } finally {
          rs.close();
        }
      } finally {
        statement.close();
      }
      if (count == 0) {
        throw new IOException("Tile matrix is empty");
      }

      // Fetch level at which tiles are available
      statement = con.prepareStatement("SELECT MIN(zoom_level) FROM " + SqliteStatements.quote(tableName));
      // The smallest zoom level that has a row in the tile table. MIN yields NULL on an empty
      // table, which is reported as no tiles available.
      int tilesAvailAtLevel;
      try {
        ResultSet rs = statement.executeQuery();
        try {
          if (rs.getObject(1) == null) {
            throw new IOException("No tiles available");
          }
          tilesAvailAtLevel = rs.getInt(1);
        } finally {
          rs.close();
        }
      } finally {
        statement.close();
      }

      // Fetch basic tile matrix information
      int[] levels = new int[count];
      long[] matrixWidth = new long[count];
      long[] matrixHeight = new long[count];
      int[] tileWidth = new int[count];
      int[] tileHeight = new int[count];

      // Ordered by zoom_level, so index 0 of each array holds the lowest level and levels rises
      // from there; rows fill the arrays sized by the earlier COUNT.
      statement = con.prepareStatement("SELECT zoom_level, matrix_width,matrix_height, tile_width, tile_height FROM gpkg_tile_matrix WHERE table_name = ? ORDER BY zoom_level");
      try {
        statement.setString(1, tableName);
        ResultSet rs = statement.executeQuery();
        try {
          int count1 = 0;
          while (rs.next()) {
            levels[count1] = rs.getInt(1);
            matrixWidth[count1] = rs.getInt(2);
            matrixHeight[count1] = rs.getInt(3);
            tileWidth[count1] = rs.getInt(4);
            tileHeight[count1] = rs.getInt(5);
            count1++;
          }
        } finally {
          rs.close();
        }
      } finally {
        statement.close();
      }

      // Calculate bounds:
      ILcdBounds[] bounds = new ILcdBounds[count];
      // Every level gets the same bounds object, the tile matrix set extent. A geodetic reference
      // yields lon-lat bounds and any other yields an XY box, with width and height taken as max
      // minus min.
      Arrays.fill(bounds, tileCrs.getCoordinateType() == ILcdGeoReference.GEODETIC ?
                          new TLcdLonLatBounds(minX, minY, maxX - minX, maxY - minY) :
                          new TLcdXYBounds(minX, minY, maxX - minX, maxY - minY));

      // Fetch metadata from gpkg_2d_gridded_coverage_ancillary
      boolean hasAncillaryData = false;
      // These defaults mirror the column defaults of the ancillary table. They stay in force when
      // the table has no row for this tile table or the query fails.
      double scale = 1;
      double offset = 0;
      Double dataNullValue = null;
      String fieldName = "Height";
      String datatype = "integer";
      String encoding = "grid-value-is-center";

      try {
        String coverageMetadataQuery = "SELECT id,tile_matrix_set_name,datatype,scale,offset,precision,data_null,grid_cell_encoding,uom,field_name,quantity_definition " +
                                       "FROM gpkg_2d_gridded_coverage_ancillary " +
                                       "WHERE tile_matrix_set_name = ?;";
        statement = con.prepareStatement(coverageMetadataQuery);
        statement.setString(1, tableName);

        ResultSet rs = statement.executeQuery();

        // Only the first row is read; in the table as writeMetadata creates it,
        // tile_matrix_set_name is UNIQUE, so at most one row exists.
        hasAncillaryData = rs.next();
        // Need to cater for the possibility of missing/null fields on this table
        if (hasAncillaryData) {
          scale = rs.getDouble("scale");
          offset = rs.getDouble("offset");

          // getDouble returns 0 for SQL NULL, so wasNull is what tells a stored no-data value of 0
          // apart from no value.
          double nullVal = rs.getDouble("data_null");
          if (!rs.wasNull()) {
            dataNullValue = nullVal;
          }

          //read field name if present.
          String fieldNameTemp = rs.getString("field_name");
          if (!rs.wasNull()) {
            fieldName = fieldNameTemp;
          }

          //read encoding if present.
          String encodingTemp = rs.getString("grid_cell_encoding");
          if (!rs.wasNull()) {
            encoding = encodingTemp;
          }

          //read datatype
          datatype = rs.getString("datatype");
        }
        statement.close();
      } catch (SQLException throwable) {
        // The ancillary metadata is missing or not correctly defined; the defaults are kept.
      }

      // Only height coverages are accepted; any other field_name fails the read.
      if (!fieldName.equals("Height")) {
        throw new IOException("Unsupported field [" + fieldName + "] for 2d_gridded_coverage table [" + tableName + "]. Only Height is supported.");
      }

      // A float coverage must carry scale 1 and offset 0, and any other value fails the read;
      // readTile applies the same rule to each tile's ancillary row.
      if (datatype.equals("float")) {
        if (scale != 1.0) {
          throw new IOException("Unsupported value for coverage scale [" + scale + "] with datatype float, 2d_gridded_coverage table [" + tableName + "]");
        }
        if (offset != 0.0) {
          throw new IOException("Unsupported value for coverage offset [" + offset + "] with datatype float, 2d_gridded_coverage table [" + tableName + "]");
        }
      }

      // Construct matrix
      tileMatrixSet = new TileSetInfo(database.getSourceName(),
                                        TILES_MIME_TYPE,
                                        bounds,
                                        tilesAvailAtLevel,
                                        levels, matrixWidth, matrixHeight, tableName,
                                        hasAncillaryData ? "image/png" : "image",
                                        tileWidth, tileHeight, tileCrs,
                                        hasAncillaryData, scale, offset, dataNullValue, datatype,
                                        parseGridCellEncoding(encoding),
                                        1, 1f);
      // The result is also kept in tileMatrixSet for later tile reads. Its description is
      // image/png when ancillary coverage data was found and image otherwise.
      return tileMatrixSet;
    } finally {
      if (con != null) {
        connectionProvider.releaseConnection(con);
      }
    }
  }

  /**
   * Both center and area map to area sampling, corner to point sampling; an unrecognised value
   * fails with an IOException.
   */
  private ELcdImageSamplingMode parseGridCellEncoding(String aEncoding) throws IOException {
    if (aEncoding.equals("grid-value-is-center")) {
      return ELcdImageSamplingMode.AREA;
    } else if (aEncoding.equals("grid-value-is-area")) {
      return ELcdImageSamplingMode.AREA;
    } else if (aEncoding.equals("grid-value-is-corner")) {
      return ELcdImageSamplingMode.POINT;
    } else {
      throw new IOException("Unknown grid cell encoding: " + aEncoding);
    }
  }

  @Override
  public void commit() throws SQLException {
    // Commits the database's own connection, the one storeTile writes on; tile reads use pooled
    // connections and are not affected.
    database.getConnection().commit();
  }

  @Override
  public void setAutoCommit(boolean aEnabled) throws SQLException {
    // Turning auto-commit off lets many storeTile calls form one transaction that ends with commit
    // or rollback.
    database.getConnection().setAutoCommit(aEnabled);
  }

  /**
   * Without a transaction (in auto-commit mode) there is nothing to roll back.
   */
  @Override
  public void rollback() throws SQLException {
    Connection con = database.getConnection();
    if (!con.getAutoCommit()) {
      con.rollback();
    }
  }

  /**
   * Cached statements are dropped without being closed; closing the database closes them.
   */
  @Override
  public void close() throws IOException {
    tileSelectStatements.clear();
    ancillarySelectStatements.clear();

    tileInsertStatement = null;
    ancillaryInsertStatement = null;

    // Closing the store also closes the shared GeoPackageDatabase.
    database.close();
  }

  @Override
  public void storeTile(int aLevel, long aX, long aY, TileData aTile) throws SQLException {
    // Writes on the database's own connection, so with auto-commit off the tile stays uncommitted
    // until commit is called.
    Connection con = database.getConnection();
    PreparedStatement statement;

    if (tileInsertStatement == null) {
      statement = con.prepareStatement(tileInsertSql);
      tileInsertStatement = statement;
    } else {
      statement = tileInsertStatement;
    }

    // aLevel is an index into the tile set and is mapped to the zoom level id stored in the table.
    int level = tileMatrixSet.getLevelId(aLevel);
    long x = aX;
    // GeoPackage counts tile rows from the top edge, so the caller's row is flipped: with 4 rows,
    // aY 0 becomes tile_row 3 and aY 3 becomes tile_row 0.
    long y = tileMatrixSet.getTileRowCount(aLevel) - 1 - aY;

    // The mapped values are non-negative for aY from 0 up to the row count minus 1; these asserts
    // check that only when assertions are enabled.
    assert level >= 0 : "Level must not be negative " + level;
    assert x >= 0 : "Tile column must not be negative " + x;
    assert y >= 0 : "Tile row must not be negative " + y;

    statement.setInt(1, level);
    statement.setLong(2, x);
    statement.setLong(3, y);
    byte[] image = aTile.getData();
    statement.setBytes(4, image);
    statement.execute();

    //obtain the id:
    ResultSet keys = statement.getGeneratedKeys();
    keys.next();
    int id = keys.getInt(1);
    keys.close();

    // Only floating-point tile sets store the tile's transform: A goes into scale and B into
    // offset, matching how readTile reads them back.
    if (tileMatrixSet.isFloatingPoint()) {
      PreparedStatement statement2;
      if (ancillaryInsertStatement == null) {
        statement2 = con.prepareStatement(ancillaryTileInsertSql);
        ancillaryInsertStatement = statement2;
      } else {
        statement2 = ancillaryInsertStatement;
      }
      // store the tile's scale and offset:
      statement2.setString(1, tableName);
      statement2.setInt(2, id);
      statement2.setDouble(3, aTile.getTransformA());
      statement2.setDouble(4, aTile.getTransformB());
      statement2.execute();
    }
  }

  @SuppressWarnings("Duplicates")
  @Override
  public TileData readTile(int aLevel, long aX, long aY) throws SQLException {
    ConnectionPool connectionProvider = database.getConnectionPool();
    Connection con = null;
    try {
      // Each call borrows a pooled connection and reuses statements prepared earlier on that same
      // connection.
      con = connectionProvider.getConnection();

      PreparedStatement statement = tileSelectStatements.get(con);
      PreparedStatement statement2;
      if (statement == null) {
        statement = con.prepareStatement(tileSelectSql);
        tileSelectStatements.put(con, statement);
      }


      int level = tileMatrixSet.getLevelId(aLevel);
      long x = aX;
      // Uses the same flip as storeTile, so a tile stored at (level, aX, aY) is found again with
      // the same arguments.
      long y = tileMatrixSet.getTileRowCount(aLevel) - 1 - aY;

      statement.setInt(1, level);
      statement.setLong(2, x);
      statement.setLong(3, y);
      ResultSet resultSet = statement.executeQuery();

      byte[] queriedTile;
      int tableId;
      try {
        if (!resultSet.next()) {
          // A missing tile yields null rather than an exception.
          return null;
        }

        queriedTile = resultSet.getBytes(1);
        tableId = resultSet.getInt(2);
      } finally {
        resultSet.close();
      }

      // Floating-point tile sets also need the tile's own scale and offset, looked up by table
      // name and the row id read above.
      if (tileMatrixSet.isFloatingPoint()) {
        statement2 = ancillarySelectStatements.get(con);
        if (statement2 == null) {
          statement2 = con.prepareStatement(ancillaryTileSelectSql);
          ancillarySelectStatements.put(con, statement2);
        }

        statement2.setString(1, tableName);
        statement2.setInt(2, tableId);
        ResultSet resultSet2 = statement2.executeQuery();
        try {

          if (!resultSet2.next()) {
            // A tile without an ancillary row also yields null, so it reads as absent.
            return null;
          }

          //read ancillary:
          double scale, offset;
          scale = resultSet2.getDouble("scale");
          offset = resultSet2.getDouble("offset");

          if (tileMatrixSet.getDataType().equals("float")) {
            if (scale != 1.0) {
              throw new SQLException("Unsupported value for tile scale [" + scale + "] with datatype float, 2d_gridded_coverage table [" + tableName + "]");
            }
            if (offset != 0.0) {
              throw new SQLException("Unsupported value for tile offset [" + offset + "] with datatype float, 2d_gridded_coverage table [" + tableName + "]");
            }
          }

          // The tile's own scale and offset are passed together with the coverage-wide scale and
          // offset from the metadata.
          return TileData.of(queriedTile, scale, offset, tileMatrixSet.getScale(), tileMatrixSet.getOffset());
        } finally {
          resultSet2.close();
        }
      } else {
        // Tiles of non-floating sets carry no stored transform and are returned with the identity
        // transform.
        return TileData.withIdentityTransform(queriedTile);
      }
    } finally {
      if (con != null) {
        connectionProvider.releaseConnection(con);
      }
    }
  }

  /**
   * Checks only tile tables declared as 2d-gridded-coverage in gpkg_contents; a missing contents
   * row gives a null type and skips validation. All problems are gathered first, so a single
   * IOException reports them together.
   */
  private void validateSchema(Connection aConnection) throws IOException {
    List<Exception> v = new ArrayList<>();

    if ("2d-gridded-coverage".equals(readDataType(aConnection))) {
      validateTable(aConnection, "gpkg_2d_gridded_coverage_ancillary", COVERAGE_ANCILLARY_COLUMNS, v);
      validateTable(aConnection, "gpkg_2d_gridded_tile_ancillary", TILE_ANCILLARY_COLUMNS, v);
    }

    if (!v.isEmpty()) {
      throw combineExceptions(v);
    }
  }

  /**
   * A table whose existence cannot be checked counts as missing: the SQLException is recorded and
   * the does-not-exist error is added as well.
   */
  private void validateTable(Connection aConnection, String aTableName, List<ColumnSpec> aColumnSpecs, List<Exception> aValidationResults) {
    if (!tableExists(aConnection, aTableName, aValidationResults)) {
      aValidationResults.add(new IOException("The table " + aTableName + " does not exist."));
    } else {
      TableDefinition table = readTableInfo(aConnection, aTableName, aValidationResults);
      if (table != null) {
        for (ColumnSpec cs : aColumnSpecs) {
          validateColumn(table, cs, aValidationResults);
        }
      }
    }
  }

  /**
   * A single problem is returned as is when it is an IOException and wrapped otherwise. Several
   * become one IOException that lists each message on its own line and carries the originals as
   * suppressed exceptions. An empty list gives null, which validateSchema avoids by checking
   * first.
   */
  private static IOException combineExceptions(List<Exception> aValidationResults) {
    if (aValidationResults.size() == 1) {
      Exception e = aValidationResults.get(0);
      if (e instanceof IOException) {
        return (IOException) e;
      } else {
        return new IOException(e.getMessage(), e);
      }
    } else if (aValidationResults.size() > 1) {
      StringBuilder sb = new StringBuilder();
      sb.append("Validation of database structure failed for multiple reasons.").append('\n');
      for (Exception t : aValidationResults) {
        sb.append(" - ").append(t.getMessage()).append("\n");
      }
      IOException ioe = new IOException(sb.toString());
      for (Exception t : aValidationResults) {
        ioe.addSuppressed(t);
      }
      return ioe;
    } else {
      return null;
    }
  }

  /**
   * Returns the data_type stored in gpkg_contents for this tile table, or null when there is no
   * row; query failures become IOExceptions.
   */
  private String readDataType(Connection aConnection) throws IOException {
    String type = null;
    try (PreparedStatement statement = aConnection.prepareStatement("SELECT data_type FROM gpkg_contents WHERE table_name = ?;")) {
      statement.setString(1, tableName);
      try (ResultSet resultSet = statement.executeQuery()) {
        if (resultSet.next()) {
          type = resultSet.getString("data_type");
        }
      } catch (SQLException e) {
        throw new IOException("Failed to retrieve data type for " + tableName, e);
      }
    } catch (SQLException e) {
      throw new IOException("Failed to retrieve data type for " + tableName, e);
    }
    return type;
  }

  /**
   * Finds the column by exact name, then compares its declared type string exactly, so case
   * matters, and its primary key flag with the spec, adding one error per mismatch.
   */
  private void validateColumn(TableDefinition aTable, ColumnSpec aColumnSpec, List<Exception> aErrors) {
    Optional<ColumnDefinition> columnOptional = aTable.getColumns().stream().filter(col -> col.getName().equals(aColumnSpec.getName())).findAny();
    if (!columnOptional.isPresent()) {
      aErrors.add(new IOException(aTable.getTableName() + " is missing column " + aColumnSpec.getName()));
    } else {
      ColumnDefinition column = columnOptional.get();
      if (!column.getType().equals(aColumnSpec.getType())) {
        aErrors.add(new IOException(aTable.getTableName() + " has column " + aColumnSpec.getName() + " of type " + column.getType() + " but should be of type " + aColumnSpec.getType()));
      }
      if (isPrimaryKeyColumn(aTable, column) != aColumnSpec.isPrimaryKey()) {
        if (aColumnSpec.isPrimaryKey()) {
          aErrors.add(new IOException(aTable.getTableName() + " column " + aColumnSpec.getName() + " should be primary key"));
        } else {
          aErrors.add(new IOException(aTable.getTableName() + " column " + aColumnSpec.getName() + " should not be primary key"));
        }
      }
    }
  }

  /**
   * A column counts as a key if it has a column-level primary key constraint or is named in a
   * table-level one.
   */
  private static boolean isPrimaryKeyColumn(TableDefinition aTable, ColumnDefinition aColumn) {
    for (ColumnConstraint constraint : aColumn.getConstraints()) {
      if (constraint instanceof PrimaryKeyConstraint) {
        return true;
      }
    }
    for (TableConstraint constraint : aTable.getTableConstraints()) {
      if (constraint instanceof PrimaryKeyTableConstraint && ((PrimaryKeyTableConstraint) constraint).getColumnNames().contains(aColumn.getName())) {
        // PK constraints only take a list of columns and if declared for a single column is equivalent to column constraint.
        return true;
      }
    }
    return false;
  }

  private static TableDefinition readTableInfo(Connection aConnection, String table, List<Exception> aValidationResults) {
    List<ColumnDefinition> fields = new ArrayList<>();
    try (Statement st = aConnection.createStatement()) {
      ResultSet allColumns = st.executeQuery("PRAGMA table_info(" + table + ")");
      while (allColumns.next()) {
        List<ColumnConstraint> ff = new ArrayList<>();

        String fieldName = allColumns.getString(2);
        String type = allColumns.getString(3);
        if (allColumns.getInt(4) == 1) {
          ff.add(new NotNullConstraint(null, ConflictResolution.ABORT));
        }

        ff.add(new DefaultConstraint(null, allColumns.getString(5)));

        int pos = allColumns.getInt(6);
        // pk is 0 for non-key columns and otherwise the 1-based position in the key, so any
        // positive value marks a key column.
        if (pos > 0) {
          ff.add(new PrimaryKeyConstraint(null, Integer.toString(pos), ConflictResolution.ABORT, false));
        }

        fields.add(new ColumnDefinition(fieldName, type, ff));
      }
    } catch (SQLException throwables) {
      aValidationResults.add(throwables);
      return null;
    }
    // Only column constraints are filled and the table-constraint list stays empty, so
    // isPrimaryKeyColumn decides on the column constraints alone for these tables.
    return new TableDefinition(null, table, fields, new ArrayList<>());
  }

  /**
   * Errors are recorded instead of thrown, so validation can continue and report everything at
   * once; a failed check returns false.
   */
  public static boolean tableExists(Connection aConnection, String aTableName, List<Exception> aValidationResults) {
    try {
      return SqliteStatements.tableExists(aConnection, aTableName);
    } catch (SQLException throwables) {
      aValidationResults.add(throwables);
      return false;
    }
  }

  /**
   * A column that the validation expects: its name, its declared type and whether it is the
   * primary key.
   */
  private static final class ColumnSpec {
    private final String name;
    private final String type;
    private final boolean primaryKey;

    /**
     * Two-argument form for columns that must not be primary keys.
     */
    ColumnSpec(String aName, String aType) {
      this(aName, aType, false);
    }

    ColumnSpec(String aName, String aType, boolean aPrimaryKey) {
      name = aName;
      type = aType;
      primaryKey = aPrimaryKey;
    }

    String getName() {
      return name;
    }

    String getType() {
      return type;
    }

    boolean isPrimaryKey() {
      return primaryKey;
    }
  }
}
