/*
 * Creates the record store used by the earth tile repository: a JDBM BaseRecordManager on the
 * named database files, optionally without transactions, wrapped in a CachedRecordStore that keeps
 * the most recently used records in an MRU cache of configurable size. Both settings are read from
 * the given Properties, which must not be null.
 */
package com.luciad.internal.earth.repository.jdbm;

import com.luciad.internal.earth.repository.jdbm.recman.CachedRecordStore;
import jdbm.helper.MRU;
import jdbm.recman.BaseRecordManager;

import java.io.IOException;
import java.util.Properties;

/**
 * Opens record stores: a JDBM record manager on the given database file, behind a cache of the
 * most recently used records.
 */
public final class RecordStoreFactory {

  private RecordStoreFactory() {
  }

  /**
   * Opens (or creates) the record store of the given database.
   *
   * @param aName       the path of the database, without the extensions of its files.
   * @param aProperties the {@link ConfigKeys} settings: {@link ConfigKeys#DISABLE_TRANSACTIONS}
   *                    and {@link ConfigKeys#CACHE_SIZE} (1000 records when absent) are used.
   * @return the record store.
   * @throws IOException when the database files cannot be opened.
   */
  public static RecordStore create(String aName, Properties aProperties) throws IOException {
    BaseRecordManager recordManager = new BaseRecordManager(aName);
    // Any value other than a case-insensitive "true" keeps transactions on; the switch is made on
    // the bare manager before it is wrapped.
    if (Boolean.parseBoolean(aProperties.getProperty(ConfigKeys.DISABLE_TRANSACTIONS, "false"))) {
      recordManager.disableTransactions();
    }
    // A value that is not an integer makes parseInt throw NumberFormatException, which is not an
    // IOException.
    int cacheSize = Integer.parseInt(aProperties.getProperty(ConfigKeys.CACHE_SIZE, "1000"));
    // The returned store owns the record manager, so closing goes through it.
    return new CachedRecordStore(recordManager, new MRU(cacheSize));
  }
}
