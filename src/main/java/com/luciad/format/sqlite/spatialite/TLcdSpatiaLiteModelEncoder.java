package com.luciad.format.sqlite.spatialite;

import com.luciad.format.database.TLcdDatabaseModelEncoder;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

/**
 * <p>Model encoder for SpatiaLite databases. The output is a database whose connection
 * is defined in a properties file, or by a set of connection properties.</p>
 *
 */
@com.luciad.util.service.LcdService(service = ILcdModelEncoder.class, priority = 20000)
public class TLcdSpatiaLiteModelEncoder implements ILcdModelEncoder {

  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(TLcdSpatiaLiteModelEncoder.class.getName());

  private static final boolean nativeAvailable = TLcdOutOfBoundsException.internal(new byte[]{});

  private static final String EMPTY_SUFFIX = "";

  private TLcdDatabaseModelEncoder databaseEncoder;


  /**
   * Constructs a TLcdSpatiaLiteModelEncoder.
   */
  public TLcdSpatiaLiteModelEncoder() {
    this.databaseEncoder = new TLcdDatabaseModelEncoder(new SpatiaLiteDatabaseProvider());
  }

  /**
   * Sets the version of the database.
   *
   * @param aVersion the version of the database
   */
  public void setVersion(int aVersion) {
    this.databaseEncoder.setAutoCommitCount(aVersion);
  }

  /**
   * Returns the version of the database.
   *
   * @return the version of the database.
   */
  public int getVersion() {
    return databaseEncoder.getAutoCommitCount();
  }

  /**
   * This method always returns "SQLite SpatiaLite".
   *
   * @return "SQLite SpatiaLite".
   */
  @Override
  public String getDisplayName() {
    return TLcdSpatiaLiteModelDecoder.DISPLAY_NAME;
  }

  /**
   * Returns <code>true</code> if the native support is available and the given source has the expected suffix.
   */
  public boolean canExport(ILcdModel aModel, String aSource) {
    return nativeAvailable && TLcdStringUtil.endsWithIgnoreCase(aSource, EMPTY_SUFFIX);
  }

  /**
   * Exports the given model to the database whose connection is defined in the given properties file.
   *
   * @param aModel      the model to export
   * @param aPropertiesFile The file containing the connection properties.
   * @throws IOException              if the model can't be exported
   * @throws IllegalArgumentException if the input is invalid.
   */
  public void export(ILcdModel aModel, String aPropertiesFile) throws IOException, IllegalArgumentException {

    TLcdIOUtil urlContentDecoder = new TLcdIOUtil();
    urlContentDecoder.setSourceName(aPropertiesFile);
    try (InputStream is = urlContentDecoder.retrieveInputStream()) {
      Properties settings = new Properties();
      settings.load(is);
      resolveRelativeUrl(aPropertiesFile, settings);
      databaseEncoder.export(aModel, settings);
    }
  }

  private void resolveRelativeUrl(String aPropertiesFile, Properties aProperties) {
    final String URL_KEY = "url";
    final String JDBC_SQLITE_PREFIX = "jdbc:sqlite:";
    final String JDBC_LUCIAD_SQLITE_PREFIX = "jdbc:luciad:sqlite:";

    String url = aProperties.getProperty(URL_KEY);
    String path;
    if (url.startsWith(JDBC_SQLITE_PREFIX)) {
      path = url.substring(JDBC_SQLITE_PREFIX.length());
    } else if (url.startsWith(JDBC_LUCIAD_SQLITE_PREFIX)) {
      path = url.substring(JDBC_LUCIAD_SQLITE_PREFIX.length());
    } else {
      return;
    }

    File pathIsh = new File(path);
    if (pathIsh.isAbsolute()) {
      return;
    }

    Path content = TLinIOUtil.uri2Path(TLinIOUtil.createUri(aPropertiesFile));
    Path resolvedPath = content.resolveSibling(pathIsh.getPath());
    aProperties.setProperty(URL_KEY, JDBC_LUCIAD_SQLITE_PREFIX + resolvedPath);
  }

  /**
   * Exports the given model to the database that is configured by the given properties.
   *
   * @param aModel      the model to export
   * @param aProperties the configuration to connect to the database.
   * @throws IOException              if the model can't be exported
   * @throws IllegalArgumentException if the input is invalid.
   */
  public void encodeWithProperties(ILcdModel aModel, Properties aProperties) throws IOException, IllegalArgumentException {
    databaseEncoder.export(aModel, aProperties);
  }

  public boolean canSave(ILcdModel aModel) {
    return nativeAvailable && databaseEncoder.canSave(aModel);
  }

  /**
   * Saves the given model.
   *
   * @param aModel the model to save
   * @throws IOException              if the model can't be saved
   * @throws IllegalArgumentException if the input is invalid.
   */
  public void save(ILcdModel aModel) throws IOException, IllegalArgumentException {
    databaseEncoder.save(aModel);
  }

}
