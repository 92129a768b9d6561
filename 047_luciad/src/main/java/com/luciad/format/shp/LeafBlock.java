package com.luciad.format.shp;

import java.util.List;

/**
 * Bin of the SBN file: a block of records of a tree node.
 */
class LeafBlock {
  public final int index;
  public final TreeNode node;
  public final List<IndexedRecord> records;
  // Offset, in bytes, of the bin in the SBN file.
  public int offset;
  final SbnWriter owner;

  /**
   * records is a view into the node's list, so it follows changes to that list.
   */
  public LeafBlock(SbnWriter owner, int index, TreeNode node, List records) {
    this.owner = owner;
    // -1 until write() assigns the real offset.
    this.offset = -1;
    this.index = index;
    this.node = node;
    this.records = records;
  }
}
