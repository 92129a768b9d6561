/*
 * Answers spatial queries over a shapefile's .sbn/.sbx index pair and returns zero-based record
 * numbers. The constructor reads the .sbx header for the data extent and a table of bin byte
 * offsets. It then reads the .sbn node table, which gives each node of an implicit binary tree its
 * first bin and its shape count; children of node n are 2n+1 and 2n+2, and the root covers the 0
 * to 255 grid on both axes. Queries map their bounds into that grid, prune nodes whose cells miss
 * it, take whole subtrees that lie inside it, and otherwise test each bin entry's box. Results
 * come eagerly through a consumer or lazily through a non-splitting spliterator, and both the
 * reader and a lazy stream must be closed.
 */
package com.luciad.format.shp;

import com.luciad.internal.io.TLinIOUtil;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.Spliterator;
import java.util.function.IntConsumer;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

/**
 * Utility class to read SPB spatial index (<tt>.sbn</tt>) for SHP files.
 */
final class SbnIndexReader implements AutoCloseable {
  /**
   * Maximum depth of the tree in the index.
   */
  private static final int MAX_DEPTH = 16;

  /**
   * Picks lon/lat or XYZ bounds in getBounds, and in forEachRecord and recordIds routes queries
   * through bounds.intersect with a HashSet that drops duplicate ids.
   */
  private final boolean fGeodetic;
  /**
   * Record count from the .sbx header; the constructor requires the .sbn header to agree, and
   * isValid uses it as the exclusive upper limit for record ids.
   */
  private final int fRecordCount;
  /**
   * Indexed by node id: the node's first bin id, where a value below 2 means the node has no bins.
   */
  private final int[] nodeBinIds;
  /**
   * Indexed by node id: the total entries over the node's consecutive bins; traversals stop
   * reading bins once the bin headers' counts add up to it.
   */
  private final int[] nodeShapeCounts;
  /**
   * Byte offsets into the .sbn, indexed by bin id; entries 0 and 1 are never filled because the
   * .sbx table starts at bin 2.
   */
  private final int[] binOffsets;
  private final TLcdSHPBoundsUtil.DoubleBounds bounds;
  /**
   * Opened last in the constructor, so a failed header check leaves no open reader behind; every
   * bin read is a view of it.
   */
  private ILcdRandomAccessReader reader;

  /**
   * Opens the pair non-geodetic and without a record count check, then visits every record within
   * the full extent and requires each id to lie in 0 to fRecordCount-1. Any Throwable yields
   * false, including a failed header check, an I/O error, or an assertion error when assertions
   * are enabled; try-with-resources closes the reader either way.
   */
  public static boolean isValid(String sbnFile, String sbxFile, ILcdRandomAccessReader.Mode aFileReaderMode) {
    try (SbnIndexReader sbn = open(sbnFile, sbxFile, -1, false, aFileReaderMode)) {
      sbn.forEachRecord(
              sbn.getBounds(),
              i -> require(i >= 0 && i < sbn.fRecordCount, "SBN file [" + sbnFile + "] contains unexpected record ID's. The file might be corrupted.")
      );
      return true;
    } catch (Throwable aE) {
      return false;
    }
  }

  /**
   * Opens an SPB reader with the given file name.
   * @param sbnFileName The name of the file containing the spatial index, typically ending in ".sbn".
   * @param sbxFileName The name of the file containing supplementary information for the spatial index, typically ending in ".sbx".
   */
  public static SbnIndexReader open(String sbnFileName, String sbxFileName, int aRecordCount, boolean aGeodetic, ILcdRandomAccessReader.Mode aFileReaderMode) throws IOException {
    return new SbnIndexReader(sbnFileName, sbxFileName, aRecordCount, aGeodetic, aFileReaderMode);
  }

