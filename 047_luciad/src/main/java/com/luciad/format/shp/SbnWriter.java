package com.luciad.format.shp;

import com.luciad.internal.util.FormatUtil;
import com.luciad.io.EndianDataOutput;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.Bounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Spliterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Writer for the spatial bin index of a SHP file: the SBN file and its SBX index file.
 * <p/>
 * The bounds of the records are encoded as bytes and distributed over a binary tree of nodes.
 * A node is split in two when it holds more than 8 records, up to a depth of 16. Before writing,
 * the tree is compacted and the records of each node are grouped in bins of at most 100 records.
 * The SBX file holds the offset and size of each bin in the SBN file.
 */
final class SbnWriter {
  /**
   * Depth limit used while records are added; write() lowers maxDepth to a value between 2 and 16
   * before compacting.
   */
  private static final int DEFAULT_MAX_DEPTH = 16;

  /**
   * Logs under the decoder's class, so SBN messages share the decoder's logger configuration.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdSHPModelDecoder2.class);

  private final String sourceName;
  private final BoundsEncoder encoder;
  private final TreeNode rootNode;
  /**
   * Read by TreeNode.compact; records of children at or below this depth are pulled up into their
   * parent.
   */
  int maxDepth;

  private int recordCount;

  /**
   * String is used as source name only.
   *
   * @param sourceName used in log messages.
   * @param max the maximum extent of the shape, for converting double to byte.
   * @param signed passed on to the bounds encoder.
   */
  public SbnWriter(String sourceName, Bounds max, boolean signed) {
    this.sourceName = sourceName;
    this.maxDepth = DEFAULT_MAX_DEPTH;
    this.recordCount = 0;

    // The encoder maps each double bounds to byte coordinates within max; its min and max are
    // written in both headers.
    this.encoder = BoundsEncoderFactory.create(max, signed);

    // create fRoot (top) node
    this.rootNode = new TreeNode(this, 0, 0, new SbnBounds(0, 0xff, 0, 0xff));
  }

