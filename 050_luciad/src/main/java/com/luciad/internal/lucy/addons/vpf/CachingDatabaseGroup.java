/*
 * Makes a database group whose openDatabase delegates to a shared VPFDatabaseCache, so repeated
 * opens of one path return the same cached database.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFDatabaseGroup;

import java.io.FileNotFoundException;

/**
 * Trivial extension of <code>TLcdVPFDatabaseGroup</code> that uses a cache.
 */
class CachingDatabaseGroup extends TLcdVPFDatabaseGroup {

  private VPFDatabaseCache cache;

  public CachingDatabaseGroup(String aName, VPFDatabaseCache aCache) throws FileNotFoundException, com.luciad.util.ao {
    super(aName);
    cache = aCache;
  }

  public TLcdVPFDatabase openDatabase(String aPath) throws com.luciad.util.ao, FileNotFoundException {
    // Paths that differ only in slash direction or in leading and trailing slashes map to one
    // cache entry.
    return cache.getDatabase(aPath);
  }

}
