package com.luciad.format.sqlite.lvdb;

import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;
import java.util.Properties;

@com.luciad.util.f.a(
    eGq = ILcdModelDecoder.class,
    eGr = 20000)
public class TLcdLVDBModelDecoder implements ILcdModelDecoder {

  private TLcdDatabaseModelDecoder database;

  /**
   * Creates a new LVDB decoder.
   */
  public TLcdLVDBModelDecoder() {
    Properties properties = new Properties();
    // Decoding must not create a database, so a missing file fails instead of opening as an empty
    // one.
    properties.setProperty("create_if_necessary", "false");
    properties.setProperty("read_only", "false");
    database = new TLcdDatabaseModelDecoder(false, new LvdbDatabaseDecoder(properties));
    com.luciad.internal.format.m.g.bPQ().setColumnNameEscaper(database, new com.luciad.internal.util.p.a());
    // The default of 300 goes through the same setter that callers use.
    setCacheSize(300);
  }

  /**
   * Sets the cache size of the underlying database model decoder.
   *
   * @param aCacheSize the cache size
   */
  public void setCacheSize(int aCacheSize) {
    database.fS(aCacheSize);
  }

  /**
   * Returns the current cache size.
   *
   * @return the current cache size
   */
  public int getCacheSize() {
    return database.Sh();
  }

  @Override
  public String getDisplayName() {
    return "LVDB";
  }

  @Override
  public boolean canDecodeSource(String s) {
    // Only the suffix is checked, and case matters: "a.lvdb" passes, while "a.LVDB" and null do
    // not. Whether the file exists is not checked.
    return s != null && s.endsWith(".lvdb");
  }

  @Override
  public ILcdModel decode(String s) throws IOException {
    // Any source without the ".lvdb" suffix, including null, is reported as "Cannot find file".
    if (!canDecodeSource(s)) {
      throw new IOException("Cannot find file " + s);
    }

    Properties properties = new Properties();
    // The path reaches the database decoder under the key LvdbDatabaseDecoder reads it from.
    properties.put(LvdbDatabaseDecoder.absolutePathKey, s);
    return database.aw(properties);
  }
}
