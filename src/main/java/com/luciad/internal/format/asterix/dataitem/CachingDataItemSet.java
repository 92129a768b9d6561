package com.luciad.internal.format.asterix.dataitem;

/**
 * A {@code DataItemSet} which caches data locations for faster processing of large amounts of bytes.
 */
public class CachingDataItemSet extends DataItemSet {

  /**
   * Guards the four cache fields so that each call reads and writes them as one consistent group.
   */
  private final Object lock = new Object();

  private byte[] cachedBytes;
  private int cachedByteOffset;
  private int cachedItemIndex;
  private int cachedOffset;

  /**
   * Instantiates a new instance.
   *
   * @param aFSPECDataItem the FSPEC data item for this data item set
   * @param aDataItems     the data items belonging to this set
   */
  public CachingDataItemSet(FspecDataItem aFSPECDataItem, DataItem[] aDataItems) {
    super(aFSPECDataItem, aDataItems);
  }

  @Override
  public int findDataItemOffset(byte[] aBytes, int aByteOffset, int aDataItemIndex, FspecDataItem aFSPEC, int aMaxIndex) {
    synchronized (lock) {
      int startIndex, startOffset;
      // The cache is reused only for the same array instance and record offset, and only moving
      // forward, because skipping cannot go back. Otherwise the scan restarts after the FSPEC.
      if (aBytes == cachedBytes && aByteOffset == cachedByteOffset && aDataItemIndex >= cachedItemIndex) {
        startIndex = cachedItemIndex;
        startOffset = cachedOffset;
      } else {
        startIndex = 0;
        startOffset = aByteOffset + aFSPEC.getLength(aBytes, aByteOffset);
      }

      int offset = skipDataItems(aBytes, aByteOffset, aDataItemIndex, aMaxIndex, startIndex, startOffset);

      // cache the position
      cachedBytes = aBytes;
      cachedByteOffset = aByteOffset;
      cachedItemIndex = aDataItemIndex;
      // Stores the start of item aDataItemIndex, where a later call for a higher index can resume.
      cachedOffset = offset;

      return offset;
    }
  }

}