  /**
   * Compacts the tree, then writes the SBX and SBN files; both streams are closed here. Call once,
   * after all records are added, since compacting changes the tree.
   */
  public void write(OutputStream sbnOut, OutputStream sbxOut) throws IOException {
    // First compact the nodes. Some will be fused and their children are added to the parent
    {
      // Smallest depth, from 2 up to 16, at which (2^depth - 1) nodes of 8 records can hold all records.
      int suggestedDepth = 2;
      // Example: 100 records give depth 4, because 3 levels hold only (8-1)*8 = 56 records while 4
      // hold (16-1)*8 = 120.
      while (suggestedDepth < DEFAULT_MAX_DEPTH && recordCount > ((1 << suggestedDepth) - 1) * 8) {
        ++suggestedDepth;
      }
      this.maxDepth = suggestedDepth;
    }
    rootNode.compact();

    // Get nodes in index order.
    // Notice that not all nodes are guaranteed to exist, some may have been compacted.
    List<TreeNode> nodes = rootNode.getNodes();
    // Nodes are numbered as in a heap (children 2i+1 and 2i+2), so the largest index gives the
    // node count used below.
    nodes.sort(Comparator.comparingLong(treeNode -> treeNode.nodeIndex));
    assert (this.recordCount == nodes.stream().mapToInt(node -> node.records.size()).sum());
    // Throws NoSuchElementException never, since the root is always collected; with zero records
    // this is 0.
    int lengthOfLargestNode = nodes.stream().mapToInt(node -> node.records.size()).max().getAsInt();
    // Counts every slot up to the last node, including compacted ones, which get zero entries in
    // the SBN node table.
    int numBinsOverall = nodes.get(nodes.size() - 1).nodeIndex + 1;

    // Collect bins and add index.
    List<LeafBlock> leafBlocks = rootNode.getLeafBlocks();
    // Bin ids follow pre-order collection, but offsets follow node order, so both orders are
    // needed.
    leafBlocks.sort(Comparator.comparingLong(leafBlock -> leafBlock.index));
    List<LeafBlock> leafBlocksOfNodes = new ArrayList<>(leafBlocks);
    leafBlocksOfNodes.sort(Comparator.comparingLong((LeafBlock leafBlock) -> leafBlock.node.nodeIndex).
                                     thenComparingLong((LeafBlock leafBlock) -> leafBlock.index));

    // Write the SBX file.
    int n = 0;
    try (OutputStream o1 = sbxOut;
         BufferedOutputStream sbxFos = new BufferedOutputStream(o1, 1 << 18)) {
      final EndianDataOutput sbxOutput = new EndianDataOutput(sbxFos);
      {
        // We write the header.
        sbxOutput.writeIntBigEndian(0x270a);
        sbxOutput.writeIntBigEndian(0xcafebabe);
        sbxOutput.writeIntBigEndian(0);
        sbxOutput.writeIntBigEndian(0);
        sbxOutput.writeIntBigEndian(0);
        sbxOutput.writeIntBigEndian(0);
        // 100 bytes of header plus the 8-byte bins header plus 8 bytes per bin.
        int size = 108 + 8 * leafBlocksOfNodes.size();
        // Sizes are written in 16-bit words.
        sbxOutput.writeIntBigEndian(size / 2);
        sbxOutput.writeIntBigEndian(recordCount);

        sbxOutput.writeDoubleBigEndian(encoder.minX);
        sbxOutput.writeDoubleBigEndian(encoder.minY);
        sbxOutput.writeDoubleBigEndian(encoder.maxX);
        sbxOutput.writeDoubleBigEndian(encoder.maxY);
        sbxOutput.writeDoubleBigEndian(0.0);
        sbxOutput.writeDoubleBigEndian(0.0);
        sbxOutput.writeDoubleBigEndian(0.0);
        sbxOutput.writeDoubleBigEndian(0.0);

        sbxOutput.writeIntBigEndian(0);
        sbxOutput.writeIntBigEndian(100);
        int binsLengthInBytes = 4 + 8 * leafBlocksOfNodes.size();
        sbxOutput.writeIntBigEndian(binsLengthInBytes / 2);
      }
      // Assign the byte offset of each bin in the SBN file.
      int offsetBins = 108 + 8 * numBinsOverall;
      for (LeafBlock leafBlock : leafBlocksOfNodes) {
        leafBlock.offset = offsetBins;
        offsetBins += 8;
        offsetBins += leafBlock.records.size() * 8;
      }
      // SBX entries are written in bin id order, pointing at offsets assigned in node order.
      for (LeafBlock fixed : leafBlocks) {
        sbxOutput.writeIntBigEndian(fixed.offset / 2);
        int size = fixed.records.size() * 8;
        sbxOutput.writeIntBigEndian(size / 2);
        n += fixed.records.size();
      }

    }
    assert recordCount == n;

    int totalNumRecords = 0;
    try (OutputStream os = sbnOut;
         BufferedOutputStream bos = new BufferedOutputStream(os, 1 << 18);) {
      final EndianDataOutput writer = new EndianDataOutput(bos);
      writer.writeIntBigEndian(0x270a);
      writer.writeIntBigEndian(0xcafebabe);
      writer.writeIntBigEndian(0);
      writer.writeIntBigEndian(0);
      writer.writeIntBigEndian(0);
      writer.writeIntBigEndian(0);
      // Total length in 16-bit words: header, node table, bin headers and 8 bytes per record.
      writer.writeIntBigEndian((108
                                + 8 * numBinsOverall
                                + 8 * leafBlocksOfNodes.size()
                                + 8 * recordCount) / 2);
      writer.writeIntBigEndian(this.recordCount);

      writer.writeDoubleBigEndian(encoder.minX);
      writer.writeDoubleBigEndian(encoder.minY);
      writer.writeDoubleBigEndian(encoder.maxX);
      writer.writeDoubleBigEndian(encoder.maxY);
      writer.writeDoubleBigEndian(0.0);
      writer.writeDoubleBigEndian(0.0);
      writer.writeDoubleBigEndian(0.0);
      writer.writeDoubleBigEndian(0.0);

      writer.writeIntBigEndian(0);
      writer.writeIntBigEndian(1);
      writer.writeIntBigEndian((numBinsOverall * 8) / 2);

      int index = 0;
      // Relies on leafBlocksOfNodes being sorted by node index so each node's bins are
      // consecutive.
      for (int binIndex = 0; binIndex < numBinsOverall; ++binIndex) {
        // Write the first bin id and the record count of each node, or zeros for a node without bins.
        if (index >= leafBlocksOfNodes.size()) {
          writer.writeIntBigEndian(0);
          writer.writeIntBigEndian(0);
        } else if (leafBlocksOfNodes.get(index).node.nodeIndex > binIndex) {
          // Node has no bins.
          writer.writeIntBigEndian(0);
          writer.writeIntBigEndian(0);
        } else if (leafBlocksOfNodes.get(index).node.nodeIndex == binIndex) {
          // A node's entry holds its first bin id and its whole record count, not just that bin's
          // count.
          writer.writeIntBigEndian(leafBlocksOfNodes.get(index).index);
          writer.writeIntBigEndian(leafBlocksOfNodes.get(index).node.records.size());

          // Skip the remaining bins of this node.
          while (index < leafBlocksOfNodes.size() &&
                 leafBlocksOfNodes.get(index).node.nodeIndex == binIndex) {
            ++index;
          }
        } else {
          // Only reached if the sort order is broken.
          throw new IllegalStateException();
        }
      }

      for (LeafBlock fixed : leafBlocksOfNodes) {
        // Bin header followed by its records.
        writer.writeIntBigEndian(fixed.index);
        writer.writeIntBigEndian((8 * fixed.records.size()) / 2);
        for (IndexedRecord ssdiRecord : fixed.records) {
          writer.writeByte(ssdiRecord.minX);
          writer.writeByte(ssdiRecord.minY);
          writer.writeByte(ssdiRecord.maxX);
          writer.writeByte(ssdiRecord.maxY);
          writer.writeIntBigEndian(ssdiRecord.recordIndex);
          ++totalNumRecords;
        }
      }
      assert (this.recordCount == totalNumRecords);
    }

    LOGGER.debug("Wrote SBN file for " + sourceName + ", largest node has " + lengthOfLargestNode + " out of " +
                 recordCount + " (" + FormatUtil.formatPercentage(lengthOfLargestNode, recordCount, 1) + ". " +
                 numBinsOverall + " nodes, " +
                 leafBlocks.size() + " bins.");
  }