  private SbnIndexReader(String sbnFileName, String sbxFileName, int aRecordCount, boolean aGeodetic, ILcdRandomAccessReader.Mode aFileReaderMode) throws IOException {
    fGeodetic = aGeodetic;

    try (
            InputStream sbxStream = Files.newInputStream(Paths.get(sbxFileName));
            BufferedInputStream sbxBuffered = new BufferedInputStream(sbxStream, 256 * 1024);
    ) {
      TLcdDataInputStream sbxData = new TLcdDataInputStream(sbxBuffered);
      // The header fields read below take 108 bytes in all: the file code, five skipped ints, the
      // length, the record count, eight doubles of which the first four are the extent, two
      // skipped ints and recLen. The bin table follows directly after.
      int fileCode = sbxData.readBIInt();
      require(fileCode == 9994, "SBX file [" + sbxFileName + "] has incorrect file code in header. Expected 9994, but was " + fileCode + ".");
      sbxData.readBIInt();
      sbxData.readBIInt();
      sbxData.readBIInt();
      sbxData.readBIInt();
      sbxData.readBIInt();
      int fileLength = sbxData.readBIInt();
      // The length is stored in units of two bytes; doubling gives bytes, e.g. 70 becomes 140.
      fileLength = fileLength*2;
      int numRecords = sbxData.readBIInt();
      double minX = sbxData.readBIDouble();
      double minY = sbxData.readBIDouble();
      double maxX = sbxData.readBIDouble();
      double maxY = sbxData.readBIDouble();
      sbxData.readBIDouble();
      sbxData.readBIDouble();
      sbxData.readBIDouble();
      sbxData.readBIDouble();
      sbxData.readBIInt();
      sbxData.readBIInt();
      int recLen = sbxData.readBIInt();
      recLen = recLen*2 / 4;

      long sbxFileSize = new File(sbxFileName).length();
      // A header length below 100 bytes is replaced by the real file size; any larger header
      // length must still fit within the file.
      if (fileLength < 100) {
        fileLength = Math.toIntExact(sbxFileSize);
      }
      require(fileLength <= sbxFileSize, "SBX file [" + sbxFileName + "] has invalid file length " + fileLength + " in header. The file is only " + sbxFileSize + " bytes long.");

      fRecordCount = numRecords;

      // Each table entry after the 108-byte header is two ints (8 bytes), and bin ids start at 2.
      // For example, a 140-byte file gives (140-108)/8 = 4 entries and a binCount of 6, covering
      // bins 2 to 5.
      int binCount = (fileLength - 108) / 8;
      binCount += 2; // Empty bins
      binOffsets = new int[binCount];

      // Reads entries until the stream position reaches the byte length, giving each entry the
      // next bin id counting up from 2.
      for (int binId = 2; sbxData.getPosition() < fileLength; ++binId) {
        int offset = sbxData.readBIInt();
        int recLen2 = sbxData.readBIInt();
        // Offsets are in two-byte units too; doubling turns them into the byte offsets passed to
        // reader.createView.
        offset = offset*2;
        recLen2 /= 4;

        // Guards the array write in case the table runs past the entry count derived from the
        // length.
        require(binId < binOffsets.length, "SBX file [" + sbxFileName + "] contains more bins than expected. The file might be corrupted.");
        binOffsets[binId] = offset;
      }

      require(minX <= maxX, "Invalid bounds in SBX file [" + sbxFileName + "]: min X = " + minX + " and max X = " + maxX + ".");
      require(minY <= maxY, "Invalid bounds in SBX file [" + sbxFileName + "]: min Y = " + minY + " and max Y = " + maxY + ".");
      // The extent is validated before it is stored, since it drives the mapping of every query
      // into the grid.
      bounds = new TLcdSHPBoundsUtil.DoubleBounds(minX, maxX, minY, maxY, fGeodetic);
    }

    try (
            InputStream sbnStream = Files.newInputStream(Paths.get(sbnFileName));
            BufferedInputStream sbnBuffered = new BufferedInputStream(sbnStream, 256 * 1024);
    ) {
      TLcdDataInputStream sbnData = new TLcdDataInputStream(sbnBuffered);
      int fileCode = sbnData.readBIInt();
      require(fileCode == 9994, "SBN file [" + sbnFileName + "] has incorrect file code in header. Expected 9994, but was " + fileCode + ".");
      sbnData.readBIInt();
      sbnData.readBIInt();
      sbnData.readBIInt();
      sbnData.readBIInt();
      sbnData.readBIInt();
      int fileLength = sbnData.readBIInt();
      fileLength = fileLength*2;
      int numRecords = sbnData.readBIInt();
      sbnData.readBIDouble();
      sbnData.readBIDouble();
      sbnData.readBIDouble();
      sbnData.readBIDouble();
      sbnData.readBIDouble();
      sbnData.readBIDouble();
      sbnData.readBIDouble();
      sbnData.readBIDouble();
      sbnData.readBIInt();
      sbnData.readBIInt();
      int recLen = sbnData.readBIInt();
      // The node table is taken to hold recLen/4 entries of two ints each. The check is done in
      // long to avoid int overflow, and it keeps a corrupt header from sizing the arrays beyond
      // what the file could hold.
      recLen = recLen / 4;
      long sbnFileSize = Files.size(Paths.get(sbnFileName));
      require(recLen >= 0 && (long) recLen * 8 <= sbnFileSize, "SBN file [" + sbnFileName + "] has invalid record length " + recLen + " in header.");

      require(numRecords == fRecordCount, "SBX [" + sbxFileName + "] and SBN file [" + sbnFileName + "] have different record counts in their headers. " +
              "SBX has " + fRecordCount + " records, while SBN file has " + numRecords);
      // Entries are stored in file order, so array position equals node id in the implicit tree.
      nodeBinIds = new int[recLen];
      nodeShapeCounts = new int[recLen];

      for (int i = 0, nodeId = 0; i < recLen; ++i) {
        int binId = sbnData.readBIInt();
        int numFeat = sbnData.readBIInt();

        // Runs only with assertions enabled; otherwise a bad bin id surfaces later in binOffset.
        assert binId < binOffsets.length;
        nodeBinIds[nodeId] = binId;
        nodeShapeCounts[nodeId] = numFeat;
        nodeId++;
      }
    }

    // A negative aRecordCount, as isValid passes, skips this check.
    require(aRecordCount < 0 || fRecordCount == aRecordCount, "SBN file [" + sbnFileName + "] has incorrect amount of records." + "Expected " + aRecordCount + " but was " + fRecordCount + ".");
    reader = ILcdRandomAccessReader.open(sbnFileName, aFileReaderMode);
  }

