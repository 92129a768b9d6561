package com.luciad.format.sqlite.spatialite;

import com.luciad.format.database.TLcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.internal.format.dbmodel.DecoderAccessor;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.util.misc.QuotingOperator;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.luciad.sqlite.NativeLibraryLoader;

/**
 * <p>Model decoder for SpatiaLite databases. The source is a properties file that
 * defines the connection to the database.</p>
 *
 */
@com.luciad.util.service.LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdSpatiaLiteModelDecoder implements ILcdModelDecoder {

  private static final boolean nativeAvailable = TLcdOutOfBoundsException.internal(new byte[]{});
  static final String DISPLAY_NAME = "SQLite SpatiaLite";
  private static final String URL_KEY = "url";
  private static final String JDBC_SQLITE_PREFIX = "jdbc:sqlite:";
  private static final String JDBC_LUCIAD_SQLITE_PREFIX = "jdbc:luciad:sqlite:";
  private static final String EMPTY_SUFFIX = "";

  private TLcdDatabaseModelDecoder databaseDecoder;

  static {
    NativeLibraryLoader.setLoader(new LibraryLoaderAdapter());
  }

  /**
   * Constructs a non-strict TLcdSpatiaLiteModelDecoder.
   */
  public TLcdSpatiaLiteModelDecoder() {
    this(false);
  }

  /**
   * Constructs a TLcdSpatiaLiteModelDecoder with a strict flag that can be <code>true</code> or <code>false</code>.
   *
   * @param strict <code>true</code> for strict, <code>false</code> otherwise.
   */
  public TLcdSpatiaLiteModelDecoder(boolean strict) {
    this.databaseDecoder = new TLcdDatabaseModelDecoder(strict, new SpatiaLiteDatabaseProvider());
    // register the column name escaper for this decoder
    DecoderAccessor.getAccessor().setColumnNameEscaper(
            this.databaseDecoder,
            new QuotingOperator()
    );
  }

  /**
   * Sets the model reference.
   *
   * @param aReference the new model reference.
   */
  public void setReference(ILcdModelReference aReference) {
    this.databaseDecoder.setDefaultModelReference(aReference);
  }


  /**
   * Returns the {@link ILcdModelReference} object.
   *
   * @return the reference.
   * @see #setReference(com.luciad.model.ILcdModelReference)
   */
  public ILcdModelReference getReference() {
    return this.databaseDecoder.getDefaultModelReference();
  }

  /**
   * Sets the version of the database.
   *
   * @param aVersion the version of the database
   */
  public void setVersion(int aVersion) {
    this.databaseDecoder.setDefaultMaxCacheSize(aVersion);
  }

  /**
   * Returns the version of the database.
   *
   * @return the version of the database.
   */
  public int getVersion() {
    return databaseDecoder.getDefaultMaxCacheSize();
  }

  /**
   * Sets the decoder to <code>strict</code> or <code>non-strict</code>.
   *
   * @param aFormat flag that indicates if the decoder is <code>strict</code> or <code>non-strict</code>
   */
  public void setStrict(boolean aFormat) {
    this.databaseDecoder.setReadOnly(aFormat);
  }

  /**
   * Returns if the decoder is a <code>strict</code> or a <code>non-strict</code> decoder.
   *
   * @return <code>true</code> if the decoder is strict, <code>false</code> if not
   */
  public boolean isStrict() {
    return databaseDecoder.getReadOnly();
  }

  /**
   * Always returns "SQLite SpatiaLite".
   *
   * @return "SQLite SpatiaLite".
   */
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Returns <code>true</code> if the native support is available and the given source has the expected suffix.
   */
  public boolean canDecodeSource(String aSource) {
    return nativeAvailable && TLcdStringUtil.endsWithIgnoreCase(aSource, EMPTY_SUFFIX);
  }

  /**
   * Creates a model for the database whose connection is defined in the given properties file.
   *
   * @param aSourceName the location of a file-defined connection, on which the connection to the database is defined
   * @return a DB-based model
   * @throws IOException      if the model can't be decoded
   */
  public ILcdModel decode(String aSourceName) throws IOException {
    TLcdIOUtil urlContentDecoder = new TLcdIOUtil();
    urlContentDecoder.setSourceName(aSourceName);
    Properties settings = new Properties();
    try (InputStream is = urlContentDecoder.retrieveInputStream()) {
      settings.load(is);
    }
    resolveRelativeUrl(aSourceName, settings);
    ILcdModel model = decodeFromProperties(settings);
    ((TLcdDatabaseModelDescriptor) model.getModelDescriptor()).setSourceName(aSourceName);
    return model;
  }

  /**
   * Creates a model for the database whose connection is defined by the given properties.
   * The decoder rewrites "jdbc:sqlite" urls to "jdbc:luciad:sqlite" urls.
   *
   * @param aProperties the properties that configure the connection to the database
   * @return a DB-based model
   * @throws IOException if the model can't be decoded
   * @see #decode(String)
   */
  public ILcdModel decodeFromProperties(Properties aProperties) throws IOException {
    rewriteUrl(aProperties);
    return databaseDecoder.decode(aProperties);
  }

  private void rewriteUrl(Properties aProperties) {
    String url = aProperties.getProperty(URL_KEY);
    if (url.startsWith(JDBC_SQLITE_PREFIX)) {
      String dbPath = url.substring(JDBC_SQLITE_PREFIX.length());
      aProperties.setProperty(URL_KEY, JDBC_LUCIAD_SQLITE_PREFIX + dbPath);
    }
  }

  private void resolveRelativeUrl(final String aPropertiesFile, final Properties aProperties) {

    // resolve relative urls
    String url = aProperties.getProperty(URL_KEY);
    String path;
    if (url.startsWith(JDBC_SQLITE_PREFIX)) {
      path = url.substring(JDBC_SQLITE_PREFIX.length());
    } else if (url.startsWith(JDBC_LUCIAD_SQLITE_PREFIX)) {
      path = url.substring(JDBC_LUCIAD_SQLITE_PREFIX.length());
    } else {
      return;
    }

    if (new File(path).isAbsolute()) {
      return;
    }

    Path content = TLinIOUtil.uri2Path(TLinIOUtil.createUri(aPropertiesFile));
    Path resolvedPath = content.resolveSibling(path);
    aProperties.setProperty(URL_KEY, JDBC_LUCIAD_SQLITE_PREFIX + resolvedPath);
  }
}
