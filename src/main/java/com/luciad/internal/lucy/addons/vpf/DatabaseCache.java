package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFDatabaseGroup;
import com.luciad.util.TLcdCodecException;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple class that will cache opened VPF databases.
 */
public class DatabaseCache {

  private Map<String, TLcdVPFDatabase> databaseMap = new HashMap<>();

  /**
   * Slashes are unified and leading and trailing ones stripped for the key, so "\\db\\" and "db"
   * share one database.
   */
  public TLcdVPFDatabase getDatabase(String aPath) throws TLcdCodecException, FileNotFoundException {
    // We normalize the input path so that no two paths exist that are the same, but in a different format
    String key_path = aPath.replace('\\', '/');

    while (key_path.startsWith("/")) {
      key_path = key_path.substring(1, key_path.length());
    }

    while (key_path.endsWith("/")) {
      key_path = key_path.substring(0, key_path.length()-1);
    }

    TLcdVPFDatabase database = databaseMap.get(key_path);
    if (database == null) {
      // Use the original file path, not the corrected one!
      database = new TLcdVPFDatabase(aPath);
      databaseMap.put(
              key_path,
              database
      );
    }
    return database;
  }

  public void clear() {
    databaseMap.clear();
  }

  static class DatabaseCacheGroup extends TLcdVPFDatabaseGroup {
     private DatabaseCache databaseCache;

    public DatabaseCacheGroup(String aPathName, DatabaseCache aDatabaseCache) throws FileNotFoundException, TLcdCodecException {
      super(aPathName);
      databaseCache = aDatabaseCache;
    }

    /**
     * Databases of the group are taken from the shared cache, so a path already opened elsewhere
     * is reused.
     */
    public TLcdVPFDatabase createDatabase(String aPath) throws TLcdCodecException, FileNotFoundException {
      return databaseCache.getDatabase(aPath);
    }
  }
}