  @Override
  public void close() {
    reader = TLinIOUtil.closeQuietly(reader);
  }

  public ILcdBounds getBounds() {
    // Converts min/max into origin plus size with zero height; for example, minX 2 and maxX 10
    // give x 2 and width 8.
    if (fGeodetic) {
      return new TLcdLonLatHeightBounds(bounds.minX, bounds.minY, 0, bounds.maxX - bounds.minX, bounds.maxY - bounds.minY, 0);
    } else {
      return new TLcdXYZBounds(bounds.minX, bounds.minY, 0, bounds.maxX - bounds.minX, bounds.maxY - bounds.minY, 0);
    }
  }

  /**
   * Returns a stream of shape record numbers in the given bounds.
   *
   * @param aBounds The bounds to find IDs in.
   */
  public IntStream recordIds(ILcdBounds aBounds) {
    try {
      // Each part returned by bounds.intersect is mapped and searched from the root with the full
      // 0 to 255 cell. Ids are gathered in a HashSet so that a record reached through more than
      // one part appears once; this path builds the whole result before streaming.
      if(fGeodetic) {
        Set<Integer> ids = new HashSet<>();
        for (ILcdBounds part : bounds.intersect(aBounds)) {
          searchNode(bounds.map(part, true), 0, 0, new TLcdSHPBoundsUtil.SbnBounds(0, 255, 0, 255), ids::add);
        }
        return ids.stream().mapToInt(Integer::intValue);
      } else {
        // Ids are produced lazily here. The spliterator holds an open bin view, so the stream must
        // be closed (onClose) or run to its end, where advanceBin also closes the view.
        SpatialIndexSpliterator spliterator = new SpatialIndexSpliterator(bounds.map(aBounds, true));
        return StreamSupport.intStream(spliterator, false).onClose(spliterator::close);
      }
    } catch (IOException aE) {
      throw new IllegalStateException(aE);
    }
  }

  public void forEachRecord(ILcdBounds aBounds, IntConsumer handler) {
    try {
      // Geodetic queries collect into a set first so the handler sees each id once. Planar queries
      // call the handler during the search itself, so an I/O failure can arrive after some ids
      // were already delivered.
      if(fGeodetic) {
        Set<Integer> ids = new HashSet<>();
        for (ILcdBounds part : bounds.intersect(aBounds)) {
          searchNode(bounds.map(part, true), 0, 0, new TLcdSHPBoundsUtil.SbnBounds(0, 255, 0, 255), ids::add);
        }
        ids.forEach(handler::accept);
      } else {
        searchNode(bounds.map(aBounds, true), 0, 0, new TLcdSHPBoundsUtil.SbnBounds(0, 255, 0, 255), handler);
      }
    } catch (IOException aE) {
      throw new IllegalStateException(aE);
    }
  }

