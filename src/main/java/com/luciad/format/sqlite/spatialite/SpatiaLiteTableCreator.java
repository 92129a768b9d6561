package com.luciad.format.sqlite.spatialite;

import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Utility class for creating tables in SpatiaLite databases.
 */
class SpatiaLiteTableCreator {

  private static Logger sLogger = LoggerFactory.getLogger(TLcdDatabaseModelDecoder.class
      .getName());

  /**
   * Creates a new table in the database. Configuration options like table name, srid, geometry
   * type, column definitions are taken from the specified {@link TLcdSpatiaLiteModelDescriptor}.
   *
   * @param aDatabase Database.
   */
  public static void createTable(TLcdSpatiaLiteModelDescriptor aDatabase) throws IOException,
                                                                          IllegalArgumentException {
    String tableName = aDatabase.getTableName();
    String geometryName = aDatabase.getGeometryColumnName();
    // A primary feature named OID, in any case, is left out of the column definitions, as SQLite
    // provides it implicitly.
    boolean createOid = "OID".equalsIgnoreCase(aDatabase.getFeatureName(aDatabase
                                                                            .getPrimaryFeatureIndex()));
    String columnDefinitions = aDatabase.getColumnNamesAndTypes(false, !createOid, true);

    int srid = aDatabase.getSRID();
    String geomType = aDatabase.getGeometryType();
    // This runs before the null checks, so a null geometry type string throws NullPointerException
    // here.
    ELinWKBGeometryType geometryType = toGeometryType(geomType);

    if (tableName == null || tableName.length() == 0) {
      throw new IllegalArgumentException("SQLite SpatiaLite table name undefined");
    }

    if (geometryName == null || geometryName.length() == 0) {
      throw new IllegalArgumentException("SQLite SpatiaLite geometry column name undefined");
    }

    // toGeometryType never returns null, so this warning never fires.
    if (geometryType == null) {
      sLogger.warn("Unknown SQLite SpatiaLite geometry type [" + geomType + "] \nSetting general geometry type GEOMETRY in metadata. Most fitting type will be encoded.");
    }

    try {
      Connection connection = aDatabase.getConnection();
      // Autocommit is needed because VACUUM cannot run inside a transaction.
      connection.setAutoCommit(true);
      Statement statement = connection.createStatement();
      try {
        if (Boolean.parseBoolean(aDatabase.getConnectionProperties().getProperty("dropBeforeCreatingTable"))) {
          // First test if the table already exists. If so, drop those tables
          // and recreate them.
          boolean tableExists = false;
          try (ResultSet aResultSet = executeQuery(statement,
                                                   "SELECT * FROM sqlite_master WHERE type = 'table'AND name = '" +
                                                   tableName +
                                                   "'")) {
            if (aResultSet.next()) {
              tableExists = true;
            }
          } catch (SQLException se) {
            if (sLogger.isWarnEnabled()) {
              sLogger.warn("Can't drop table [" + tableName + "] ", se);
            }
          }
          // The geometry metadata is discarded and the spatial index disabled before the tables
          // are dropped, so that no SpatiaLite metadata is left referring to the dropped table.
          if (tableExists) {
            try {
              executeStatement(statement, "SELECT DiscardGeometryColumn('" + tableName + "', '" +
                                          geometryName + "')");
              try (ResultSet aResultSet = executeQuery(statement,
                                                       "SELECT CheckSpatialIndex('" + tableName +
                                                       "', '" +
                                                       geometryName + "')")) {
                if (aResultSet.next()) {
                  if (aResultSet.getInt(1) == 1) {
                    executeStatement(statement, "SELECT DisableSpatialIndex('" + tableName +
                                                "', '" +
                                                geometryName + "')");
                  }
                }
              }
              executeStatement(statement,
                               "DROP TABLE IF EXISTS idx_" + tableName + "_" + geometryName);
              executeStatement(statement,
                               "DROP TABLE IF EXISTS cache_" + tableName + "_" + geometryName);
              executeStatement(statement, "DROP TABLE " + tableName);
            } catch (SQLException se) {
              if (sLogger.isWarnEnabled()) {
                sLogger.warn("Can't drop table [" + tableName + "] ", se);
              }
            }
          }
        }

        executeUpdate(statement,
                      "CREATE TABLE " + tableName + "(" + columnDefinitions + ")");

        // Dimension 2 (XY) is used, and the trailing 1 is passed to AddGeometryColumn as its last
        // argument. The mapped geometry type is passed, not the raw type string.
        executeStatement(statement, "SELECT AddGeometryColumn('" + tableName + "', '" +
                                    geometryName + "', " + srid + ", '" +
                                    geometryType.name() + "', 2, 1)");
        executeStatement(statement, "SELECT CreateSpatialIndex('" + tableName + "', '" +
                                    geometryName + "')");
        executeUpdate(statement, "VACUUM");
      } finally {
        statement.close();
        if (aDatabase.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (SQLException sqle) {
      throw (IOException) new IOException(sqle.getMessage()).initCause(sqle);
    }
  }

  private static ELinWKBGeometryType toGeometryType(String aGeomType) {
    // POINT is matched by prefix and case-sensitively, so POINTZ maps to POINT but point does not.
    // Other names are compared ignoring case, and anything unmatched maps to GEOMETRY.
    if (aGeomType.startsWith("POINT")) {
      return ELinWKBGeometryType.POINT;
    }

    if (aGeomType.equalsIgnoreCase("LINESTRING")) {
      return ELinWKBGeometryType.LINESTRING;
    }

    if (aGeomType.equalsIgnoreCase("POLYGON")) {
      return ELinWKBGeometryType.POLYGON;
    }

    if (aGeomType.equalsIgnoreCase("MULTIPOINT")) {
      return ELinWKBGeometryType.MULTIPOINT;
    }

    if (aGeomType.equalsIgnoreCase("MULTILINESTRING")) {
      return ELinWKBGeometryType.MULTILINESTRING;
    }

    if (aGeomType.equalsIgnoreCase("MULTIPOLYGON")) {
      return ELinWKBGeometryType.MULTIPOLYGON;
    }

    if (aGeomType.equalsIgnoreCase("GEOMETRYCOLLECTION")) {
      return ELinWKBGeometryType.GEOMETRYCOLLECTION;
    }

    return ELinWKBGeometryType.GEOMETRY;
  }

  /**
   * Unquote given identifier (if quoted) and bring it to lower case (if bare).
   */
  private static String unquote(String aIdentifier) {
    int len = aIdentifier.length();
    return (len < 2 || aIdentifier.charAt(0) != '"' || aIdentifier.charAt(len - 1) != '"') ?
        aIdentifier.toLowerCase() : aIdentifier.substring(1, len - 1);
  }

  /**
   * Execute statement and log the query if TRACE level is on.
   *
   * @param aQuery statement query to execute.
   * @return the result of {@link Statement#execute}.
   * @throws SQLException thrown by {@link Statement#execute}.
   */
  private static boolean executeStatement(Statement aStatement, String aQuery) throws SQLException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + aQuery + "]");
    }

    return aStatement.execute(aQuery);
  }

  /**
   * Execute query and log the query if TRACE level is on.
   *
   * @param aQuery statement query to execute.
   * @return the result of the statement execution.
   * @throws SQLException thrown by {@link Statement#executeUpdate}.
   */
  private static int executeUpdate(Statement aStatement, String aQuery) throws SQLException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + aQuery + "]");
    }

    return aStatement.executeUpdate(aQuery);
  }

  /**
   * Execute query and log the query if TRACE level is on.
   *
   * @param aQuery statement query to execute.
   * @return the result of the statement execution. You have to close this resultset!
   * @throws SQLException thrown by {@link Statement#executeQuery}.
   */
  private static ResultSet executeQuery(Statement aStatement, String aQuery) throws SQLException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + aQuery + "]");
    }

    return aStatement.executeQuery(aQuery);
  }
}
