/*
 * Reads the SpatiaLite metadata for one feature table into a TLcdSpatiaLiteModelDescriptor,
 * running every query through a single shared Statement. loadMetadata runs three steps in order.
 * checkSpatialMetaData accepts or rejects the metadata layout and records it with
 * setMetaDataInitialized. loadTableMetadata fills in the SRID, EPSG code, WKT, bounds and geometry
 * type, but only those the descriptor lacks. loadColumnClasses then derives the Java classes and
 * SQL type names of the feature columns. The layout flag chooses which metadata columns the later
 * queries read, so the check must run first; the static helpers at the end split schema-qualified,
 * quoted identifiers for those queries.
 */
package com.luciad.format.sqlite.spatialite;

import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.internal.format.sqlite.featuredb.ColumnType;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Utility class for extracting metadata info found in the SQLite SpatiaLite database tables.
 */
class SpatiaLiteMetadataReader {

  /**
   * Registered under the database model decoder's class name, so trace output from this class
   * shares that logging category.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdDatabaseModelDecoder.class
      .getName());

  /**
   * Matched case-insensitively against the auth_name column of spatial_ref_sys.
   */
  private static final String EPSG_AUTHORITY = "EPSG";

  /**
   * Load the necessary metadata from the SQLite SpatiaLite database.
   */
  public static void loadMetadata(TLcdSpatiaLiteModelDescriptor aDatabase) throws IOException {
    try {
      Connection connection = aDatabase.getConnection();
      // This one statement serves every query below; each helper closes its own ResultSet so the
      // statement can be reused for the next query.
      Statement statement = connection.createStatement();

      try {
        // The layout flag set here decides which columns loadWkt and loadGeometryType query, so
        // this call must come before the other two.
        checkSpatialMetaData(statement, aDatabase);
        loadTableMetadata(statement, aDatabase);
        loadColumnClasses(statement, aDatabase);
      } finally {
        statement.close();
        // The connection is closed only when the descriptor asks for it; otherwise it stays open
        // for the descriptor's later use.
        if (aDatabase.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (SQLException sqle) {
      // The cast is needed because initCause returns Throwable; it keeps the SQLException as the
      // cause.
      throw (IOException) new IOException(sqle.getMessage()).initCause(sqle);
    }
  }

  /**
   * Check SpatiaLite spatial metadata.
   */
  private static void checkSpatialMetaData(Statement aStatement, TLcdSpatiaLiteModelDescriptor aDatabase)
      throws SQLException {
    try (ResultSet rs = aStatement.executeQuery("SELECT CheckSpatialMetaData()")) {
      // If the function returns no row, no exception is thrown and the layout flag keeps whatever
      // value it had before.
      if (rs.next()) {
        // Only codes 1 (legacy) and 3 (current) are accepted; every other code, including unknown
        // ones, aborts loading with an SQLException.
        switch (rs.getInt(1)) {
          case 0: // no (or unknown) SpatiaLite Meta Content
            throw new SQLException("No or unknown spatial metadata found");
          case 1: // SpatiaLite Legacy Meta Content
            aDatabase.setMetaDataInitialized(false);
            break;
          case 2: // FDO/OGR Meta Content
            throw new SQLException("FDO/OGR spatial metadata layout is not supported");
          case 3: // SpatiaLite Meta Content (current)
            aDatabase.setMetaDataInitialized(true);
            break;
          case 4: // OGC GeoPackage
            throw new SQLException("This decoder does not support OGC GeoPackage");
          default:
            throw new SQLException("Bad return value from CheckSpatialMetaData()");
        }
      }
    }
  }

  /**
   * Load table metadata from the `geometry_columns` and `spatial_ref_sys` SQLite tables
   * and the spatial index. The data is stored in the correct fields of the
   * {@link TLcdSpatiaLiteModelDescriptor} object.
   */
  private static void loadTableMetadata(Statement aStatement, TLcdSpatiaLiteModelDescriptor aDatabase)
      throws SQLException {
    String tableName = aDatabase.getTableName();
    String columnName = aDatabase.getGeometryColumnName();

    // Each value is looked up only when the descriptor does not already hold it (non-positive id,
    // null WKT, null bounds), so preset values always win over the database.
    if (aDatabase.getSRID() <= 0) {
      aDatabase.setSRID(querySrid(tableName, columnName, aStatement));
    }

    // getSrid holds the EPSG code, which is looked up through the SRID resolved just above; if
    // that SRID is still 0, the query runs with srid = 0.
    if (aDatabase.getSrid() <= 0) {
      aDatabase.setSrid(queryAuthSrid(tableName, aDatabase.getSRID(), aStatement));
    }

    // getDbFile holds the WKT text; loadWkt stores a result even when it is null.
    if (aDatabase.getDbFile() == null) {
      loadWkt(tableName, aStatement, aDatabase);
    }

    if (aDatabase.getBounds() == null) {
      aDatabase.setBounds(queryBounds(tableName, columnName, aStatement));
    }

    String geomTypeString = aDatabase.getGeometryType();
    // A missing type and the generic GEOMETRY type are both replaced by the type recorded in
    // geometry_columns.
    if (geomTypeString == null || geomTypeString.equalsIgnoreCase("GEOMETRY")) {
      loadGeometryType(tableName, columnName, aStatement, aDatabase);
    }
  }

  /**
   * Query the srid from the `geometry_columns` table.
   */
  @SuppressWarnings("RedundantThrows")
  private static int querySrid(String aTableName, String aColumnName, Statement aStatement)
      throws SQLException {
    // Stays 0 when no row matches, and queryAuthSrid is then called with 0.
    int srid = 0;

    // Schema and quotes are stripped before matching, with COLLATE NOCASE on both names; for
    // example, main."Roads" gives the prefix main. and the name Roads.
    String s = "SELECT srid" + " FROM " + SpatiaLiteMetadataReader.schemaPrefix(aTableName)
               + "geometry_columns WHERE f_table_name = '"
               + SpatiaLiteMetadataReader.unquotedTableName(aTableName)
               + "' " + " COLLATE NOCASE AND f_geometry_column = '"
               + SpatiaLiteMetadataReader.unquotedColumnName(aColumnName) + "' COLLATE NOCASE";
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + s + "]");
    }

    ResultSet rs = aStatement.executeQuery(s);
    try {
      if (rs.next()) {
        srid = rs.getInt(1);
      }
    } finally {
      rs.close();
    }

    return srid;
  }

  /**
   * Query the EPSG code of the given srid from the `spatial_ref_sys` table.
   * Returns 0 if the srid has no EPSG authority.
   */
  @SuppressWarnings("RedundantThrows")
  private static int queryAuthSrid(String aTableName, int aSrid, Statement aStatement)
      throws SQLException {
    int authSrid = 0;

    String s = "SELECT auth_name, auth_srid FROM "
               + SpatiaLiteMetadataReader.schemaPrefix(aTableName)
               + "spatial_ref_sys WHERE srid = " + aSrid;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + s + "]");
    }