  public int countRecords(ILcdBounds aBounds) {
    try {
      // Counts without the geodetic split used by the other queries; subtrees fully inside the
      // search area are counted from header counts, without reading their bins.
      return countMatches(bounds.map(aBounds, true), 0, 0, new TLcdSHPBoundsUtil.SbnBounds(0, 255, 0, 255));
    } catch (IOException aE) {
      throw new IllegalStateException(aE);
    }
  }

  /**
   * The checks run in order. Past the node table the branch ends, and a cell that misses the
   * search area is pruned. A cell inside it hands the whole subtree to collectNode with no
   * per-entry test. Otherwise the node's own bins are tested entry by entry and both children are
   * searched.
   */
  private void searchNode(TLcdSHPBoundsUtil.SbnBounds searchBounds, int nodeId, int level, TLcdSHPBoundsUtil.SbnBounds nodeBounds, IntConsumer handler) throws IOException {
    if (nodeId >= nodeBinIds.length) {
      return;
    }

    if (!searchBounds.intersects(nodeBounds)) {
      // We're not relevant at all!
      return;
    }

    if (searchBounds.contains(nodeBounds)) {
      // Our subtree is entirely relevant, no need to search deeper!
      collectNode(nodeId, level, handler);
      return;
    }

    // Search through the list of bins
    int binId = nodeBinIds[nodeId];
    int shapeCount = nodeShapeCounts[nodeId];
    int endBinId = binId + shapeCount / 100;
    int testedFeatures = 0;
    if (binId >= 2 && shapeCount > 0) {
      // A node's bins are consecutive, so the loop reads the next bin until the entry counts in
      // the bin headers add up to shapeCount; for example, 250 shapes might span bins of 100, 100
      // and 50.
      while (testedFeatures != shapeCount) {
        testedFeatures += readBinMatches(searchBounds, binId, handler, nodeBounds);
        binId++;
      }
    }

    // Traverse through the tree
    if (level < MAX_DEPTH) {
      // Index 1 of the split goes to child 2n+1 and index 0 to child 2n+2. The same pairing is
      // used in countMatches and in the spliterator, so cells stay matched to the file's node ids.
      // Recursion stops at MAX_DEPTH even if the table holds more nodes.
      TLcdSHPBoundsUtil.SbnBounds[] bottomLeftTopRight = nodeBounds.split(level);
      searchNode(searchBounds, nodeId * 2 + 1, level + 1, bottomLeftTopRight[1], handler);
      searchNode(searchBounds, nodeId * 2 + 2, level + 1, bottomLeftTopRight[0], handler);
    }
  }

  /**
   * Reports every entry of the node and all its descendants, depth-first with 2n+1 before 2n+2,
   * reading bins as searchNode does but with no bounds test.
   */
  private void collectNode(int nodeId, int level, IntConsumer handler) throws IOException {
    if (nodeId >= nodeBinIds.length) {
      return;
    }

    int binId = nodeBinIds[nodeId];
    int shapeCount = nodeShapeCounts[nodeId];

    int testedFeatures = 0;
    if (binId >= 2 && shapeCount > 0) {
      while (testedFeatures != shapeCount) {
        testedFeatures += readBin(binId, handler);
        binId++;
      }
    }

    // Traverse through the tree
    if (level < MAX_DEPTH) {
      collectNode(nodeId*2+1, level+1, handler);
      collectNode(nodeId*2+2, level+1, handler);
    }
  }

  /**
   * The bin header holds the bin's id, which must match the requested one, and a value that
   * divided by 4 gives the number of 8-byte entries. Each entry is four unsigned bytes of grid box
   * followed by a one-based record number, which is made zero-based before it reaches the handler.
   * The entry count is returned so callers know when a node's bins are used up.
   */
  private int readBin(int binId, IntConsumer handler) throws IOException {
    try (ILcdRandomAccessReader.View sbnBin = reader.createView(binOffset(binId))) {
      int binId2 = sbnBin.readBIInt();
      int featureCount = sbnBin.readBIInt() / 4;

      if (binId != binId2) {
        throw new IllegalStateException();
      }

      for (int i = 0; i < featureCount; ++i) {
        int fMinX = sbnBin.readUnsignedByte();
        int fMinY = sbnBin.readUnsignedByte();
        int fMaxX = sbnBin.readUnsignedByte();
        int fMaxY = sbnBin.readUnsignedByte();
        int shpRecNum = sbnBin.readBIInt();
        --shpRecNum;

        assert shpRecNum >= 0 && shpRecNum < fRecordCount;
        handler.accept(shpRecNum);
      }

      return featureCount;
    }
  }

