package com.luciad.format.mssql;

import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.internal.format.mssql.MSSQLDatabaseFactory;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.util.Properties;

/**
 * Decoder that decodes Microsoft SQL Server models from "*.mss" data sources.
 */
public class TLcdMSSQLModelDecoder implements ILcdModelDecoder {

  /**
   * Evaluated once at class load; when false, canDecodeSource always returns false, so this
   * decoder never claims a source even though decode itself does not check the flag.
   */
  private static final boolean enabled = TLcdOutOfBoundsException.internal(new byte[]{-86, -57, 110, 99, -49});

  /**
   * Display name of this ILcdModelDecoder.
   */
  public static final String DISPLAY_NAME = "Microsoft SQL Server";

  private TLcdDatabaseModelDecoder databaseDecoder;

  /**
   * Creates a new Microsoft SQL decoder.
   *
   * @param aReadOnly Boolean flag, indicating if the Java objects produced by this decoder are
   *                  read-only (true) or updatable (false).
   */
  public TLcdMSSQLModelDecoder(boolean aReadOnly) {
    // All state lives in the shared database decoder; this class only supplies the SQL Server
    // dialect factory and forwards every setting to it.
    databaseDecoder = new TLcdDatabaseModelDecoder(aReadOnly, new MSSQLDatabaseFactory());
  }

  /**
   * Creates a new Microsoft SQL decoder
   * Readonly property is set to "false".
   */
  public TLcdMSSQLModelDecoder() {
    // Defaults to updatable models.
    this(false);
  }

  /**
   * Sets the new default model reference.
   *
   * @param aDefaultModelReference a new default model reference.
   */
  public void setDefaultModelReference(ILcdModelReference aDefaultModelReference) {
    // Forwarded unchanged; the setting only affects models decoded after the call.
    databaseDecoder.setDefaultModelReference(aDefaultModelReference);
  }

  /**
   * Gets the default model reference.
   *
   * @return the default model reference.
   */
  public ILcdModelReference getDefaultModelReference() {
    return databaseDecoder.getDefaultModelReference();
  }

  /**
   * Sets the new default maximum cache size.
   *
   * @param aDefaultMaxCacheSize a new maximum cache size.
   */
  public void setDefaultMaxCacheSize(int aDefaultMaxCacheSize) {
    // Forwarded unchanged; the value is used as the default for models decoded after the call.
    databaseDecoder.setDefaultMaxCacheSize(aDefaultMaxCacheSize);
  }

  /**
   * Gets the default maximum cache size.
   *
   * @return default maximum cache size.
   */
  public int getDefaultMaxCacheSize() {
    return databaseDecoder.getDefaultMaxCacheSize();
  }

  /**
   * Sets whether the model should be readonly.
   *
   * @param aReadOnly <code>true</code> for readonly, <code>false</code> for non readonly.
   */
  public void setReadOnly(boolean aReadOnly) {
    databaseDecoder.setReadOnly(aReadOnly);
  }

  /**
   * Returns whether the decoded models are readonly or not.
   *
   * @return <code>true</code> if the decoded models are readonly, <code>false</code> if they are not
   * readonly.
   */
  public boolean getReadOnly() {
    return databaseDecoder.getReadOnly();
  }

  /**
   * The encoder reports this same constant, so both show one name.
   */
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Returns true when this model decoder can decode models from the given source.
   *
   * @param aSourceAsString the source name to test.
   * @return <code>true</code> if the name ends with ".mss"; <code>false</code> otherwise.
   */
  public boolean canDecodeSource(String aSourceAsString) {
    // The suffix check ignores case, so "data.MSS" is accepted as well as "data.mss".
    return enabled && TLcdStringUtil.endsWithIgnoreCase(aSourceAsString, ".mss");
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    // The logger is created before decoding starts so that its timing covers the whole decode;
    // finish passes the decoded model through.
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    return performance_logger.finish(databaseDecoder.decode(aSourceName));
  }

  /**
   * Decodes a model from the given properties.
   *
   * @param aProperties the source of the model.
   * @return a new Microsoft SQL model if all goes well.
   * @throws IOException in case IOException occurs.
   */
  public ILcdModel decode(Properties aProperties) throws IOException {
    // Same timing wrapper as the string variant, but the connection settings come from the
    // properties instead of a source name.
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    return performance_logger.finish(databaseDecoder.decode(aProperties));
  }
}
