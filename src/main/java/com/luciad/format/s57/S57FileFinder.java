package com.luciad.format.s57;

import java.util.Iterator;

/**
 * Helper interface for finding files belonging to an S57 dataset.
 */
interface S57FileFinder {
  /**
   * Returns the names of files that belong to the same dataset as the given file.
   */
  Iterator<String> findCompanionFiles( String aFileName);
}