  /**
   * Only entries whose box overlaps the search bounds reach the handler. The method still returns
   * all entries read, not the matches, because searchNode sums that value against the node's
   * shapeCount.
   */
  private int readBinMatches(TLcdSHPBoundsUtil.SbnBounds searchBounds, int binId, IntConsumer handler, TLcdSHPBoundsUtil.SbnBounds nodeBounds) throws IOException {
    try (ILcdRandomAccessReader.View sbnBin = reader.createView(binOffset(binId))) {
      int binId2 = sbnBin.readBIInt();
      int featureCount = sbnBin.readBIInt() / 4;

      if (binId != binId2) {
        throw new IllegalStateException();
      }

      for (int i = 0; i < featureCount; ++i) {
        int fMinX = sbnBin.readUnsignedByte();
        int fMinY = sbnBin.readUnsignedByte();
        int fMaxX = sbnBin.readUnsignedByte();
        int fMaxY = sbnBin.readUnsignedByte();
        int shpRecNum = sbnBin.readBIInt();
        --shpRecNum;

        // Each entry's box is expected to overlap the cell of the node owning the bin; this is
        // checked only with assertions enabled.
        assert fMaxX >= nodeBounds.minX && fMaxY >= nodeBounds.minY && fMinX <= nodeBounds.maxX && fMinY <= nodeBounds.maxY;
        if (searchBounds.intersectsRange(fMinX, fMaxX, fMinY, fMaxY)) {
          handler.accept(shpRecNum);
        }
      }

      return featureCount;
    }
  }

  /**
   * Mirrors searchNode but sums counts. The intersection test comes before the table-length test
   * here; both return 0, so the order does not change the result.
   */
  private int countMatches(TLcdSHPBoundsUtil.SbnBounds searchBounds, int nodeId, int level, TLcdSHPBoundsUtil.SbnBounds nodeBounds) throws IOException {
    if (!searchBounds.intersects(nodeBounds)) {
      // We're not relevant at all!
      return 0;
    }

    if (nodeId >= nodeBinIds.length) {
      return 0;
    }

    if (searchBounds.contains(nodeBounds)) {
      // Our subtree is entirely relevant, no need to search deeper!
      return countAllShapes(nodeId, level);
    }

    // Search through the list of bins
    int binId = nodeBinIds[nodeId];
    int shapeCount = nodeShapeCounts[nodeId];
    int hitCount = 0;

    if (binId >= 2 && shapeCount > 0) {
      // The bin range assumes at most 100 entries per bin instead of reading bin headers. A
      // shapeCount of 250 gives endBinId = binId + 249/100 = binId + 2, i.e. three bins, while 100
      // gives one.
      int endBinId = binId + (shapeCount - 1) / 100;
      for (int id = binId; id <= endBinId; ++id) {
        hitCount += countBinMatches(searchBounds, id, nodeBounds);
      }
    }

    // Traverse through the tree
    if (level < MAX_DEPTH) {
      TLcdSHPBoundsUtil.SbnBounds[] bottomLeftTopRight = nodeBounds.split(level);
      hitCount += countMatches(searchBounds, nodeId * 2 + 1, level + 1, bottomLeftTopRight[1]);
      hitCount += countMatches(searchBounds, nodeId * 2 + 2, level + 1, bottomLeftTopRight[0]);
    }

    return hitCount;
  }

  /**
   * Returns the number of matching entries, unlike readBinMatches, which returns the number of
   * entries read.
   */
  private int countBinMatches(TLcdSHPBoundsUtil.SbnBounds searchBounds, int binId, TLcdSHPBoundsUtil.SbnBounds nodeBounds) throws IOException {
    try (ILcdRandomAccessReader.View sbnBin = reader.createView(binOffset(binId))) {
      int binId2 = sbnBin.readBIInt();
      int featureCount = sbnBin.readBIInt() / 4;

      if (binId != binId2) {
        throw new IllegalStateException();
      }

      int hitCount = 0;
      for (int i = 0; i < featureCount; ++i) {
        int fMinX = sbnBin.readUnsignedByte();
        int fMinY = sbnBin.readUnsignedByte();
        int fMaxX = sbnBin.readUnsignedByte();
        int fMaxY = sbnBin.readUnsignedByte();
        int shpRecNum = sbnBin.readBIInt();
        --shpRecNum;

        assert fMaxX >= nodeBounds.minX && fMaxY >= nodeBounds.minY && fMinX <= nodeBounds.maxX && fMinY <= nodeBounds.maxY;
        if (searchBounds.intersectsRange(fMinX, fMaxX, fMinY, fMaxY)) {
          ++hitCount;
        }
      }

      return hitCount;
    }
  }

