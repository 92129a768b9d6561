/*
 * Reads the SBX header and block offset table, then the SBN node table, and checks them against
 * each other before opening the SBN file for random access. Queries convert the caller's bounds
 * into the 0–255 byte space with BoundsEncoder, then walk the node tree in heap layout, where node
 * i has children 2i+1 and 2i+2. Nodes whose bounds miss the query are pruned. Nodes fully inside
 * the query yield all their records. Other nodes have every entry tested. Record IDs come from
 * blocks located through blockOffsets, either eagerly by recursion or lazily through
 * TreeIdSpliterator.
 */
package com.luciad.format.shp;

import com.luciad.io.EndianDataInput;
import com.luciad.internal.io.StreamUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.GeodesicBounds;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntConsumer;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

/**
 * The entry point for opening and optionally verifying the spatial index of a shapefile (SBN/SBX pair).
 * <p>
 * The index is a binary quad tree of nodes; each node refers to blocks in the SBN file that hold
 * record IDs together with their bounds encoded as unsigned bytes.
 */
final class ShapeIndex implements AutoCloseable {

  /**
   * Recursion and the spliterator stop at this depth even if the node table holds deeper indices.
   */
  private static final int MAX_DEPTH = 16;

  /**
   * Indexed by node number: the first block holding the node's entries and how many entries it
   * has. A block ID below 2 means the node has no block.
   */
  final int[] nodeBlock;
  final int[] nodeCount;
  /**
   * Byte offsets into the SBN file, indexed by block ID. Slots 0 and 1 are never filled, because
   * block IDs start at 2.
   */
  final int[] blockOffsets;
  /**
   * Random-access source over the SBN file, opened last in the constructor and used by every block
   * read.
   */
  DataSource blocks;

  private final boolean circular;
  private final BoundsEncoder tree;
  private final int recordCount;

