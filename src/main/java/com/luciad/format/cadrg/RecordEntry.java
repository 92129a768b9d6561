/*
 * Holds an identifier, a length and an offset with the same shape as CadrgLocationRecord; the
 * values are stored as given with no range checks.
 */
package com.luciad.format.cadrg;

/**
 * Encapsulates the information for a CADRG location record entry.
 */
class RecordEntry {

  private int recordId;
  private long recordLength;
  private long recordOffset;

  public RecordEntry(int aId, long aLength, long aOffset) {
    recordId = aId;
    recordLength = aLength;
    recordOffset = aOffset;
  }

  public int getID() {
    return recordId;
  }

  public long getLength() {
    return recordLength;
  }

  public long getOffset() {
    return recordOffset;
  }
}