  /**
   * Sums the header shape counts of a subtree down to MAX_DEPTH without reading any bin, so the
   * result rests on the .sbn node table alone.
   */
  private int countAllShapes(int nodeId, int level) {
    if (nodeId >= nodeBinIds.length) {
      return 0;
    }

    int shapeCount = nodeShapeCounts[nodeId];

    // Traverse through the tree
    if (level < MAX_DEPTH) {
      shapeCount += countAllShapes(nodeId*2+1, level+1);
      shapeCount += countAllShapes(nodeId*2+2, level+1);
    }

    return shapeCount;
  }

  /**
   * Every bin read goes through here. A bin id from a corrupt node table, or one stepped past the
   * end while walking a node's bins, fails with a message instead of an array error.
   */
  private int binOffset(int binId) {
    require(binId >= 0 && binId < binOffsets.length, "SBN file refers to unknown bin " + binId + ". The file might be corrupted.");
    return binOffsets[binId];
  }

  private static void require(boolean test, String errorMessage) {
    if (!test) {
      throw new IllegalStateException(errorMessage);
    }
  }

  /**
   * Pulls matching ids one at a time for the planar recordIds stream. It keeps a stack of nodes
   * still to visit, the current node's progress through its entries, and an open view positioned
   * on the next entry of the current bin. Unlike searchNode, it never takes the whole-subtree
   * shortcut, so every entry of every visited node is tested.
   */
  private class SpatialIndexSpliterator implements AutoCloseable, Spliterator.OfInt {
    private final TLcdSHPBoundsUtil.SbnBounds searchBounds;
    private SpatialIndexSpliterator.Node currentNode;
    /**
     * nodeShapeCount and nodeShapesSeen track the current node across its consecutive bins;
     * binShapeCount and binShapeIndex track the bin open in binView.
     */
    private int nodeShapeCount;
    private int nodeShapesSeen;
    private int binId;
    private int binShapeCount;
    private int binShapeIndex;
    private ILcdRandomAccessReader.View binView;

    /**
     * A pending node with its id, depth and grid cell, so its children can be split and filtered
     * when it is popped.
     */
    private class Node {
      public int nodeId;
      public int level;
      public TLcdSHPBoundsUtil.SbnBounds bounds;
      
      Node(int aNodeId, int aLevel, TLcdSHPBoundsUtil.SbnBounds aBounds) {
        nodeId = aNodeId;
        level = aLevel;
        bounds = aBounds;
      }
    }
    
    /**
     * Used as a stack through addFirst and removeFirst, which makes the walk depth-first.
     */
    private final Deque<Node> pendingNodes = new ArrayDeque<>(8);

    private SpatialIndexSpliterator(TLcdSHPBoundsUtil.SbnBounds aSearchBounds) {
      searchBounds = aSearchBounds;
      // The root is queued even if it misses the search area; only children are filtered before
      // being pushed. The call to advanceBin then positions on the first node with bins, or ends
      // the traversal at once.
      pendingNodes.add(new SpatialIndexSpliterator.Node(0, 0, new TLcdSHPBoundsUtil.SbnBounds(0, 255, 0, 255)));
      try {
        advanceBin();
      } catch (IOException aE) {
        throw new IllegalStateException(aE);
      }
    }
    @Override
    public void close() {
      binView = TLinIOUtil.closeQuietly(binView);
    }

    @Override
    public OfInt trySplit() {
      // Returning null keeps the stream sequential, since all progress lives in this object's
      // mutable state.
      return null;
    }

    @Override
    public boolean tryAdvance(IntConsumer action) {
      try {
        Integer next = nextId();
        if (next == null) {
          return false;
        } else {
          action.accept(next);
          return true;
        }
      } catch (IOException aE) {
        throw new IllegalStateException(aE);
      }
    }

