package com.luciad.internal.format.e57.reader;

/**
 * Holds the layout of the individual section within a record.
 */
public final class RecordOffsets {

  // Offset of the data segment
  public long dataOffset;

  // Offset of the index segment
  public long indexOffset;

  // Offset to the actual record data
  public long blobOffset;

  // Number of records
  public long recordCount;

  // Size of the data
  public long size;

  // Whether the data section is compressed
  public boolean compressed;
}