    ResultSet rs = aStatement.executeQuery(s);
    try {
      // A row whose authority is not EPSG leaves the result at 0, the same as no row at all.
      if (rs.next() && EPSG_AUTHORITY.equalsIgnoreCase(rs.getString(1))) {
        authSrid = rs.getInt(2);
      }
    } finally {
      rs.close();
    }
    return authSrid;
  }

  /**
   * Try to read the Well-Known-Text representation of the applied reference system.
   */
  private static void loadWkt(String aTableName, Statement aStatement, TLcdSpatiaLiteModelDescriptor aDatabase) {
    int srid = aDatabase.getSRID();
    String srtext = null;

    try {
      // The current layout keeps the WKT in srtext, the legacy layout in srs_wkt.
      String s =
          aDatabase.isMetaDataInitialized() ?
              "SELECT srtext FROM " +
              SpatiaLiteMetadataReader.schemaPrefix(aTableName) +
              "spatial_ref_sys WHERE srid = " + srid :
              "SELECT srs_wkt FROM " +
              SpatiaLiteMetadataReader.schemaPrefix(aTableName) +
              "spatial_ref_sys WHERE srid = " + srid;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Query = [" + s + "]");
      }

      ResultSet rs = aStatement.executeQuery(s);
      try {
        if (rs.next()) {
          srtext = rs.getString(1);
        }
      } finally {
        rs.close();
      }

    } catch (SQLException se) {
      // A failed lookup is logged only at trace level and is not rethrown, so srtext stays null.
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Can't retrieve WKT reference (" + se.getMessage() + ")");
      }
    }

    // Also written when null, so a later loadMetadata call passes the null check and tries the
    // lookup again.
    aDatabase.setDbFile(srtext);
  }

  /**
   * Get the feature table bounds from the SpatiaLite spatial index table.
   * If the latter is not available, calculate the bounds by
   * scanning all geometries.
   */
  private static ILcdBounds queryBounds(String aTableName, String aColumnName,
                                    Statement aStatement) throws SQLException {
    ResultSet rs = null;
    try {
      try {
        // Reads the extent from the spatial index table idx_<table>_<column>, for example
        // idx_roads_geom for table roads and column geom.
        String s = "SELECT min(xmin), min(ymin), max(xmax), max(ymax)" +
                   " FROM " +
                   SpatiaLiteMetadataReader.schemaPrefix(aTableName) + "idx_" +
                   SpatiaLiteMetadataReader.unquotedTableName(aTableName) +
                   "_" + SpatiaLiteMetadataReader.unquotedColumnName(aColumnName);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Query = [" + s + "]");
        }

        rs = aStatement.executeQuery(s);
      } catch (SQLException se) {
        // If the index query fails, the extent is computed by scanning each geometry's MBR, using
        // the table and column names exactly as given.
        String s = "SELECT min(MbrMinX(" + aColumnName + "))" +
                   ", min(MbrMinY(" + aColumnName + "))" +
                   ", max(MbrMaxX(" + aColumnName + "))" +
                   ", max(MbrMaxY(" + aColumnName + "))" +
                   " FROM " + aTableName;
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Query = [" + s + "]");
        }

        rs = aStatement.executeQuery(s);
      }

      // The aggregate query returns one row; the cursor is advanced to it before these reads.
      rs.next();
      double xMin = rs.getDouble(1);
      double yMin = rs.getDouble(2);
      double xMax = rs.getDouble(3);
      double yMax = rs.getDouble(4);

      // Width and height are the differences of the extremes; xmin 2 and xmax 10 give width 8. On
      // an empty table the aggregates are NULL, getDouble returns 0, and the result is a zero-size
      // box at the origin.
      return new TLcdXYBounds(xMin, yMin, (xMax - xMin), (yMax - yMin));
    } finally {
      if (rs != null) {
        rs.close();
      }
    }
  }

  /**
   * Retrieve the geometry type and store it as a String within the TLcdSpatiaLiteModelDescriptor
   * object.
   */
  private static void loadGeometryType(String aTableName, String aColumnName, Statement aStatement,
                                       TLcdSpatiaLiteModelDescriptor aDatabase) throws SQLException {

    ColumnType geomType = null;

    // The current layout stores a numeric geometry_type code; the legacy layout stores the type as
    // text.
    if (aDatabase.isMetaDataInitialized()) {
      geomType = queryGeometryTypeCode(aTableName, aColumnName, aStatement);
    } else {
      geomType = queryGeometryType(aTableName, aColumnName, aStatement);
    }

    // Set to null when no row matches or the code is not recognised.
    aDatabase.setGeometryType(geomType != null ? geomType.toString() : null);
  }

  /**
   * Query one row from the `geometry_columns` table and return the geometry type
   * as an {@link ColumnType}.
   */
  @SuppressWarnings("RedundantThrows")
  private static ColumnType queryGeometryType(String aTableName, String aColumnName,
                                              Statement aStatement) throws SQLException {
    // Unlike querySrid, the names are compared upper-cased as given, without removing a schema
    // prefix or quotes.
    String s = "SELECT type FROM " + SpatiaLiteMetadataReader.schemaPrefix(aTableName)
               + "geometry_columns WHERE upper(f_table_name) = '" + aTableName.toUpperCase()
               + "' AND upper(f_geometry_column) = '" + aColumnName.toUpperCase() + "'";
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + s + "]");
    }

    ResultSet rs = aStatement.executeQuery(s);
    try {
      if (rs.next()) {
        return ColumnType.valueOf(rs.getString(1));
      }
    } finally {
      rs.close();
    }
    return null;
  }

  /**
   * Query one row from the `geometry_columns` table and return the geometry type
   * code as an {@link ColumnType}.
   */
  @SuppressWarnings({"MagicConstant", "RedundantThrows"})
  private static ColumnType queryGeometryTypeCode(String aTableName, String aColumnName,
                                                  Statement aStatement) throws SQLException {
    ColumnType geometryType = null;

    String s = "SELECT geometry_type FROM " + SpatiaLiteMetadataReader.schemaPrefix(aTableName)
               + "geometry_columns WHERE upper(f_table_name) = '" + aTableName.toUpperCase()
               + "' AND upper(f_geometry_column) = '" + aColumnName.toUpperCase() + "'";
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + s + "]");
    }

    ResultSet rs = aStatement.executeQuery(s);
    try {
      if (rs.next()) {
        // For example, 2002 % 1000 = 2 gives LINESTRING; a remainder outside 0 to 7 leaves the
        // result null.
        switch (rs.getInt(1) % 1000) { // ignore the dimension part of the type code
          case 0:
            geometryType = ColumnType.GEOMETRY;
            break;

          case 1:
            geometryType = ColumnType.POINT;
            break;

          case 2:
            geometryType = ColumnType.LINESTRING;
            break;

          case 3:
            geometryType = ColumnType.POLYGON;
            break;

          case 4:
            geometryType = ColumnType.MULTIPOINT;
            break;

          case 5:
            geometryType = ColumnType.MULTILINESTRING;
            break;

          case 6:
            geometryType = ColumnType.MULTIPOLYGON;
            break;

          case 7:
            geometryType = ColumnType.GEOMETRYCOLLECTION;
            break;
        }
      }
    } finally {
      rs.close();
    }

    return geometryType;
  }

  /**
   * Determine the column classes and type names of the feature columns.
   */
  private static void loadColumnClasses(Statement aStatement, TLcdSpatiaLiteModelDescriptor aDatabase)
      throws SQLException {
    String tableName = aDatabase.getTableName();
    String cols = aDatabase.getColumnNames( false, true );
    String joinTable = aDatabase.getSelectionTables();
    String joinCondition = aDatabase.getSelectionFilter();
    // The join is added only when the join table and the filter are both set and the column list
    // contains a qualified name.
    boolean isMultiTable = joinTable != null && joinCondition != null && cols.indexOf( '.' ) >= 0;

    String s = "SELECT " + cols + " FROM " + tableName;

    if( isMultiTable ) {
      s += ", " + joinTable + " WHERE " + joinCondition;
    }

    s += " LIMIT 0"; // Try to avoid fetching the whole table

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + s + "]");
    }

    ResultSet rs = aStatement.executeQuery(s);
    ResultSetMetaData rsmd = rs.getMetaData();

    try {
      // The array size comes from getFeatureCount and is assumed to match the selected columns;
      // result-set columns are 1-based, hence i + 1.
      int columnCount = aDatabase.getFeatureCount();
      Class[] columnClasses = new Class[columnCount];
      String[] columnTypes = new String[columnCount];

      for (int i = 0; i < columnCount; i++) {
        columnClasses[i] = SpatiaLiteMetadataReader.columnClass(rsmd, i + 1);
        columnTypes[i] = SpatiaLiteMetadataReader.columnTypeName(rsmd, i + 1);
      }

      aDatabase.setFeatureClasses(columnClasses);
      aDatabase.setFeatureTypes(columnTypes);
    } finally {
      rs.close();
    }
  }

  /**
   * Loads the class named by the driver for the column; if that class cannot be found, String is
   * used instead.
   */
  private static Class columnClass(ResultSetMetaData aMetaData, int aColumnIndex)
      throws SQLException {

    try {
      return Class.forName(aMetaData.getColumnClassName(aColumnIndex));
    } catch (ClassNotFoundException cnfe) {
      return String.class;
    }
  }

  private static String columnTypeName(ResultSetMetaData aMetaData, int aColumnIndex)
      throws SQLException {
    // Character types get their display size appended; for example, VARCHAR with display size 40
    // becomes VARCHAR(40).
    String typeName = aMetaData.getColumnTypeName(aColumnIndex);

    if (typeName.equalsIgnoreCase("VARCHAR") || typeName.equalsIgnoreCase("VARCHAR2")
        || typeName.equalsIgnoreCase("CHAR") || typeName.equalsIgnoreCase("RAW")) {
      typeName += "(" + aMetaData.getColumnDisplaySize(aColumnIndex) + ")";
    } else if (typeName.equalsIgnoreCase("NUMBER")) {
      int precision = aMetaData.getPrecision(aColumnIndex);
      int scale = aMetaData.getScale(aColumnIndex);

      // Precision outside 1 to 38 becomes 38, and a scale below -84 becomes 0. A suffix is added
      // only for a narrower or scaled number: precision 10 and scale 2 give NUMBER(10,2), while
      // precision 38 and scale 0 leave NUMBER.
      if (precision < 1 || precision > 38) precision = 38;
      if (scale < -84) scale = 0;

      if (precision < 38 || scale != 0) {
        typeName += "(" + ((precision > 0) ? "" + precision : "*") + ((scale != 0) ? "," + scale
            : "") + ")";
      }
    } else if (typeName.equalsIgnoreCase("FLOAT")) {
      int precision = aMetaData.getPrecision(aColumnIndex);

      // Only precisions from 1 to 125 are appended to FLOAT.
      if (precision > 0 && precision < 126) {
        typeName += "(" + precision + ")";
      }
    }

    return typeName;
  }

  /** Return schema prefix for string representing database table. */
  private static String schemaPrefix(String aTableName) {
    // The first dot splits off the schema; a dot at index 0 gives no prefix.
    int p = aTableName.indexOf('.');

    if (p > 0) {
      return unquote(aTableName.substring(0, p)) + ".";
    } else {
      return "";
    }
  }

  /**
   * Extract raw table name: drops the schema prefix and anything after the first
   * space following the last double quote.
   */
  private static String unquotedTableName(String aTableName) {
    int p = aTableName.indexOf('.');
    if (p > 0) {
      aTableName = aTableName.substring(p + 1);
    }

    // Cuts at the first space after the last double quote, dropping a trailing alias; for example,
    // roads r becomes roads, which unquote then lower-cases.
    p = aTableName.indexOf(' ', aTableName.lastIndexOf('"') + 1);
    if (p > 0) {
      aTableName = aTableName.substring(0, p);
    }

    return unquote(aTableName);
  }

  /** Extract raw column name. */
  private static String unquotedColumnName(String aColumnName) {
    // Uses the last dot, so a.b.geom yields geom.
    int p = aColumnName.lastIndexOf('.');
    if (p > 0) {
      aColumnName = aColumnName.substring(p + 1);
    }

    return unquote(aColumnName);
  }

  /**
   * Unquote given identifier (if quoted) and bring it to lower case (if bare).
   */
  private static String unquote(String aIdentifier) {
    int len = aIdentifier.length();
    // A quoted name keeps its case without the quotes, as "Roads" becomes Roads; a bare name, or a
    // name shorter than two characters, is lower-cased.
    return (len < 2 || aIdentifier.charAt(0) != '"' || aIdentifier.charAt(len - 1) != '"') ?
        aIdentifier.toLowerCase() : aIdentifier.substring(1, len - 1);
  }
}