  /**
   * Record numbers are written as given; build passes them starting at 1, in SHP order.
   */
  public void add(int i, Bounds max) {
    ++recordCount;
    IndexedRecord ssdiRecord = new IndexedRecord(i, encoder.encode(max, false));
    // TreeNode.add always returns true, so this never throws.
    if (!rootNode.add(ssdiRecord))
    {
      throw new IllegalStateException("Cannot add to fRoot");
    }
  }

  /**
   * Builds the SBN/SBX files from the SHP/SHX file.
   *
   * @param shp file path of the source .shp file
   * @param shx file path of the source .shx file
   * @param sbn file path of the SBN file, to be created
   * @param sbx file path of the SBX file, to be created
   * @param signed passed on to the bounds encoder
   * @param callback to be called for each SHP record decoded, with its record number.
   * @throws IOException in case of I/O errors
   */
  public static void buildFromFile(String shp, String shx, String sbn, String sbx, boolean signed,
                                          BiConsumer<Integer, Bounds> callback) throws IOException {
    // Fails early with a clear message instead of an I/O error while reading.
    Path shpPath = Paths.get(shp);
    if (!shpPath.toFile().exists() || !shpPath.toFile().canRead()) {
      throw new IllegalStateException("Can't read input file " + shp);
    }
    try (ShapeFileReader source = new ShapeFileReader(shp, shx, new TLcdInputStreamFactory())) {
      Stream<Bounds> bounds = StreamSupport.stream(new ShapeSpliterator(Long.MAX_VALUE, Spliterator.ORDERED, source),
                                                   false);
      build(shp, source.getBounds(), signed, bounds, sbn, sbx, callback);
    }
  }

  /**
   * Gives each build its own temp file suffix, so concurrent builds for the same file do not
   * overwrite each other's output.
   */
  private static final AtomicInteger tempCounter = new AtomicInteger();

  public static void build(String fileName, Bounds max, boolean signed, Stream<Bounds> bounds,
                                   String sbnFile, String sbxFile, BiConsumer<Integer, Bounds> callback)
      throws IOException {
    SbnWriter sbnWriter = new SbnWriter(fileName, max, signed);
    // Starts at 1, as SHP record numbers do.
    AtomicInteger index = new AtomicInteger(1);
    bounds.forEach(b -> {
      sbnWriter.add(index.get(), b);
      callback.accept(index.get(), b);
      index.incrementAndGet();
      // Checks for interrupt only every 100 records to keep the loop cheap; the unchecked
      // exception is needed to leave forEach.
      if (index.get()%100 == 0 && Thread.currentThread().isInterrupted()) {
        LOGGER.debug("SBN writing interrupted for " + fileName);
        throw new RuntimeException(new InterruptedException());
      }
    });
    int threadNumber = tempCounter.incrementAndGet();
    Path tempSbn = Paths.get(sbnFile + ".temp" + threadNumber);
    Path tempSbx = Paths.get(sbxFile + ".temp" + threadNumber);
    try (OutputStream sbnOut = new FileOutputStream(tempSbn.toFile());
         OutputStream sbxOut = new FileOutputStream(tempSbx.toFile())) {
      sbnWriter.write(sbnOut, sbxOut);
    } catch (IOException e) {
      TLcdSHPModelDecoder2.deleteQuietly(tempSbn);
      TLcdSHPModelDecoder2.deleteQuietly(tempSbx);
      throw e;
    }
    // Locking here stops two builds from both moving their files in. When readable SBN and SBX
    // files already exist, this output is dropped instead.
    synchronized (tempCounter) {
      if (isReadable(sbnFile) && isReadable(sbxFile)) {
        TLcdSHPModelDecoder2.deleteQuietly(tempSbn);
        TLcdSHPModelDecoder2.deleteQuietly(tempSbx);
      } else {
        Files.move(tempSbn, Paths.get(sbnFile), StandardCopyOption.ATOMIC_MOVE);
        Files.move(tempSbx, Paths.get(sbxFile), StandardCopyOption.ATOMIC_MOVE);
      }
    }
  }

  /**
   * Checks that the file can be opened and read; an empty file also counts as readable.
   */
  private static boolean isReadable(String path){
    try(FileInputStream is = new FileInputStream(path)) {
      //read the 1st byte of the file to check if it fails
      is.read();
    }catch(IOException x) {
      return false;
    }
    //if the attempt passed the file is considered readable
    return true;
  }
}
