/*
 * Holds a section identifier, its length and its byte offset, set once in the constructor and only
 * read afterward; length and offset are long, so values above Integer.MAX_VALUE fit.
 */
package com.luciad.format.cadrg;

/**
 * Encapsulates location information for a CADRG location record.
 */
class CadrgLocationRecord {

  private int sectionId;
  private long sectionLength;
  private long sectionOffset;

  public CadrgLocationRecord(int aSectionId, long aSectionLength, long aSectionOffset) {
    sectionId = aSectionId;
    sectionLength = aSectionLength;
    sectionOffset = aSectionOffset;
  }

  public int getID() {
    return sectionId;
  }

  public long getLength() {
    return sectionLength;
  }

  public long getOffset() {
    return sectionOffset;
  }
}
