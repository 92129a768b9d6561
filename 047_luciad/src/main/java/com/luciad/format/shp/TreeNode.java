package com.luciad.format.shp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * <p/>
 * Tree node in the SBN file.
 * </p>
 * <p>
 * An indexed record is added to a node, and the node keeps the list of them. When a node holds more than 8
 * records and its depth is below 16, it is split in two children and its records are added again.
 * </p>
 */
class TreeNode {
  public final int depth;
  public final int nodeIndex;
  public final SbnBounds bounds;
  public final List<IndexedRecord> records;
  public TreeNode highChild;
  public TreeNode lowChild;
  final SbnWriter owner;

  /**
   * index follows heap numbering: the root is 0, children are 2i+1 and 2i+2.
   */
  TreeNode(SbnWriter owner, int depth, int index, SbnBounds bounds) {
    this.owner = owner;
    this.records = new ArrayList<>();
    this.highChild = null;
    this.lowChild = null;
    this.depth = depth;
    this.nodeIndex = index;
    this.bounds = bounds;
  }

  /**
   * Adds the indexedRecord to this node or, when the node has children, to the child chosen by
   * comparing the record to the split of this node's bounds. Always returns true.
   */
  public boolean add(IndexedRecord indexedRecord) {
    if (!bounds.contains(indexedRecord)) {
      ;
    }
    // Get child if it exists.
    if (this.highChild != null) {
      // 0 means the record straddles the split and stays in this node; -1 sends it to the high
      // child.
      int compareToSplit = bounds.compareToSplit(depth, indexedRecord);
      if (compareToSplit == 0) {
        // Keep the record in this node.
        records.add(indexedRecord);
      } else
      {
        if (compareToSplit == -1) {
          highChild.add(indexedRecord);
        } else {
          lowChild.add(indexedRecord);
        }
      }
      return true;
    }

    records.add(indexedRecord);
    // If node needs to be split, it's indexes get added to the new children.
    if (records.size() > 8 && this.highChild == null && depth < 16) {
      // Split the node then add the indexes of the node to the new children.
      List<IndexedRecord> toBeReAdded = new ArrayList<>(records);
      records.clear();
      SbnBounds[] newSplitBounds = bounds.split(depth);

      // split() returns the high half first, so index 1 goes to the low child.
      this.lowChild = new TreeNode(owner, depth + 1, nodeIndex * 2 + 1, newSplitBounds[1]);
      this.highChild = new TreeNode(owner, depth + 1, nodeIndex * 2 + 2, newSplitBounds[0]);
      // Recursively add indexIds to their new correct children.
      for (IndexedRecord insert : toBeReAdded) {
        // Re-adding goes through the child branch, so straddling records land back in this node.
        this.add(insert);
      }
    }
    return true;
  }

  /**
   * Post-order: children compact first, so a child emptied by its own children can then be pulled
   * up or dropped.
   */
  public void compact() {
    if (highChild != null) {
      highChild.compact();
      // Leaves with fewer than 8 records are pulled up, as is every child once this node has
      // reached maxDepth.
      if ((highChild.records.size() < 8 && highChild.highChild == null && highChild.lowChild == null)
          || depth >= owner.maxDepth) {
        records.addAll(highChild.records);
        highChild.records.clear();
      }
      if (highChild.records.isEmpty() && highChild.highChild == null && highChild.lowChild == null) {
        highChild = null;
      }
    }
    if (lowChild != null) {
      lowChild.compact();
      if ((lowChild.records.size() < 8 && lowChild.highChild == null && lowChild.lowChild == null)
          || depth >= owner.maxDepth) {
        records.addAll(lowChild.records);
        lowChild.records.clear();
      }
      if (lowChild.records.isEmpty() && lowChild.highChild == null && lowChild.lowChild == null) {
        lowChild = null;
      }
    }
    // Pulled-up records are appended, so sort again to keep records in record number order.
    records.sort(Comparator.comparingLong(r -> r.recordIndex));
  }

  public List<TreeNode> getNodes() {
    List<TreeNode> allNodes = new ArrayList<>();
    collectNodes(allNodes);
    return allNodes;
  }

  /**
   * Retrieves this node and all its descendants.
   */
  private void collectNodes(Collection<TreeNode> list) {
    list.add(this);
    if (highChild != null) {
      highChild.collectNodes(list);
    }
    if (lowChild != null) {
      lowChild.collectNodes(list);
    }
  }

  public List<LeafBlock> getLeafBlocks() {
    List<LeafBlock> allBins = new ArrayList<>();
    this.collectLeafBlocks(allBins);
    return allBins;
  }

  /**
   * Pre-order, so a parent's bins get lower ids than its children's.
   */
  private void collectLeafBlocks(Collection<LeafBlock> bins) {
    // Group the records of this node in bins of at most 100 records.
    for (int beginIndex = 0; beginIndex < records.size(); beginIndex += 100) {
      int endIndex = Math.min(beginIndex + 100, records.size());
      List<IndexedRecord> recordsInBins = records.subList(beginIndex, endIndex);
      // Bin ids start at 2.
      bins.add(new LeafBlock(owner, bins.size() + 2, this, recordsInBins));
    }
    {
      if (highChild != null) {
        highChild.collectLeafBlocks(bins);
      }
    }
    {
      if (lowChild != null) {
        lowChild.collectLeafBlocks(bins);
      }
    }
    // Each child node contributes if exists.
  }

}