    @Override
    public long estimateSize() {
      // Long.MAX_VALUE signals an unknown size under the Spliterator contract.
      return Long.MAX_VALUE;
    }

    @Override
    public int characteristics() {
      return Spliterator.IMMUTABLE | Spliterator.DISTINCT | Spliterator.ORDERED;
    }

    
    /**
     * Drains the current node's bins and moves on to the next node with bins whenever they yield
     * nothing more; returns null once advanceBin has emptied the stack.
     */
    private Integer nextId() throws IOException {
      while (currentNode != null) {
        Integer v = nextFromBin();
        if (v != null) {
          return v;
        }
        advanceBin();
      }
      return null;
    }

    /**
     * Pops nodes until one has a first bin id of 2 or more, pushing each popped node's existing,
     * intersecting children along the way. Child 2n+1 is pushed before 2n+2, so 2n+2 is popped
     * first, the reverse of searchNode's order. With the stack empty it resets all state and
     * closes the view; otherwise it opens the node's first bin and checks its header id.
     */
    private void advanceBin() throws IOException {
      do {
        if (pendingNodes.isEmpty()) {
          currentNode = null;
          nodeShapeCount = 0;
          nodeShapesSeen = 0;
          binId = -1;
          binShapeCount = 0;
          binShapeIndex = 0;
          binView = TLinIOUtil.closeQuietly(binView);
          return;
        }
        currentNode = pendingNodes.removeFirst();
        if (currentNode.level < MAX_DEPTH) {
          TLcdSHPBoundsUtil.SbnBounds[] bottomLeftTopRight = currentNode.bounds.split(currentNode.level);
          if (currentNode.nodeId * 2 + 1 < nodeBinIds.length && searchBounds.intersects(bottomLeftTopRight[1])) {
            pendingNodes.addFirst(new Node(currentNode.nodeId * 2 + 1, currentNode.level + 1, bottomLeftTopRight[1]));
          }
          if (currentNode.nodeId * 2 + 2 < nodeBinIds.length && searchBounds.intersects(bottomLeftTopRight[0])) {
            pendingNodes.addFirst(new Node(currentNode.nodeId * 2 + 2, currentNode.level + 1, bottomLeftTopRight[0]));
          }
        }
        nodeShapeCount = nodeShapeCounts[currentNode.nodeId];
        nodeShapesSeen = 0;
        binId = nodeBinIds[currentNode.nodeId];
      } while (binId < 2 );

      // The previous view is closed first, so at most one view is open at a time.
      binView = TLinIOUtil.closeQuietly(binView);
      binView = reader.createView(binOffset(binId));
      int binId2 = binView.readBIInt();
      binShapeCount = binView.readBIInt() / 4;
      binShapeIndex = 0;
      if (binId != binId2) {
        throw new IllegalStateException();
      }

    }

    /**
     * When a bin yields no more matches, its entry count is added to nodeShapesSeen. The node is
     * finished once that reaches nodeShapeCount; otherwise the next consecutive bin is opened. For
     * example, with 150 entries, a 100-entry bin leaves 50 to go and bin binId+1 is opened.
     */
    private Integer nextFromBin() throws IOException {
      while(true) {
        Integer v = nextMatchInBin();
        if (v != null) {
          return v;
        }
        nodeShapesSeen += binShapeCount;
        if (nodeShapesSeen >= nodeShapeCount) {
          return null;
        }
        binId++;
        binView = TLinIOUtil.closeQuietly(binView);
        binView = reader.createView(binOffset(binId));
        int binId2 = binView.readBIInt();
        binShapeCount = binView.readBIInt() / 4;
        binShapeIndex = 0;
        if (binId != binId2) {
          throw new IllegalStateException();
        }
      }
    }

    /**
     * binShapeIndex is advanced before reading, so it always counts the entries consumed from
     * binView. Non-matching entries are skipped, and null means the bin is exhausted.
     */
    private Integer nextMatchInBin() throws IOException {
      while (binShapeIndex < binShapeCount) {
        binShapeIndex++;
        int fMinX = binView.readUnsignedByte();
        int fMinY = binView.readUnsignedByte();
        int fMaxX = binView.readUnsignedByte();
        int fMaxY = binView.readUnsignedByte();
        int shpRecNum = binView.readBIInt();
        --shpRecNum;
        if (searchBounds.intersectsRange(fMinX, fMaxX, fMinY, fMaxY)) {
          return shpRecNum;
        }
      }
      return null;
    }
  }

}
