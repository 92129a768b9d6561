package com.luciad.format.shp;

/**
 * Ultra-simple interface replacing RandomAccessFile.
 */
interface DataSource extends AutoCloseable {
  /**
   * Opens a data source on the given path, using the specified access mode.
   */
  static DataSource open(String path, AccessMode mode) {
    // Any mode other than the three listed, including null, raises IllegalArgumentException.
    if (mode == AccessMode.memoryMapped) {
      return MappedDataSource.openMapped(path);
    } else if (mode == AccessMode.copiedInMemory) {
      return MappedDataSource.openCopied(path);
    } else if (mode == AccessMode.randomAccessFile) {
      return RandomAccessFileSource.open(path);
    } else {
      throw new IllegalArgumentException("Unknown mode " + mode);
    }
  }

  /**
   * Returns a cursor reading this file starting at the given (absolute) byte offset.
   */
  RecordCursor readerAt(long firstRead);
}
