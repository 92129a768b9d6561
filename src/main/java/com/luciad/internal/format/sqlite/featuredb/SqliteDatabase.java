package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.internal.SystemProperties;
import com.luciad.internal.format.sqlite.SqliteDriverFactory;
import com.luciad.internal.nativelib.NativeLibraryFinder;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class SqliteDatabase implements Closeable {
  private static final String CACHE_MODE_PROPERTY = "com.luciad.sqlite.driverCacheMode";
  /**
   * Optional system property; when set, it is passed to the driver as cache_mode on every
   * connection.
   */
  private static final String cacheMode = SystemProperties.getString(CACHE_MODE_PROPERTY, null);
  private static final Logger logger = LoggerFactory.getLogger(SqliteDatabase.class);

  static {
    try {
      // A registration failure makes class initialization fail, so no instance can exist without
      // the driver.
      DriverManager.registerDriver(SqliteDriverFactory.getDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  private final int version;
  private final Properties properties;
  private final String path;

  private Connection connection;

  /**
   * True only while open runs; used to refuse recursive opens from hooks and closes during
   * opening.
   */
  private boolean initializing;

  public SqliteDatabase(String path, Properties properties) {
    this(path, 1, properties);
  }

  public SqliteDatabase(String path, int requiredVersion, Properties properties) {
    this.version = requiredVersion;
    this.properties = properties;

    // Runs before the path is resolved and writes into the given properties, which every later
    // connection copies.
    loadExtensions(this.properties);

    this.path = TLinIOUtil.uri2Path(TLinIOUtil.createUri(path)).toAbsolutePath().toString();
  }

  /**
   * Defaults extension_path to the native library folder, then loads each library named in
   * extensions, a semicolon-separated list whose entries may carry text after a colon that is
   * ignored here; e.g. a;b:x loads a and b, and empty entries are skipped.
   */
  private static void loadExtensions(Properties pros) {
    if (!pros.containsKey("extension_path")) {
      pros.setProperty("extension_path", NativeLibraryFinder.getLibraryPath());
    }

    String extensions = pros.getProperty("extensions");

    if (extensions == null || extensions.equals("")) {
      return;
    }

    String[] exts = extensions.split(";");

    for (String ext : exts) {
      String trimmed[] = ext.split(":");
      if (trimmed.length > 0 && trimmed[0].length() > 0) {
        NativeLibraryFinder.loadLibrary(trimmed[0]);
      }
    }
  }

  public String getPath() {
    return this.path;
  }

  /**
   * Synchronized so concurrent callers go through a single open and receive the same connection.
   */
  public synchronized Connection getConnection() throws SQLException {
    open();
    return connection;
  }

  protected void open() throws SQLException {
    if (isOpen()) {
      return;
    }

    if (initializing) {
      throw new IllegalStateException("getDatabase called recursively");
    }

    boolean success = false;

    Connection connection = null;
    try {
      initializing = true;
      // An in-memory database has no file, so folder handling is skipped.
      if (path != null && !path.equals(":memory:")) {
        File file = new File(path).getAbsoluteFile();
        if (!file.exists()) {
          File parent = file.getParentFile();

          // Missing parent folders are made only when create_if_necessary is true.
          boolean forceCreation = Boolean.parseBoolean(properties.getProperty("create_if_necessary"));
          if (parent != null && !parent.exists() && forceCreation) {
            parent.mkdirs();
          }
        }
      }

      connection = createConnection(true);

      // Any stored user_version other than the required one, e.g. 0 on a fresh file versus 1, is
      // rewritten inside a non-autocommit block; a read-only connection cannot write it, so the
      // open fails instead.
      VersionCheckResult result = checkVersion(connection, version);
      if (result.getUpgradeNeeded()) {
        if (connection.isReadOnly()) {
          throw result.getError();
        }

        connection.setAutoCommit(false);
        try {
          setVersion(connection, version);
        } finally {
          // Autocommit is restored even when writing fails, so onSchemaReady sees the autocommit
          // mode it documents.
          connection.setAutoCommit(true);
        }
      }

      // all is good
      onSchemaReady();

      success = true;
    } finally {
      initializing = false;
      if (success) {
        this.connection = connection;
        onOpened();
      } else {
        if (connection != null) {
          connection.close();
        }
        onOpenFailed();
      }
    }

  }

  /**
   * Returns {@code true} if {@code connection} exists and is open.
   * @return {@code true} if {@code connection} is open, {@code false} otherwise
   * @throws SQLException if an error occurs
   */
  protected boolean isOpen() throws SQLException {
    return connection != null && !connection.isClosed();
  }

  /**
   * Called when the database schema has been confirmed to be ready for use. At this point, the
   * database schema is guaranteed to be at the requested version. The connection is in autocommit mode.
   * @throws SQLException if an error occurs
   */
  protected void onSchemaReady() throws SQLException {
    // subclasses may implement
  }

  protected void onOpened() {
    // subclasses may implement
  }

  /**
   * Called when the open attempt failed. Database is closed and will be cleaned up.
   * @throws SQLException if an error occurs
   */
  protected void onOpenFailed() throws SQLException {
    // subclasses may implement
  }

  /**
   * Works on a copy of the shared properties so per-connection settings such as
   * thread_local_connections do not leak into them; a null path yields a URL without a file.
   */
  protected Connection createConnection(boolean openReadWrite) throws SQLException {
    Properties properties = new Properties();
    properties.putAll(this.properties);
    if (cacheMode != null) {
      logger.info(CACHE_MODE_PROPERTY + "is set to " + cacheMode);
      properties.setProperty("cache_mode", cacheMode);
    }
    properties.setProperty("thread_local_connections", openReadWrite ? "true" : "false");
    if (path != null) {
      return DriverManager.getConnection("jdbc:luciad:sqlite:" + path, properties);
    }

    return DriverManager.getConnection("jdbc:luciad:sqlite:", properties);
  }

  @Override
  public synchronized void close() throws IOException
  {
    // Closing while open runs is refused, which keeps a half-opened connection from being dropped.
    if (initializing) {
      throw new IOException("Closed during initialization");
    }

    try {
      closeConnection();
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  protected void closeConnection() throws SQLException {
    // A null or already closed connection is skipped, so repeated closes do nothing.
    if (connection != null && !connection.isClosed()) {
      connection.close();
      connection = null;
    }
  }

  protected VersionCheckResult checkVersion(final Connection connection, int version) throws SQLException {
    int cur_version = -1;
    Statement statement = connection.createStatement();
    try {
      ResultSet resultSet = statement.executeQuery("PRAGMA user_version");
      try {
        resultSet.next();
        cur_version = resultSet.getInt(1);
      } finally {
        resultSet.close();
      }
    } finally {
      statement.close();
    }

    // Any difference from the required version, higher or lower, counts as needing an upgrade.
    boolean upgradeNeeded = version != cur_version;

    return new VersionCheckResult(upgradeNeeded, null);
  }

  protected void setVersion(Connection connection, int version) throws SQLException {
    Statement stat = connection.createStatement();
    try {
      stat.execute("PRAGMA user_version = " + version);
    } finally {
      stat.close();
    }
  }


}
