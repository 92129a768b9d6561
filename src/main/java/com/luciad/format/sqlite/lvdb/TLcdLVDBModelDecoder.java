/*
 * Public entry point that decodes .lvdb files by delegating to a TLcdDatabaseModelDecoder
 * configured with LvdbDatabaseDecoder; decode hands the file path to it as a property.
 */
package com.luciad.format.sqlite.lvdb;

import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.internal.format.dbmodel.DecoderAccessor;
import com.luciad.internal.util.misc.QuotingOperator;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;
import java.util.Properties;

@com.luciad.util.service.LcdService(
    service = ILcdModelDecoder.class,
    priority = 20000)
public class TLcdLVDBModelDecoder implements ILcdModelDecoder {

  private TLcdDatabaseModelDecoder database;

  /**
   * Creates a new LVDB decoder.
   */
  public TLcdLVDBModelDecoder() {
    Properties properties = new Properties();
    // Decoding sets create_if_necessary to false, while the export encoder sets it to true.
    properties.setProperty("create_if_necessary", "false");
    properties.setProperty("read_only", "false");
    database = new TLcdDatabaseModelDecoder(false, new LvdbDatabaseDecoder(properties));
    DecoderAccessor.getAccessor().setColumnNameEscaper(database, new QuotingOperator());
    // The default cache size is 300; setCacheSize can change it.
    setCacheSize(300);
  }

  /**
   * Sets the cache size of the underlying database model decoder.
   *
   * @param aCacheSize the cache size
   */
  public void setCacheSize(int aCacheSize) {
    database.setDefaultMaxCacheSize(aCacheSize);
  }

  /**
   * Returns the current cache size.
   *
   * @return the current cache size
   */
  public int getCacheSize() {
    return database.getDefaultMaxCacheSize();
  }

  @Override
  public String getDisplayName() {
    return "LVDB";
  }

  @Override
  public boolean canDecodeSource(String s) {
    // Only a case-sensitive suffix test: a name like map.LVDB is rejected, and the file's
    // existence isn't checked.
    return s != null && s.endsWith(".lvdb");
  }

  @Override
  public ILcdModel decode(String s) throws IOException {
    if (!canDecodeSource(s)) {
      // Any source that canDecodeSource rejects, including null, stops here before the wrapped
      // decoder is used.
      throw new IOException("Cannot find file " + s);
    }

    Properties properties = new Properties();
    properties.put(LvdbDatabaseDecoder.absolutePathKey, s);
    return database.decode(properties);
  }
}
