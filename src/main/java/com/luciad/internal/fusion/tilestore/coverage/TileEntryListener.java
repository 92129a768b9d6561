package com.luciad.internal.fusion.tilestore.coverage;

/**
 * Callback that is handed tile entries one at a time as index/offset pairs.
 */
public interface TileEntryListener {

  /**
   * Receives the index of a tile entry together with its offset.
   * @param index index of the entry
   * @param offset offset of the entry
   */
  void accept(int index, long offset);
}
