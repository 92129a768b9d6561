package com.luciad.internal.format.mssql;

import com.luciad.format.database.TLcdDatabaseModel;
import com.luciad.format.mssql.TLcdMSSQLModelDecoder;
import com.luciad.format.mssql.TLcdMSSQLModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads Microsoft SQL Server specific metadata from the database (i.e. SRID, column names/types, feature types, ...).
 */
class MssqlModelMetadataLoader {

  /**
   * Logs under the database model's logger name, so this class's output is enabled and filtered
   * together with the generic database model logging.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDatabaseModel.class.getName());

  /**
   * Fills in whatever metadata the descriptor lacks, then derives the feature types. The
   * descriptor must actually be a TLcdMSSQLModelDescriptor, or the cast in readFeatureTypes fails.
   * The statement is always closed; the connection is closed only when the descriptor asks for it.
   */
  public static void readMetadata(MSSQLModelDescriptor aSpatialModelDescriptor) throws IOException {
    try {
      Connection connection = aSpatialModelDescriptor.getConnection();
      Statement statement = connection.createStatement();

      try {
        // Runs first because readBounds later reads the envelope-aggregate flag set here.
        applyDecodingOptions(statement, aSpatialModelDescriptor);

        // Reading the missing metadata before the feature types means the geometry type and SRID
        // are known by the time any later step needs them.
        readMissingMetadata(statement, aSpatialModelDescriptor);
        readFeatureTypes(statement, (TLcdMSSQLModelDescriptor) aSpatialModelDescriptor);
      } finally {
        statement.close();
        if (aSpatialModelDescriptor.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (SQLException ex) {
      // Wraps the SQL error in an IOException and keeps the original as its cause, so callers only
      // have to handle IOException.
      throw (IOException) new IOException(ex.getMessage()).initCause(ex);
    }
  }

  /**
   * Each option is a server default that a system property can override. Given
   * TLcdMSSQLModelDecoder.useEnvelopeAggregate set to "true", the option is on even on an older
   * server. Any value other than "true" or "false" keeps the default.
   */
  public static void applyDecodingOptions(Statement aStatement,
                                          MSSQLModelDescriptor aSpatialModelDescriptor) {
    // This runs a query on the shared statement, so it has to finish before the other queries use
    // the statement.
    boolean server2008OrNewer = isPost2008Server(aStatement);
    boolean isGeography = "GEOGRAPHY".equals(aSpatialModelDescriptor.getGeometryType());

    // Defaults depend on the server version and column type; system properties can force them on or off.
    boolean useEnvelopeAggregate = server2008OrNewer && !isGeography;
    if ("false".equalsIgnoreCase(System.getProperty(TLcdMSSQLModelDecoder.class.getName() + ".useEnvelopeAggregate", "auto"))) {
      useEnvelopeAggregate = false;
    }
    if ("true".equalsIgnoreCase(System.getProperty(TLcdMSSQLModelDecoder.class.getName() + ".useEnvelopeAggregate", "auto"))) {
      useEnvelopeAggregate = true;
    }
    aSpatialModelDescriptor.setEnvelopeAggregate(useEnvelopeAggregate);

    // MakeValid is off by default only for a GEOGRAPHY column on a server older than version 11.
    boolean useMakeValid = !isGeography || server2008OrNewer;
    if ("false".equalsIgnoreCase(System.getProperty(TLcdMSSQLModelDecoder.class.getName() + ".useMakeValid", "auto"))) {
      useMakeValid = false;
    }
    if ("true".equalsIgnoreCase(System.getProperty(TLcdMSSQLModelDecoder.class.getName() + ".useMakeValid", "auto"))) {
      useMakeValid = true;
    }
    aSpatialModelDescriptor.setMakeValid(useMakeValid);

    boolean useBinaryZM = server2008OrNewer;
    if ("false".equalsIgnoreCase(System.getProperty(TLcdMSSQLModelDecoder.class.getName() + ".useBinaryZM", "auto"))) {
      useBinaryZM = false;
    }
    if ("true".equalsIgnoreCase(System.getProperty(TLcdMSSQLModelDecoder.class.getName() + ".useBinaryZM", "auto"))) {
      useBinaryZM = true;
    }
    aSpatialModelDescriptor.setBinaryZM(useBinaryZM);

    sLogger.debug(
            "Using server " + (server2008OrNewer ? ">" : "<=") + "2008" +
                    ", " + (useEnvelopeAggregate ? "with" : "without") + " EnvelopeAggregate" +
                    ", " + (useMakeValid ? "with" : "without") + " MakeValid" +
                    ", " + (useBinaryZM ? "with" : "without") + " BinaryZM"
    );
  }

  /**
   * Returns true when the major product version is 11 or higher, e.g. "11.0.2100.60" gives 11. A
   * failing query, an empty result or a non-numeric version all count as an older server.
   */
  private static boolean isPost2008Server(Statement aStatement) {
    String query = "SELECT CONVERT(varchar(25), SERVERPROPERTY('productversion'))";
    try {
      ResultSet result_set = aStatement.executeQuery(query);
      if (result_set.next()) {
        String version = result_set.getString(1);
        // major version number is the part before the first dot
        int versionNr = Integer.parseInt(version.substring(0, version.indexOf(".")));
        return versionNr >= 11;
      } else {
        return false;
      }
    } catch (SQLException e) {
      return false;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Reads metadata from the database and puts them into the given model descriptor.  Specifically:
   * - SRID
   * - geometry column type
   * - authority SRID
   * - WKT reference
   * - extent of all rows
   *
   * @param aStatement           statement instance for database accesses
   * @param aSpatialModelDescriptor model descriptor to be updated
   * @throws java.sql.SQLException
   */
  private static void readMissingMetadata(Statement aStatement, MSSQLModelDescriptor aSpatialModelDescriptor) throws SQLException {
    // Each field is read only when it is unset: an SRID or authority SRID of 0 or less, or a null
    // geometry type or bounds. Values already on the descriptor are never overwritten.
    String table_name = aSpatialModelDescriptor.getTableName();
    String column_name = aSpatialModelDescriptor.getGeometryColumnName();

    // SRID
    if (aSpatialModelDescriptor.getSRID() <= 0) {
      // The SRID is read first because the authority-SRID query below filters on it.
      readSrid(table_name, column_name, aStatement, aSpatialModelDescriptor);
    }

    // type of geometry column
    if (aSpatialModelDescriptor.getGeometryType() == null) {
      // The geometry type has to be known before readBounds, which picks global geodetic bounds
      // for GEOGRAPHY.
      readGeometryType(table_name, column_name, aStatement, (TLcdMSSQLModelDescriptor) aSpatialModelDescriptor);
    }

    // Authority SRID
    if (aSpatialModelDescriptor.getEPSGReference() <= 0) {
      readAuthoritySrid(aStatement, aSpatialModelDescriptor);
    }

    // WKT Reference
    if (aSpatialModelDescriptor.getWKTReference() == null) {
      readWktReference(aStatement, aSpatialModelDescriptor);
    }

    // bounds, i.e. the "bounding box"
    if (aSpatialModelDescriptor.getBounds() == null) {
      readBounds(table_name, column_name, aStatement, aSpatialModelDescriptor);
    }
  }

  /**
   * Reads column type from the database and sets it into the given model descriptor.
   *
   * @param aTableName              database table name
   * @param aColumnName             geom column name
   * @param aStatement        query object
   * @param descriptor               model descriptor to be updated
   * @throws java.sql.SQLException
   */
  private static void readGeometryType(String aTableName, String aColumnName, Statement aStatement, TLcdMSSQLModelDescriptor descriptor) throws SQLException {
    // names are placed in string literals, so single quotes are escaped
    String query = "SELECT data_type " +
            " FROM information_schema.columns " +
            " WHERE table_name = '" + aTableName.replace("'", "''") + "' AND column_name = '" + aColumnName.replace("'", "''") + "'";

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]");
    }

    ResultSet result_set = aStatement.executeQuery(query);
    try {
      if (result_set.next()) {
        // Geometry type?
        String geometryType = result_set.getString(1);
        if ("GEOGRAPHY".equalsIgnoreCase(geometryType)) {
          descriptor.setGeometryType("GEOGRAPHY");
        } else if ("GEOMETRY".equalsIgnoreCase(geometryType)) {
          descriptor.setGeometryType("GEOMETRY");
        } else {
          throw new IllegalStateException("Unknown column type " + geometryType + " for " + aTableName + "." + aColumnName);
        }
      } else {
        throw new IllegalStateException("Cannot determine column type for " + aTableName + "." + aColumnName);
      }
    } finally {
      result_set.close();
    }
  }

  /**
   * Reads SRID from the database and sets it into the given model descriptor.
   *
   * @param aTableName              database table name
   * @param aColumnName             geom column name
   * @param aStatement        query object
   * @param aSpatialModelDescriptor  model descriptor
   * @throws java.sql.SQLException
   */
  private static void readSrid(String aTableName, String aColumnName, Statement aStatement, TLcdMSSQLModelDescriptor aSpatialModelDescriptor) throws SQLException {

    // the SRID of the first returned row is used
    String query = "SELECT distinct " + aColumnName + ".STSrid FROM " + aTableName;

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]");
    }
    ResultSet result_set = aStatement.executeQuery(query);
    try {
      if (result_set.next()) {
        aSpatialModelDescriptor.setSRID(result_set.getInt(1));
      } else {
        throw new IllegalStateException("Cannot determine SRID for " + aTableName + "." + aColumnName);
      }
    } finally {
      result_set.close();
    }
  }

  /**
   * Tries to determine the bounds of the data in the given geometry column.
   * Geodetic data gets global bounds.
   * @param aTableName
   * @param aColumnName
   * @param aStatement
   * @param aSpatialModelDescriptor
   * @throws java.sql.SQLException
   */
  private static void readBounds(String aTableName, String aColumnName, Statement aStatement,
                                 MSSQLModelDescriptor aSpatialModelDescriptor) throws SQLException {
    // Geodetic columns never run a query and always get the whole globe: longitude -180 with width
    // 360, latitude -90 with height 180.
    boolean is_geodetic = "GEOGRAPHY".equalsIgnoreCase(aSpatialModelDescriptor.getGeometryType());

    // query extent of spatial column
    ILcdBounds bounds = null;
    String boundsQuery = "";

    if (is_geodetic) {
      // global bounds for geodetic data
      bounds = new TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0);
    } else {
      String geomColumnType = "geometry";
      String STX = "STX";
      String STY = "STY";

      // Without EnvelopeAggregate, the query collects points 1 and 3 of every row's envelope and
      // takes the min and max of X and Y across all of them.
      if (!aSpatialModelDescriptor.isEnvelopeAggregate()) {
        // minimum and maximum of the envelope corners of all rows
        boundsQuery = "with envelope_viewy as (" +
                "select " + aTableName + "." + aColumnName + ".STEnvelope() as envelope " +
                "from " + aTableName + "), " +
                "corner_viewy as (" +
                "select envelope.STPointN( 1 )" +
                "as point from envelope_viewy union all " +
                "select envelope.STPointN( 3 )" +
                "from envelope_viewy) " +
                "select min( point." + STX + "), min( point." + STY + "), " +
                "max( point." + STX + ")  , max( point." + STY + ") " +
                "from corner_viewy";
      } else {
        // corners of the EnvelopeAggregate of all rows
        boundsQuery =
                "with boundspoly as (SELECT " + geomColumnType + "::EnvelopeAggregate(" + aTableName + "." + aColumnName + ") as boundsgeom from " + aTableName + " )" +
                        " select " +
                        "boundsgeom.STPointN(1)." + STX + " as minX, " +
                        "boundsgeom.STPointN(1)." + STY + " as minY, " +
                        "boundsgeom.STPointN(3)." + STX + "  as maxX, " +
                        "boundsgeom.STPointN(3)." + STY + " as maxY " +
                        "from boundspoly";
      }

      // For a non-geodetic column, a failed bounds query leaves the bounds null and only logs a
      // warning. The descriptor then keeps no bounds.
      try {
        bounds = queryBounds(aStatement, boundsQuery, is_geodetic);
      } catch (SQLException e) {
        // This branch never runs, because the geodetic case was handled before any query was
        // built.
        if (is_geodetic) {
          bounds = new TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0);
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Can't decode bounds. Defaulting to global geodetic bounds.");
          }
        } else {
          if (sLogger.isWarnEnabled()) {
            sLogger.warn("Can't decode bounds.", e);
          }
        }
      }
    }

    if (bounds != null) {
      aSpatialModelDescriptor.setBounds(bounds);
    }
  }

  /**
   * Expects one row holding minX, minY, maxX, maxY and turns it into a location plus width and
   * height. For example, (2, 3, 10, 7) gives location (2, 3) with width 8 and height 4. An empty
   * result throws SQLException.
   */
  private static ILcdBounds queryBounds(Statement aStatement, String aQuery, boolean aIsGeodetic) throws SQLException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + aQuery + "]");
    }

    ResultSet result_set = aStatement.executeQuery(aQuery);
    try {
      if (result_set.next()) {
        // xmin,ymin,xmax,ymax
        double x1 = result_set.getDouble(1);
        double y1 = result_set.getDouble(2);
        double x2 = result_set.getDouble(3);
        double y2 = result_set.getDouble(4);
        return aIsGeodetic ?
                new TLcdLonLatBounds(x1, y1, x2 - x1, y2 - y1) :
                new TLcdXYBounds(x1, y1, x2 - x1, y2 - y1);
      }
    } finally {
      result_set.close();
    }

    throw new SQLException("Can't decode bounds");
  }

  /**
   * Reads the well-known text of the spatial reference system from sys.spatial_reference_systems
   * based on the model's SRID.
   * @throws java.sql.SQLException
   */
  private static void readWktReference(Statement aStatement, MSSQLModelDescriptor aSpatialModelDescriptor) throws SQLException {
    // fill crs_wkt, e.g. 'PROJCS["District of Columbia State Plane Coordinate
    // System, , meter",GEOGCS["NAD83", DATUM ["North American Datum 1983",
    // SPHEROID["GRS 1980", 6378137,298.25722210088]], PRIMEM["Greenwich", 0],
    // UNIT["Degree", 0.0174532925199433]], PROJECTION["Transverse_Mercator"],
    // PARAMETER["False_easting", 400000], PARAMETER["False_northing", 0],
    // PARAMETER["Central_meridian", -77], PARAMETER["Scale_factor",
    // 0.99999375],PARAMETER["Latitude_of_origin", 38], UNIT["Meter", 1]]'

    String query = "SELECT well_known_text FROM sys.spatial_reference_systems WHERE spatial_reference_id = " +
            aSpatialModelDescriptor.getSRID();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]");
    }

    ResultSet result_set = aStatement.executeQuery(query);
    try {
      if (result_set.next()) {
        String WKT_Reference = result_set.getString(1);
        aSpatialModelDescriptor.setWKTReference(WKT_Reference);
      }
    } finally {
      result_set.close();
    }
  }

  /**
   * Reads from sys.spatial_reference_systems the authority (EPSG) SRID for the spatial model descriptor
   * based on its internal SRID.
   * Note that this will only work for CRS that are defined by EPSG.
   * If the CRS is defined by another authority, this will not work.
   * @throws java.sql.SQLException
   */
  private static void readAuthoritySrid(Statement aStatement, MSSQLModelDescriptor aSpatialModelDescriptor) throws SQLException {
    int srid = aSpatialModelDescriptor.getSRID();
    // Only rows whose authority is EPSG match. Under any other authority nothing matches, and the
    // authority SRID stays unset.
    String query =
        "SELECT authorized_spatial_reference_id FROM sys.spatial_reference_systems WHERE spatial_reference_id = " + srid + " " +
        "AND authority_name = 'EPSG'";

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]");
    }

    ResultSet result_set = aStatement.executeQuery(query);
    try {
      // With no matching row the descriptor is left unchanged, and no error is raised.
      if (result_set.next()) {
        int auth_srid = result_set.getInt(1);
        aSpatialModelDescriptor.setEPSGReference(auth_srid);
      }
    } finally {
      result_set.close();
    }
  }

  /**
   * Read actual feature (column) types from the database and set them into the given model descriptor.
   *
   * @param aStatement         query object
   * @throws java.sql.SQLException
   */
  private static void readFeatureTypes(Statement aStatement, TLcdMSSQLModelDescriptor aSpatialModelDescriptor) throws SQLException {
    // issue a silly query that just returns an empty result set,
    // but at least has the desired meta information available
    String table_name = aSpatialModelDescriptor.getTableName();
    String column_names = aSpatialModelDescriptor.getColumnNames(false, true);
    String selection_tables = aSpatialModelDescriptor.getSelectionTables();
    String selection_filter = aSpatialModelDescriptor.getSelectionFilter();
    // The selection tables are joined in only when both the tables and the filter are set and some
    // column name is qualified with a dot.
    boolean has_features_in_selection_tables = (selection_tables != null &&
                                                selection_filter != null &&
                                                column_names.indexOf('.') >= 0);

    String query = "SELECT " + column_names + " FROM " + table_name;

    if (has_features_in_selection_tables) {
      query += ", " + selection_tables + " WHERE " + selection_filter + " AND (1=-1)";
    } else {
      query += " WHERE (1=-1)";
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]");
    }

    ResultSet result_set = aStatement.executeQuery(query);
    ResultSetMetaData meta_data = result_set.getMetaData();
    try {
      // get actual feature (column) types from result set's meta data
      int feature_count = aSpatialModelDescriptor.getFeatureCount();
      // Column positions map one-to-one to feature indices, so the query's column list must list
      // the features in feature order.
      Class[] feature_classes = new Class[feature_count];
      String[] feature_types = new String[feature_count];
      for (int index = 0; index < feature_count; ++index) {
        feature_classes[index] = getColumnClass(meta_data, index + 1);
        feature_types[index] = getColumnTypeSpec(meta_data, index + 1);
      }
      aSpatialModelDescriptor.setFeatureClasses(feature_classes);
      aSpatialModelDescriptor.setFeatureTypes(feature_types);
    } finally {
      result_set.close();
    }
  }

  /**
   * Returns the Java class for the specified column type.
   */
  private static Class getColumnClass(ResultSetMetaData aMetaData, int aIndex) throws SQLException {
    try {
      // An unknown driver class falls back to String, so the feature is then handled as text.
      return Class.forName(aMetaData.getColumnClassName(aIndex));
    } catch (ClassNotFoundException ex) {
      return String.class;
    }
  }

  /**
   * Creates a simple string based type specification for the given column,
   * adding size, precision or scale information for some column types.
   */
  private static String getColumnTypeSpec(ResultSetMetaData aMetaData, int aIndex) throws SQLException {
    String type = aMetaData.getColumnTypeName(aIndex);
    if (type.equalsIgnoreCase("VARCHAR") || type.equalsIgnoreCase("VARCHAR2") || type.equalsIgnoreCase("CHAR") || type.equalsIgnoreCase("RAW")) {
      // add size information
      int size = aMetaData.getColumnDisplaySize(aIndex);
      type += "(" + size + ")";
    } else if (type.equalsIgnoreCase("NUMBER")) {
      // add precision/scale information for NUMBER types only
      int precision = aMetaData.getPrecision(aIndex);
      int scale = aMetaData.getScale(aIndex);
      // clamp precision and scale to valid ranges
      if (precision < 1 || precision > 38) {
        precision = 38;
      }
      if (scale < -84) {
        scale = 0;
      }
      if (precision < 38 || scale != 0) {
        type += "(" + (precision > 0 ? "" + precision : "*") + (scale != 0 ? "," + scale : "") + ")";
      }
    } else if (type.equalsIgnoreCase("FLOAT")) {
      // add precision information
      int precision = aMetaData.getPrecision(aIndex);
      // Precision is appended only when it lies strictly between 0 and 126.
      if (precision > 0 && precision < 126) {
        type += "(" + precision + ")";
      }
    }
    return type;
  }

  /**
   * Extracts a possible schema name from the given table name.
   * Null is returned if no schema can be extracted from the table name.
   */
  private static String extractSchemaName(String aTableName) {
    // For example, "Roads.Main" gives "roads" and "\"Roads\".Main" gives "Roads". A name without a
    // dot, or one starting with a dot, gives null.
    int dot_index = aTableName.indexOf('.');
    return (dot_index > 0) ? normalizeString(aTableName.substring(0, dot_index)) : null;
  }

  /**
   * Returns the given string in lower case if it isn't "double-quoted".
   * Otherwise the given string without double-quotes is returned.
   */
  private static String normalizeString(String aName) {
    int length = aName.length();
    return (length >= 2 && aName.charAt(0) == '"' && aName.charAt(length - 1) == '"') ?
           aName.substring(1, length - 1) :
           aName.toLowerCase();
  }

}
