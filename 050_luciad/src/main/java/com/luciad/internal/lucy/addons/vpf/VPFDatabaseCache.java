package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * This class caches a collection of VPF databases, keyed by their normalized path.
 * </p>
 */
public class VPFDatabaseCache {

  private Map<String, TLcdVPFDatabase> databases = new HashMap<String, TLcdVPFDatabase>();

  /**
   * Returns the VPF database associated with the given path.
   *
   * @param aPath The file path to a VPF database
   * @return A <code>TLcdVPFDatabase</code> corresponding to the given path.
   * @throws com.luciad.util.ao
   *         thrown while reading the database
   * @throws FileNotFoundException
   *         thrown when the requested database does not exist
   */
  public TLcdVPFDatabase getDatabase(String aPath) throws com.luciad.util.ao, FileNotFoundException {
    // Normalize separators and strip leading and trailing slashes for the cache key.
    String path = aPath.replace('\\', '/');
    while (path.startsWith("/")) path = path.substring(1);
    while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
    // The key is normalized but the database opens from aPath as given, so \a\b\ and /a/b share
    // the key "a/b" and one instance. Keys stay case-sensitive.
    TLcdVPFDatabase result = databases.get(path);
    if (result == null) {
      // If the constructor throws, nothing is cached and the next call for that path tries again.
      result = new TLcdVPFDatabase(aPath);
      databases.put(path, result);
    }
    return result;
  }

  /**
   * Clears this cache of all cached databases.
   */
  public void clear() {
    databases.clear();
  }
}
