package com.luciad.internal.earth.repository.jdbm;

import jdbm.RecordManager;

import java.io.IOException;

/**
 * The record store under a tile store of the earth tile repository: a JDBM record manager
 * (served by jdbm:jdbm) whose cache of fetched records can be dropped.
 */
public interface RecordStore extends RecordManager {

  /**
   * Writes the changed records that the cache holds to the record manager below it and drops
   * the cache, so that the next fetches read the file again.
   *
   * @throws IOException when one of the underlying I/O operations fails.
   */
  void clearCaches() throws IOException;
}
