/*
 * Builds a spatial index over shapefile records and writes it as a .sbn/.sbx pair. addRecord maps
 * each record's model bounds onto a 0..255 grid and inserts them into a tree of QuadNode objects.
 * A leaf splits into two children once it holds more than 8 records. writeIndexFiles must run
 * once, after every addRecord call. It picks a depth limit from the record count, compacts the
 * tree, groups each node's records into bins of at most 100, then writes the .sbx offsets followed
 * by the .sbn node table and bin contents. It closes both streams.
 */
package com.luciad.format.shp;

import com.luciad.internal.util.TLinStringUtil;
import com.luciad.io.TLcdDataOutputStream;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Writer for {@code .sbn} and {@code .sbx} files.
 * <p>
 * Implementation note: Values are buffered in memory and written to the
 * output streams at the end, because the depth of the quadtree depends on the number of records.
 */
final class ShpIndexWriter {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSHPModelDecoder2.class);
  /**
   * Dataset bounds as doubles; written into both file headers and used by addRecord to map each
   * record onto the integer grid.
   */
  private final TLcdSHPBoundsUtil.DoubleBounds bounds;
  /**
   * The root covers the whole 0..255 grid on both axes (argument order minX, maxX, minY, maxY, as
   * in RecordBounds) and has id 0, which makes the 2n+1 / 2n+2 child numbering a heap-style id
   * scheme.
   */
  private final QuadNode root = new QuadNode(0, 0, new TLcdSHPBoundsUtil.SbnBounds(0, 255, 0, 255));
  private final String fIdentifier;
  /**
   * Depth limit used by compact; stays 16 until writeIndexFiles recomputes it from the record
   * count, while splitting in insert applies its own fixed level limit of 16.
   */
  private int maxDepth = 16;
  /**
   * Incremented by addRecord; drives the depth choice, the record totals in both headers and the
   * consistency asserts.
   */
  private int fRecordCount = 0;

  public ShpIndexWriter(String aIdentifier, ILcdBounds aDatasetBounds, boolean aGeodetic) {
    fIdentifier = aIdentifier;
    bounds = TLcdSHPBoundsUtil.fromBounds(aDatasetBounds, aGeodetic);
  }

  /**
   * Tree node with up to two children, always created together by a split; features holds the
   * records that stay at this node.
   */
  private class QuadNode {
    public final int level;
    public final int nodeId;
    public final TLcdSHPBoundsUtil.SbnBounds bounds;
    /**
     * After compact this list is sorted by record number, and createBins takes subList views of
     * it, so it must not change afterwards.
     */
    public final List<RecordBounds> features = new ArrayList<>();
    public QuadNode bottomLeftChild = null;
    public QuadNode topRightChild = null;

    private QuadNode(int aLevel, int aNodeId, TLcdSHPBoundsUtil.SbnBounds aBounds) {
      level = aLevel;
      nodeId = aNodeId;
      bounds = aBounds;
    }

    /**
     * On an inner node, locate's result routes the record: 0 keeps it here, -1 sends it to the
     * bottom-left child, any other value to the top-right child. A leaf keeps the record and
     * splits once it holds more than 8, below level 16.
     */
    public boolean insert(RecordBounds aFeature) {
      if (!bounds.contains(aFeature)) {
      }

      if (bottomLeftChild != null) {
        int location = bounds.locate(level, aFeature);

        if (location == 0) {
          features.add(aFeature);
        } else if (location == -1) {
          bottomLeftChild.insert(aFeature);
        } else {
          topRightChild.insert(aFeature);
        }
        return true;
      } else {
        features.add(aFeature);
        // does it need split?
        if (features.size() > 8 && bottomLeftChild == null && level < 16) {
          // Copied before clearing because the re-insert loop adds back into this same list for
          // records that locate keeps at this node.
          List<RecordBounds> toReAdd = new ArrayList<>(features);
          features.clear();

          TLcdSHPBoundsUtil.SbnBounds[] bottomLeftTopRight = bounds.split(level);
          // Heap-style ids: the top-right child gets 2n+1 and the bottom-left 2n+2, so node 1's
          // children are 3 and 4.
          topRightChild = new QuadNode(level + 1, nodeId * 2 + 1, bottomLeftTopRight[1]);
          bottomLeftChild = new QuadNode(level + 1, nodeId * 2 + 2, bottomLeftTopRight[0]);

          for (RecordBounds feature : toReAdd) {
            // Children now exist, so each call takes the routing branch; a child may in turn split
            // again.
            insert(feature);
          }
        }
      }

      return true;
    }

    /**
     * Works bottom-up. Each child is compacted first. A childless child with fewer than 8 records,
     * or any child once this node is at maxDepth or deeper, then hands its records to this node.
     * So no node deeper than maxDepth survives.
     */
    public void compact() {
      if (bottomLeftChild != null) {
        bottomLeftChild.compact();
        if (bottomLeftChild.features.size() < 8 && bottomLeftChild.bottomLeftChild == null && bottomLeftChild.topRightChild == null
            || level >= maxDepth) {
          features.addAll(bottomLeftChild.features);
          bottomLeftChild.features.clear();
        }
        // A child left with no records and no children is unlinked, so it gets no bins and its id
        // is written as an empty node table entry.
        if (bottomLeftChild.features.isEmpty() && bottomLeftChild.bottomLeftChild == null && bottomLeftChild.topRightChild == null) {
          bottomLeftChild = null;
        }
      }

      if (topRightChild != null) {
        topRightChild.compact();
        if (topRightChild.features.size() < 8 && topRightChild.bottomLeftChild == null && topRightChild.topRightChild == null
            || level >= maxDepth) {
          features.addAll(topRightChild.features);
          topRightChild.features.clear();
        }
        if (topRightChild.features.isEmpty() && topRightChild.bottomLeftChild == null && topRightChild.topRightChild == null) {
          topRightChild = null;
        }
      }

      // Fixes the order records take inside this node's bins.
      features.sort(Comparator.comparingLong(aF -> aF.recordNumber));
    }

    /**
     * Returns this node and all descendants in pre-order; writeIndexFiles re-sorts the list by id.
     */
    public List<QuadNode> collectNodes() {
      List<QuadNode> result = new ArrayList<>();
      collectNodesInto(result);
      return result;
    }

    private void collectNodesInto(Collection<QuadNode> nodes) {
      nodes.add(this);
      if (bottomLeftChild != null) {
        bottomLeftChild.collectNodesInto(nodes);
      }
      if (topRightChild != null) {
        topRightChild.collectNodesInto(nodes);
      }
    }

    public List<IndexBin> createBins() {
      List<IndexBin> result = new ArrayList<>();
      collectBins(result);
      return result;
    }

    /**
     * Cuts this node's records into bins of at most 100, then recurses pre-order. Ids are the
     * running count plus 2, so they start at 2 and stay consecutive. Example: a root with 250
     * records gets bins 2, 3 and 4 holding 100, 100 and 50. A node with no records gets no bin.
     */
    private void collectBins(Collection<IndexBin> bins) {
      for (int index = 0; index < features.size(); index += 100) {
        List<RecordBounds> featuresBin = features.subList(index, Math.min(index + 100, features.size()));
        IndexBin bin = new IndexBin(bins.size() + 2, this, featuresBin);
        bins.add(bin);
      }

      if (bottomLeftChild != null) {
        bottomLeftChild.collectBins(bins);
      }
      if (topRightChild != null) {
        topRightChild.collectBins(bins);
      }
    }
  }

  /**
   * One run of up to 100 records from a single node, with its bin id and, once assigned, its place
   * in the .sbn data.
   */
  private class IndexBin {

    public final int binId;
    public final QuadNode node;
    public final List<RecordBounds> features;
    /**
     * Byte offset of the bin's header in the .sbn output; -1 until writeIndexFiles assigns it.
     */
    public int fPosition = -1;

    public IndexBin(int aFBinId, QuadNode aNode, List<RecordBounds> aFeatures) {
      binId = aFBinId;
      node = aNode;
      features = aFeatures;
    }
  }

  public void writeIndexFiles(OutputStream aSBNOutputStream, OutputStream aSBXOutputStream) throws IOException {
    int maxDepth = 2;
    // Picks the smallest depth from 2 to 16 whose (2^depth - 1) * 8 reaches the record count.
    // Example: for 100 records, 24 and 56 are too small at depths 2 and 3, and 120 suffices at
    // depth 4.
    while ((maxDepth < 16) && (fRecordCount > ((1 << maxDepth) - 1) * 8)) {
      maxDepth++;
    }
    this.maxDepth = maxDepth;

    // Must precede createBins, since the bins are views on the node lists that compact merges and
    // sorts.
    root.compact();

    List<QuadNode> sortedNodes = root.collectNodes();
    sortedNodes.sort(Comparator.comparingLong(n -> n.nodeId));
    assert fRecordCount == sortedNodes.stream().mapToInt(n -> n.features.size()).sum();
    // The root is never unlinked, so the stream is never empty.
    int largestNodeCount = sortedNodes.stream().mapToInt(n -> n.features.size()).max().getAsInt();
    // The node table spans every id up to the largest, including ids of nodes never created or
    // dropped by compact.
    int numNodes = sortedNodes.get(sortedNodes.size() - 1).nodeId + 1;

    List<IndexBin> sortedBinsPerBin = root.createBins();
    // Bin ids follow pre-order, so node 2's bins come after every bin in node 1's subtree.
    sortedBinsPerBin.sort(Comparator.comparingLong(b -> b.binId));

    List<IndexBin> sortedBinsPerNode = new ArrayList<>(sortedBinsPerBin);
    // Node-id order is how bins are laid out in the .sbn, while the .sbx lists them by bin id.
    sortedBinsPerNode.sort(Comparator.comparingLong((IndexBin b) -> b.node.nodeId).thenComparingLong(b -> b.binId));

    // write fSBX file
    int numRecordsCheck = 0;
    try (OutputStream sbxOut = aSBXOutputStream; BufferedOutputStream sbxBuffer = new BufferedOutputStream(sbxOut, 256 * 1024)) {
      TLcdDataOutputStream sbxWriter = new TLcdDataOutputStream(sbxBuffer);
      sbxWriter.writeBIInt(9994);
      sbxWriter.writeBIInt(0xcafebabe);
      sbxWriter.writeBIInt(0);
      sbxWriter.writeBIInt(0);
      sbxWriter.writeBIInt(0);
      sbxWriter.writeBIInt(0);

      // 108 header bytes (six ints, length and count, eight doubles, three ints) plus one 8-byte
      // entry per bin; lengths and offsets are stored in two-byte units, hence the halving.
      int fileLength = 108 + 8 * sortedBinsPerNode.size();
      sbxWriter.writeBIInt(fileLength / 2);
      sbxWriter.writeBIInt(fRecordCount);

      sbxWriter.writeBIDouble(bounds.minX);
      sbxWriter.writeBIDouble(bounds.minY);
      sbxWriter.writeBIDouble(bounds.maxX);
      sbxWriter.writeBIDouble(bounds.maxY);

      sbxWriter.writeBIDouble(0);
      sbxWriter.writeBIDouble(0);
      sbxWriter.writeBIDouble(0);
      sbxWriter.writeBIDouble(0);

      sbxWriter.writeBIInt(0);
      sbxWriter.writeBIInt(100);

      sbxWriter.writeBIInt(sortedBinsPerNode.size() * 4 + 2);

      // Offsets follow .sbn order: after the header and one 8-byte entry per node id, each bin
      // takes an 8-byte header plus 8 bytes per record. Example: 5 node ids and a first bin of 3
      // records give offsets 148, then 180.
      int position = 108 + 8 * numNodes;
      for (IndexBin bin : sortedBinsPerNode) {
        bin.fPosition = position;
        position += 8;
        position += bin.features.size() * 8;
      }

      // Written in bin-id order, so the k-th entry describes bin k+2, with offset and content
      // length both halved.
      for (IndexBin bin : sortedBinsPerBin) {
        sbxWriter.writeBIInt(bin.fPosition / 2);
        sbxWriter.writeBIInt(bin.features.size() * 8 / 2);

        numRecordsCheck += bin.features.size();
      }
    }
    assert fRecordCount == numRecordsCheck;

    // write fSBN file
    numRecordsCheck = 0;
    try (OutputStream sbnOut = aSBNOutputStream; BufferedOutputStream sbnBuffer = new BufferedOutputStream(sbnOut, 256 * 1024)) {
      TLcdDataOutputStream sbnWriter = new TLcdDataOutputStream(sbnBuffer);
      sbnWriter.writeBIInt(9994);
      sbnWriter.writeBIInt(0xcafebabe);
      sbnWriter.writeBIInt(0);
      sbnWriter.writeBIInt(0);
      sbnWriter.writeBIInt(0);
      sbnWriter.writeBIInt(0);

      // Header, one 8-byte entry per node id, one 8-byte header per bin and 8 bytes per record.
      int fileLength = 108 + 8 * numNodes + 8 * sortedBinsPerNode.size() + 8 * fRecordCount;
      sbnWriter.writeBIInt(fileLength / 2);
      sbnWriter.writeBIInt(fRecordCount);

      sbnWriter.writeBIDouble(bounds.minX);
      sbnWriter.writeBIDouble(bounds.minY);
      sbnWriter.writeBIDouble(bounds.maxX);
      sbnWriter.writeBIDouble(bounds.maxY);

      sbnWriter.writeBIDouble(0);
      sbnWriter.writeBIDouble(0);
      sbnWriter.writeBIDouble(0);
      sbnWriter.writeBIDouble(0);

      sbnWriter.writeBIInt(0);
      sbnWriter.writeBIInt(1);

      // Node table length in two-byte units.
      sbnWriter.writeBIInt(numNodes * 8 / 2);

      int binIndex = 0;
      // Walks every id below numNodes in step with the node-sorted bins; an id with no bins
      // (absent, dropped or empty node) is written as 0, 0.
      for (int nodeId = 0; nodeId < numNodes; nodeId++) {
        if (binIndex >= sortedBinsPerNode.size()) {
          sbnWriter.writeBIInt(0);
          sbnWriter.writeBIInt(0);
        } else if (sortedBinsPerNode.get(binIndex).node.nodeId > nodeId) {
          sbnWriter.writeBIInt(0);
          sbnWriter.writeBIInt(0);
        } else if (sortedBinsPerNode.get(binIndex).node.nodeId == nodeId) {
          // Writes the node's first bin id and its total record count, which may span several
          // bins; the loop below then skips the node's remaining bins.
          sbnWriter.writeBIInt(sortedBinsPerNode.get(binIndex).binId);
          sbnWriter.writeBIInt(sortedBinsPerNode.get(binIndex).node.features.size());
          while (binIndex < sortedBinsPerNode.size() && sortedBinsPerNode.get(binIndex).node.nodeId == nodeId) {
            binIndex++;
          }
        } else {
          // A bin for an id already passed should have been skipped, so meeting one is treated as
          // an illegal state.
          throw new IllegalStateException();
        }
      }

      // Bins follow in node order, matching the offsets already written to the .sbx.
      for (IndexBin bin : sortedBinsPerNode) {
        sbnWriter.writeBIInt(bin.binId);
        sbnWriter.writeBIInt(bin.features.size() * 8 / 2);

        for (RecordBounds feature : bin.features) {
          // Each record is four grid coordinates as single bytes plus its record number, the 8
          // bytes counted in the sizes above.
          sbnWriter.writeByte(feature.minX);
          sbnWriter.writeByte(feature.minY);
          sbnWriter.writeByte(feature.maxX);
          sbnWriter.writeByte(feature.maxY);
          sbnWriter.writeBIInt(feature.recordNumber);
          numRecordsCheck++;
        }
      }
      assert fRecordCount == numRecordsCheck;
    }

    sLogger.debug("Wrote SBN file for " + fIdentifier + ", largest node has " + largestNodeCount + " out of " + fRecordCount +
                  " (" + TLinStringUtil.percent(largestNodeCount, fRecordCount, 1) + ". " +
                  numNodes + " nodes, " + sortedBinsPerBin.size() + " bins.");
  }

  /**
   * Grid bounds of one record plus its number; the super call passes minX, maxX, minY, maxY in
   * that order.
   */
  private static class RecordBounds extends TLcdSHPBoundsUtil.SbnBounds {
    public final int recordNumber;

    public RecordBounds(int aRecordNumber, TLcdSHPBoundsUtil.SbnBounds aBounds) {
      super(aBounds.minX, aBounds.maxX, aBounds.minY, aBounds.maxY);
      recordNumber = aRecordNumber;
    }
  }

  /**
   * Stores a record's number with its bounds.
   * @param aRecordNumber record number
   * @param aBounds model coordinates bounds
   */
  public void addRecord(int aRecordNumber, ILcdBounds aBounds) {
    // The count is also used for depth, header totals and checks, so every record must be added
    // before writeIndexFiles runs.
    fRecordCount++;
    // bounds.map converts the model bounds into SbnBounds on the index grid before insertion
    // starts at the root.
    if (!root.insert(new RecordBounds(aRecordNumber, bounds.map(aBounds, false)))) {
      throw new IllegalStateException("Cannot add to fRoot");
    }
  }

  private static final AtomicInteger idCounter = new AtomicInteger();

}
