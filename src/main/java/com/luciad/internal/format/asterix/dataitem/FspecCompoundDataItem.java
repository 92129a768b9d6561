/*
 * Locates the data items of a record that begins with its own FSPEC: the search starts just past
 * the FSPEC bytes and is passed to the inherited skipDataItems.
 */
package com.luciad.internal.format.asterix.dataitem;

/**
 * Compound data item that can contain other data items.
 */
public class FspecCompoundDataItem extends DataItemSet {

  public FspecCompoundDataItem(FspecDataItem aFSPECDataItem, DataItem[] aDataItems) {
    super(aFSPECDataItem, aDataItems);
  }

  @Override
  public int findDataItemOffset(byte[] aBytes, int aByteOffset, int aDataItemIndex, FspecDataItem aFSPEC, int aMaxIndex) {
    // The FSPEC length counts octets up to the first one with a clear FX bit, so two FSPEC octets
    // at offset 10 put the first data item at 12.
    int offset = aByteOffset + aFSPEC.getLength(aBytes, aByteOffset);
    return skipDataItems(aBytes, aByteOffset, aDataItemIndex, aMaxIndex, 0, offset);
  }
}
