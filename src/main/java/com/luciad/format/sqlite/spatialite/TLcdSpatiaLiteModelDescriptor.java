/*
 * Database model descriptor that prepares SQLite connections for SpatiaLite. Class initialization
 * preloads the native libraries, and every constructor adds the extension-loading properties. On a
 * newly opened connection, getConnection logs the SpatiaLite version and initializes the spatial
 * metadata if the database lacks it. A few flags, an SRID and a database file path are kept as
 * plain package-private state that nothing in this class reads. The superclass owns the connection
 * in fConnection, and this class only inspects it to decide whether the setup queries must run.
 */
package com.luciad.format.sqlite.spatialite;

import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.format.database.TLcdDatabaseModelDescriptor;
import com.luciad.internal.format.database.ILinDatabaseModelDescriptor2;
import com.luciad.internal.nativelib.NativeLibraryFinder;
import com.luciad.util.TLcdOutOfBoundsException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * <p>Database model descriptor for SpatiaLite databases. Its connections load the
 * SpatiaLite extension, and the spatial metadata is initialized when it is missing.</p>
 *
 */
public class TLcdSpatiaLiteModelDescriptor extends TLcdDatabaseModelDescriptor implements ILinDatabaseModelDescriptor2 {

  /**
   * Uses the logger category of TLcdDatabaseModelDecoder, so its trace output appears under that
   * name.
   */
  private static com.luciad.util.logging.Logger sLogger;

  // the native libraries are loaded before the SpatiaLite extension is used
  static {
    TLcdOutOfBoundsException.internal(new byte[]{});
    // Runs once when the class loads, before any constructor, so the libraries are in place before
    // any connection property is built.
    NativeLibraryFinder.preloadLibrary("sqlite3");
    NativeLibraryFinder.preloadLibrary("geos");
    NativeLibraryFinder.preloadLibrary("geos_c");
    NativeLibraryFinder.preloadLibrary("spatialite");

    sLogger = com.luciad.util.logging.LoggerFactory.getLogger(TLcdDatabaseModelDecoder.class.getName());
  }

  public static final String TYPE_NAME = "SQLite SpatiaLite";

  private boolean metaDataChecked = false;
  private boolean metaDataInitialized = false;
  private int srid = -1;

  private String dbFile;

  /**
   * Constructs a TLcdSpatiaLiteModelDescriptor without specified properties
   */
  public TLcdSpatiaLiteModelDescriptor() {
    this(null, null, null, null, null);
  }

  /**
   * Constructs a TLcdSpatiaLiteModelDescriptor.
   *
   * @param aClassname               the database driver class name
   * @param aURL                     the connection string to connect to the database
   * @param aProperties              a Properties object which contains other connection settings
   * @param aUser                    the user name
   * @param aPassword                the password
   */
  public TLcdSpatiaLiteModelDescriptor(String aClassname, String aURL, Properties aProperties,
                            String aUser, String aPassword) {
    this(aClassname, aURL, aProperties, aUser, aPassword, null, 0);
  }

  /**
   * Constructs a TLcdSpatiaLiteModelDescriptor.
   *
   * @param aClassname               the database driver class name
   * @param aURL                     the connection string to connect to the database
   * @param aProperties              a Properties object which contains other connection settings
   * @param aUser                    the user name
   * @param aPassword                the password
   * @param aTableNames              the table names
   * @param aGeometryColumnStrategy  determines which geometry column is used
   */
  public TLcdSpatiaLiteModelDescriptor(String aClassname, String aURL, Properties aProperties,
                            String aUser, String aPassword, String[] aTableNames, int aGeometryColumnStrategy) {
    this(aClassname, aURL, aProperties, aUser, aPassword, aTableNames, aGeometryColumnStrategy, false);
  }

  /**
   * Constructs a TLcdSpatiaLiteModelDescriptor.
   *
   * @param aClassname               the database driver class name
   * @param aURL                     the connection string to connect to the database
   * @param aProperties              a Properties object which contains other connection settings
   * @param aUser                    the user name
   * @param aPassword                the password
   * @param aTableNames              the table names
   * @param aGeometryColumnStrategy  determines which geometry column is used
   * @param aCheckTables             flag that indicates if the tables should be checked
   */
  public TLcdSpatiaLiteModelDescriptor(String aClassname, String aURL, Properties aProperties,
                            String aUser, String aPassword, String[] aTableNames,
                            int aGeometryColumnStrategy, boolean aCheckTables) {
    // withSpatialiteExtensions runs before the superclass constructor receives the properties, so
    // the superclass always sees the extension settings.
    super(aClassname, aURL, withSpatialiteExtensions(aProperties), aUser, aPassword, aTableNames, aGeometryColumnStrategy, aCheckTables);
    setTypeName(TYPE_NAME);
  }

  private static Properties withSpatialiteExtensions(Properties aProperties) {
    // the no-argument constructor passes no properties
    if (aProperties == null) {
      aProperties = new Properties();
    }
    // The given Properties object is changed in place and returned, so a caller's object gains
    // both entries and loses any earlier values for these keys.
    aProperties.setProperty("extensions", "spatialite:sqlite3_modspatialite_init");
    aProperties.setProperty("extension_path", NativeLibraryFinder.getLibraryPath());
    return aProperties;
  }

  void setMetaDataChecked(boolean aMetaDataChecked) {
    metaDataChecked = aMetaDataChecked;
  }

  boolean isMetaDataChecked() {
    return metaDataChecked;
  }

  void setSrid(int aSrid) {
    srid = aSrid;
  }

  int getSrid() {
    return srid;
  }

  void setDbFile(String aDbFile) {
    dbFile = aDbFile;
  }

  String getDbFile() {
    return dbFile;
  }

  boolean isMetaDataInitialized() {
    return metaDataInitialized;
  }

  void setMetaDataInitialized(boolean aMetaDataInitialized) {
    metaDataInitialized = aMetaDataInitialized;
  }

  @Override
  public Connection getConnection() throws SQLException {
    // Computed before super.getConnection, so it records whether a usable connection existed
    // beforehand; an already open connection is returned without rerunning the setup queries.
    final boolean firstConnection = (fConnection == null || fConnection.isClosed());

    Connection connection = super.getConnection();
    if (firstConnection) {
      // One statement serves all three queries and is closed in the finally block even when a
      // query throws; the SQLException then reaches the caller.
      Statement statement = connection.createStatement();
      try {
        // The version query always runs on a new connection; only its logging depends on the trace
        // level.
        try (final ResultSet rs = statement.executeQuery("SELECT spatialite_version()")) {
          if (rs.next()) {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("SpatiaLite version " + rs.getString(1));
            }
          }
        }
        boolean meta = false;
        try (final ResultSet rs = statement.executeQuery("SELECT CheckSpatialMetaData()")) {
          // A result of 0, or no row at all, counts as missing metadata; any nonzero value counts
          // as present.
          if (rs.next() && rs.getInt(1) != 0) {
            meta = true;
          }
        }
        if (!meta) {
          // Only advances to the first row; the value returned is not inspected.
          try (final ResultSet rs = statement.executeQuery("SELECT InitSpatialMetaData(1)")) {
            rs.next();
          }
        }
      } finally {
        statement.close();
      }
    }

    return connection;
  }

}