  /**
   * Opens and eagerly verifies an index. If opening succeeds, nothing else needs to be verified.
   * If opening fails, there is no point to attempt random access to the shape data.
   *
   * @param sbn   Path to the SBN file
   * @param sbx   Path to the SBX file
   * @param mode  The access mode to use when opening data sources
   * @return True when the index seems to be very likely in good shape.
   */
  public static boolean verify(Path sbn, Path sbx, AccessMode mode) {
    // A record count of -1 skips the expected-count check, and circular=false sends forEachId down
    // the plain recursive path over the whole header extent.
    try (ShapeIndex index = ShapeIndex.open(sbn, sbx, -1, false, mode)) {
      // Streaming the index is quite a heavy operation, so we are doing this as last test:
      // opening the index already checked the file codes, the record counts and the header bounds,
      // so here only the record IDs are checked.
      index.forEachId(index.getBounds(), id -> require(id >= 0 && id < index.recordCount,
                                                       "SBN file [" + sbn + "] contains unexpected record ID's. The file might be corrupted."));
      return true;
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * Opens an index.
   *
   * @param sbn Path to the SBN file
   * @param sbx Path to the SBX file
   * @param expectedRecordCount If non-negative, the expected number of records in the SBN file.
   * @param circular Indicates whether the coordinates are degree coordinates
   * @param mode The access mode to use when opening data sources
   */
  public static ShapeIndex open(Path sbn, Path sbx, int expectedRecordCount, boolean circular, AccessMode mode) throws IOException {
    return new ShapeIndex(sbn, sbx, expectedRecordCount, circular, mode);
  }

  /**
   * SBX must be read first, because the SBN node table is validated against blockOffsets.length.
   */
  private ShapeIndex(Path sbn, Path sbx, int expectedRecordCount, boolean circular, AccessMode mode) throws IOException {
    this.circular = circular;
    try (
            InputStream raw = Files.newInputStream(sbx);
            BufferedInputStream input = new BufferedInputStream(raw, 256 * 1024)
    ) {
      EndianDataInput data = new EndianDataInput(input);
      int sbxCode = data.readIntBigEndian();
      require(sbxCode == 9994, "SBX file [" + sbx + "] has incorrect file code in header. Expected 9994, but was " + sbxCode + ".");

      // Five header integers that are not used.
      data.readIntBigEndian();
      data.readIntBigEndian();
      data.readIntBigEndian();
      data.readIntBigEndian();
      data.readIntBigEndian();

      // Header lengths and offsets are stored in 16-bit words, so doubling gives bytes.
      int sbnFileLength = data.readIntBigEndian() * 2;
      int sbnRecordCount = data.readIntBigEndian();
      double minX = data.readDoubleBigEndian();
      double minY = data.readDoubleBigEndian();
      double maxX = data.readDoubleBigEndian();
      double maxY = data.readDoubleBigEndian();
      double minZ = data.readDoubleBigEndian();
      double maxZ = data.readDoubleBigEndian();
      double minM = data.readDoubleBigEndian();
      double maxM = data.readDoubleBigEndian();
      int zeroHeaderSize = data.readIntBigEndian();
      int zeroHeaderBTreeIndex = data.readIntBigEndian();

      int alternateLen = data.readIntBigEndian() * 2;
      int nblocks = alternateLen / 4;

      // Fall back to the actual file size when the header does not hold a usable length
      long sbxSize = Files.size(sbx);
      // A header length under 100 cannot even cover the header, so the real SBX size is used
      // instead.
      if (sbnFileLength < 100) {
        sbnFileLength = Math.toIntExact(sbxSize);
      }
      require(sbnFileLength <= sbxSize, "SBX file [" + sbx + "] has a length of " + sbnFileLength + " bytes in its header, but the file holds only " + sbxSize + " bytes.");

      this.recordCount = sbnRecordCount;
      // The header takes 108 bytes and each offset entry takes 8. For a length of 1108 this gives
      // 1000/8 = 125 entries plus 2 unused slots, so 127.
      this.blockOffsets = new int[(sbnFileLength - 108) / 8 + 2];

      int i = 2;
      // Each entry is an offset in words followed by a length, read until the stated length is
      // reached. The bounds check stops a short header length from overflowing the array.
      while (data.getPosition() < sbnFileLength) {
        int offset = data.readIntBigEndian() * 2;
        int contentLen = data.readIntBigEndian() / 4;
        require(i < blockOffsets.length, "SBX file [" + sbx + "] holds more blocks than its length allows.");
        blockOffsets[i++] = offset;
      }

      require(minX <= maxX, "Invalid bounds in SBX file [" + sbx + "]: min X = " + minX + " and max X = " + maxX + '.');
      require(minY <= maxY, "Invalid bounds in SBX file [" + sbx + "]: min Y = " + minY + " and max Y = " + maxY + '.');
      // Degenerate bounds (min equal to max) pass. Only inverted ones are rejected.
      this.tree = new BoundsEncoder(minX, maxX, minY, maxY, this.circular);
    }
    try (
            InputStream raw = Files.newInputStream(sbn);
            BufferedInputStream input = new BufferedInputStream(raw, 256 * 1024)
    ) {
      EndianDataInput data = new EndianDataInput(input);
      int sbnCode = data.readIntBigEndian();
      require(sbnCode == 9994, "SBN file [" + sbn + "] has incorrect file code in header. Expected 9994, but was " + sbnCode + ".");

      // Five header integers that are not used.
      data.readIntBigEndian();
      data.readIntBigEndian();
      data.readIntBigEndian();
      data.readIntBigEndian();
      data.readIntBigEndian();

      int sbnFileLength = data.readIntBigEndian() * 2;
      int sbnRecordCount = data.readIntBigEndian();
      double ignoredMinX = data.readDoubleBigEndian();
      double ignoredMinY = data.readDoubleBigEndian();
      double ignoredMaxX = data.readDoubleBigEndian();
      double ignoredMaxY = data.readDoubleBigEndian();
      double ignoredMinZ = data.readDoubleBigEndian();
      double ignoredMaxZ = data.readDoubleBigEndian();
      double ignoredMinM = data.readDoubleBigEndian();
      double ignoredMaxM = data.readDoubleBigEndian();
      int zeroHeaderSize = data.readIntBigEndian();
      int zeroHeaderBTreeIndex = data.readIntBigEndian();

      // The SBN header value divided by 4 is used as the number of 8-byte node entries.
      int alternateLen = data.readIntBigEndian() / 4;

      require(sbnRecordCount == recordCount, "SBX [" + sbx + "] and SBN file [" + sbn + "] have different record counts in their headers. SBX has " + recordCount + " records, while SBN file has " + sbnRecordCount);
      // Rejects negative counts and counts whose node table could not fit in the file, before the
      // arrays are allocated.
      require(alternateLen >= 0 && (long) alternateLen * 8 <= Files.size(sbn), "SBN file [" + sbn + "] has an invalid node count of " + alternateLen + " in its header.");

      this.nodeBlock = new int[alternateLen];
      this.nodeCount = new int[alternateLen];

      int i = 0;
      while (i < alternateLen) {
        int blockId = data.readIntBigEndian();
        int count = data.readIntBigEndian();
        // Only the upper bound is checked here. Negative IDs are caught later by blockOffset,
        // while IDs 0 and 1 are treated as empty nodes.
        require(blockId < blockOffsets.length, "SBN file [" + sbn + "] refers to block " + blockId + ", which is not in the SBX file [" + sbx + "].");
        this.nodeBlock[i] = blockId;
        this.nodeCount[i] = count;
        i++;
      }
    }

    require(expectedRecordCount < 0 || recordCount == expectedRecordCount, "SBN file [" + sbn + "] has incorrect amount of records." + "Expected " + expectedRecordCount + " but was " + recordCount + '.');

    // The data source is opened after all checks, so a failed open leaves only the two streams,
    // which try-with-resources has already closed.
    this.blocks = DataSource.open(sbn.toString(), mode);
  }

  @Override
  public void close() {
    // The field takes whatever closeQuietly returns, so later block reads go through that value.
    this.blocks = StreamUtil.closeQuietly(blocks);
  }

  /**
   * Returns the bounds from the SBX header, as geodesic bounds when the coordinates are degree coordinates.
   */
  public ILcdBounds getBounds() {
    // Width and height are max minus min. Z is fixed at 0 with zero depth.
    if (circular) {
      return new GeodesicBounds(tree.minX, tree.minY, 0, tree.maxX - tree.minX, tree.maxY - tree.minY, 0);
    }
    else {
      return new BoundingBox3D(tree.minX, tree.minY, 0, tree.maxX - tree.minX, tree.maxY - tree.minY, 0);
    }
  }

  /**
   * Circular queries are evaluated eagerly into a set. Non-circular ones stream lazily and keep a
   * block reader open until the stream ends or is closed.
   */
  public IntStream streamIds(ILcdBounds bounds) {
    try {
      if (circular) {
        // tree.split may return several pieces. Collecting into a HashSet reports a record found
        // under more than one piece only once, but loses traversal order.
        Set<Integer> items = new HashSet<>();
        for (ILcdBounds b : tree.split(bounds)) {
          collectNode(tree.tileRange(b, true), 0, 0, new SbnBounds(0, 255, 0, 255), items::add);
        }
        return items.stream().mapToInt(x -> x);
      }
      else {
        TreeIdSpliterator spliterator = new TreeIdSpliterator(this, tree.tileRange(bounds, true));
        // Closing the stream releases the spliterator's open block reader if traversal stopped
        // early.
        return StreamSupport.intStream(spliterator, false).onClose(spliterator::close);
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Push-style variant of streamIds. For non-circular indexes it calls the consumer directly
   * during recursion, so IDs arrive in tree order.
   */
  public void forEachId(ILcdBounds bounds, IntConsumer consumer) {
    try {
      if (circular) {
        Set<Integer> items = new HashSet<>();
        for (ILcdBounds b : tree.split(bounds)) {
          collectNode(tree.tileRange(b, true), 0, 0, new SbnBounds(0, 255, 0, 255), items::add);
        }
        items.forEach(consumer::accept);
      }
      else {
        collectNode(tree.tileRange(bounds, true), 0, 0, new SbnBounds(0, 255, 0, 255), consumer);
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }

  }

  /**
   * Unlike the other queries, this never splits circular bounds and always counts over the single
   * tileRange of the given bounds.
   */
  public int countIds(ILcdBounds bounds) {
    try {
      return countNode(tree.tileRange(bounds, true), 0, 0, new SbnBounds(0, 255, 0, 255));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Recursive query walk: prune, shortcut fully covered subtrees, otherwise test each entry of
   * this node, then descend into both children.
   */
  private void collectNode(SbnBounds query, int nodeIndex, int depth, SbnBounds bounds, IntConsumer consume) throws IOException {
    // An index past the node table acts as an empty leaf and ends this branch.
    if (nodeIndex >= nodeBlock.length) {
      return;
    }

    if (!bounds.intersects(query)) {
      return;
    } else if (query.contains(bounds)) {
      collectSubtree(nodeIndex, depth, consume);
      return;
    }

    int firstBlock = nodeBlock[nodeIndex];
    int count = nodeCount[nodeIndex];
    int recordsPerBlock = 100;
    int lastBlock = firstBlock + count / recordsPerBlock;
    int readRecords = 0;
    // A node's entries span consecutive blocks from firstBlock, and the loop ends once the entry
    // counts of those blocks add up to count.
    if (firstBlock >= 2 && count > 0) {
      for (int block = firstBlock; readRecords != count; block++) {
        readRecords += readBlockMatching(query, block, consume, bounds);
      }
    }

    if (depth < MAX_DEPTH) {
      SbnBounds[] split = bounds.split(depth);
      // The upper child 2i+1 takes split[1] and 2i+2 takes split[0], matching the order the
      // spliterator and countNode use.
      collectNode(query, nodeIndex * 2 + 1, depth + 1, split[1], consume);
      collectNode(query, nodeIndex * 2 + 2, depth + 1, split[0], consume);
    }
  }

  /**
   * Emits every ID in the subtree without reading any entry bounds. Used only once the query
   * covers the subtree's bounds.
   */
  private void collectSubtree(int nodeIndex, int depth, IntConsumer consumer) throws IOException {
    if (nodeIndex >= nodeBlock.length) {
      return;
    }

    int firstBlock = nodeBlock[nodeIndex];
    int count = nodeCount[nodeIndex];

    int readRecords = 0;
    if (firstBlock >= 2 && count > 0) {
      for (int block = firstBlock; readRecords != count; block++) {
        readRecords += readBlock(block, consumer);
      }
    }

    if (depth < MAX_DEPTH) {
      collectSubtree(nodeIndex * 2 + 1, depth + 1, consumer);
      collectSubtree(nodeIndex * 2 + 2, depth + 1, consumer);
    }
  }

  /**
   * Reads one block and passes every ID to the consumer. Returns the block's entry count so
   * callers can tell when a node's total is reached.
   */
  private int readBlock(int blockId, IntConsumer consumer) throws IOException {
    try (RecordCursor reader = blocks.readerAt(blockOffset(blockId))) {
      int readId = reader.readIntBigEndian();
      int recordLength = reader.readIntBigEndian();
      // Each entry is 8 bytes: four bound bytes plus an int ID. The header length counts it as 4,
      // so a length of 400 means 100 entries.
      int pairs = recordLength / 4;
      // A mismatch means the offset table does not point at the expected block.
      if (blockId != readId) {
        throw new IllegalStateException();
      }
      int recordsRead = 0;
      while (recordsRead < pairs) {
        // Bound bytes are read only to move the cursor to the ID.
        reader.readUnsignedByte();
        reader.readUnsignedByte();
        reader.readUnsignedByte();
        reader.readUnsignedByte();

        // IDs are stored 1-based and reported 0-based.
        int record = reader.readIntBigEndian() - 1;
        assert (record >= 0 && record < recordCount);
        consumer.accept(record);

        recordsRead++;
      }

      return pairs;
    }
  }

  /**
   * Like readBlock, but only IDs whose stored byte bounds intersect the query reach the consumer.
   * It still returns the full entry count, because that drives the caller's loop.
   */
  private int readBlockMatching(SbnBounds query, int blockId, IntConsumer consumer, SbnBounds child) throws IOException {
    try (RecordCursor reader = blocks.readerAt(blockOffset(blockId))) {
      int readId = reader.readIntBigEndian();
      int recordLength = reader.readIntBigEndian();
      int pairs = recordLength / 4;
      if (blockId != readId) {
        throw new IllegalStateException();
      }
      int recordsRead = 0;
      while (recordsRead < pairs) {
        // Entries store bounds in the order maxX, maxY, minX, minY.
        int maxX = reader.readUnsignedByte();
        int maxY = reader.readUnsignedByte();
        int minX = reader.readUnsignedByte();
        int minY = reader.readUnsignedByte();

        int record = reader.readIntBigEndian() - 1;
        assert (minX >= child.minX && minY >= child.minY && maxX <= child.maxX && maxY <= child.maxY);
        // intersectsRange takes maxX, minX, maxY, minY in that order, unlike the read order.
        if (query.intersectsRange(maxX, minX, maxY, minY)) {
          consumer.accept(record);
        }

        recordsRead++;
      }

      return pairs;
    }
  }

  /**
   * Counting twin of collectNode. Fully covered subtrees are totalled from nodeCount alone,
   * without reading blocks.
   */
  private int countNode(SbnBounds query, int nodeIndex, int depth, SbnBounds nodeBounds) throws IOException {
    int count = 0;
    if (!nodeBounds.intersects(query)) {
      return 0;
    }

    if (nodeIndex >= nodeBlock.length) {
      return count;
    }

    if (query.contains(nodeBounds)) {
      return countAll(nodeIndex, depth);
    }

    int firstBlock = nodeBlock[nodeIndex];
    int blockLen = nodeCount[nodeIndex];
    int records = 100;
    // Assumes 100 entries per block: a node with 250 entries reads blocks firstBlock to
    // firstBlock+2. With 0 entries lastBlock precedes firstBlock, so nothing is read.
    int lastBlock = firstBlock + (blockLen - 1) / records;
    if (firstBlock >= 2 && blockLen > 0) {
      for (int i = firstBlock; i <= lastBlock; i++) {
        count += countBlock(query, i, nodeBounds);
      }
    }

    if (depth < MAX_DEPTH) {
      SbnBounds[] split = nodeBounds.split(depth);
      count += countNode(query, nodeIndex * 2 + 1, depth + 1, split[1]);
      count += countNode(query, nodeIndex * 2 + 2, depth + 1, split[0]);
    }

    return count;
  }

  /**
   * Returns only the matching entries, not the block size. The caller's loop is bounded by
   * lastBlock instead.
   */
  private int countBlock(SbnBounds query, int blockIndex, SbnBounds child) throws IOException {
    try (RecordCursor reader = blocks.readerAt(blockOffset(blockIndex))) {
      int readId = reader.readIntBigEndian();
      int recordLength = reader.readIntBigEndian();
      int pairs = recordLength / 4;
      if (blockIndex != readId) {
        throw new IllegalStateException();
      }
      int count = 0;
      int recordsRead = 0;
      while (recordsRead < pairs) {
        int maxX = reader.readUnsignedByte();
        int maxY = reader.readUnsignedByte();
        int minX = reader.readUnsignedByte();
        int minY = reader.readUnsignedByte();

        int record = reader.readIntBigEndian() - 1;
        assert (minX >= child.minX && minY >= child.minY && maxX <= child.maxX && maxY <= child.maxY);
        if (query.intersectsRange(maxX, minX, maxY, minY)) {
          count += 1;
        }

        recordsRead++;
      }

      return count;
    }
  }

  /**
   * Sums the stored entry counts of this node and its descendants down to MAX_DEPTH, without
   * touching the data source.
   */
  private int countAll(int nodeIndex, int depth) {
    if (nodeIndex >= nodeBlock.length) {
      return 0;
    }

    int sum = nodeCount[nodeIndex];
    if (depth < MAX_DEPTH) {
      sum += countAll(nodeIndex * 2 + 1, depth + 1);
      sum += countAll(nodeIndex * 2 + 2, depth + 1);
    }
    return sum;
  }

  /**
   * Central range check for block IDs, including negative ones that the constructor let through.
   */
  private int blockOffset(int blockId) {
    require(blockId >= 0 && blockId < blockOffsets.length, "SBN file refers to block " + blockId + ", which is not in the index.");
    return blockOffsets[blockId];
  }

  /**
   * All validation failures surface as IllegalStateException with the given message.
   */
  private static void require(boolean test, String message) {
    if (!test) {
      throw new IllegalStateException(message);
    }
  }

}
