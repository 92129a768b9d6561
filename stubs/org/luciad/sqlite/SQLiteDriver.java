package org.luciad.sqlite;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteOpenMode;

/**
 * Stand-in for the maker's SQLite JDBC driver (the {@code jdbc:luciad:sqlite:<file>} urls that the
 * GeoPackage, SpatiaLite and tile database code opens), which no registry serves. It hands each
 * connection on to the served SQLite driver (sqlite-jdbc, {@code jdbc:sqlite:<file>}), with the
 * connection properties that the program passes: {@code read_only}, {@code create_if_necessary}
 * (false: the file must exist) and {@code extensions}, a ';'-separated list of
 * {@code <library>:<entry point>} SQLite extensions (such as SpatiaLite's
 * {@code spatialite:sqlite3_modspatialite_init}) that are loaded into the connection; their files
 * are found through the {@link NativeLibraryLoader} loader.
 */
public class SQLiteDriver implements Driver {

  private static final String PREFIX = "jdbc:luciad:sqlite:";

  static {
    try {
      java.sql.DriverManager.registerDriver(new SQLiteDriver());
    } catch (SQLException ex) {
      throw new ExceptionInInitializerError(ex);
    }
  }

  @Override
  public boolean acceptsURL(String aUrl) {
    return aUrl != null && aUrl.startsWith(PREFIX);
  }

  @Override
  public Connection connect(String aUrl, Properties aInfo) throws SQLException {
    if (!acceptsURL(aUrl)) {
      return null;
    }
    Properties info = aInfo == null ? new Properties() : aInfo;
    String path = aUrl.substring(PREFIX.length());
    SQLiteConfig config = new SQLiteConfig();
    if (Boolean.parseBoolean(info.getProperty("read_only"))) {
      config.setReadOnly(true);
    }
    if ("false".equalsIgnoreCase(info.getProperty("create_if_necessary"))) {
      if (!path.isEmpty() && !path.equals(":memory:") && !new File(path).exists()) {
        throw new SQLException("No SQLite database " + path);
      }
      config.resetOpenMode(SQLiteOpenMode.CREATE);
    }
    String extensions = info.getProperty("extensions", "");
    config.enableLoadExtension(!extensions.isEmpty());
    Connection connection = config.createConnection("jdbc:sqlite:" + path);
    try {
      for (String extension : extensions.split(";")) {
        if (!extension.isEmpty()) {
          loadExtension(connection, extension.split(":"));
        }
      }
    } catch (SQLException ex) {
      connection.close();
      throw ex;
    }
    return connection;
  }

  private static void loadExtension(Connection aConnection, String[] aLibraryAndEntryPoint) throws SQLException {
    NativeLibraryLoader.Loader loader = NativeLibraryLoader.getLoader();
    File library = loader == null ? null : loader.findLibrary(aLibraryAndEntryPoint[0]);
    if (library == null) {
      throw new SQLException("Cannot find the native library of SQLite extension " + aLibraryAndEntryPoint[0]);
    }
    try (PreparedStatement statement = aConnection.prepareStatement(aLibraryAndEntryPoint.length > 1 ? "SELECT load_extension(?, ?)" : "SELECT load_extension(?)")) {
      statement.setString(1, library.getAbsolutePath());
      if (aLibraryAndEntryPoint.length > 1) {
        statement.setString(2, aLibraryAndEntryPoint[1]);
      }
      statement.execute();
    }
  }

  /**
   * Checks that the given file is a sound SQLite database (SQLite's integrity check).
   *
   * @throws IOException if it is not.
   */
  public static void verifyDatabase(String aFileName) throws IOException {
    SQLiteConfig config = new SQLiteConfig();
    config.setReadOnly(true);
    config.resetOpenMode(SQLiteOpenMode.CREATE);
    try (Connection connection = config.createConnection("jdbc:sqlite:" + aFileName);
         Statement statement = connection.createStatement();
         ResultSet result = statement.executeQuery("PRAGMA integrity_check")) {
      String verdict = result.next() ? result.getString(1) : null;
      if (!"ok".equalsIgnoreCase(verdict)) {
        throw new IOException("The SQLite database " + aFileName + " is damaged: " + verdict);
      }
    } catch (SQLException ex) {
      throw new IOException("Cannot verify the SQLite database " + aFileName + " (" + ex.getMessage() + ")", ex);
    }
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String aUrl, Properties aInfo) {
    return new DriverPropertyInfo[0];
  }

  @Override
  public int getMajorVersion() {
    return 1;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
