package com.luciad.internal.fusion.tilestore.cache;

/**
 * DataConsumer receives decoded data for a tile request.
 */
public interface DataConsumer {
  /**
   * Called when data has been decoded.
   *
   * @param dataModel the decoded {@link DataRecord}
   */
  void onData(DataRecord dataModel);
}
