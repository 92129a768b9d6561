package com.luciad.format.shp;

import com.luciad.internal.util.TLinStringUtil;
import com.luciad.io.TLcdDataOutputStream;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Class used to generate the SBN and SBX spatial index files for a shapefile. Records should be added by calling
 * {@link #addRecord(int, ILcdBounds)} for every record in the shapefile, and afterwards you can write the generated
 * index files using {@link #writeIndexFiles(OutputStream, OutputStream)}.
 * <p>
 * The index is a binary tree over the dataset bounds, which are mapped onto the range 0..255. A node that holds more
 * than 8 features (and is at a level below the maximum depth) gets a bottom left and a top right child, and its
 * features are re-added. Features that fall over both children stay in the node itself.
 * <p>
 * The features of each node are grouped into bins of at most 100 features. So if for instance there are 250 features
 * for the same node, then there will actually be 3 bins associated with that node.
 * <p>
 * Before writing, a depth is computed so that this adaptive index doesn't create too many empty nodes: the smallest
 * depth d between 2 and {@link #MAX_DEPTH} for which the number of records is at most (2^d - 1) * 8. The tree is then
 * compacted: small leaf nodes and nodes beyond that depth hand their features to their parent.
 * <p>
 * In the final step, indices are generated for each node and bin. The SBN and SBX files start with a 100 byte header,
 * like a normal shapefile.
 */
final class SHPIndexWriter {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSHPModelDecoder2.class);
  private static final int MAX_DEPTH = 16;

  private final TLcdSHPBoundsUtil.DoubleBounds datasetBounds;
  private final QuadNode root;
  private final String fIdentifier;

  // Target depth of the tree, computed from the number of records before writing
  private int treeDepth = MAX_DEPTH;
  private int fRecordCount = 0;

  public SHPIndexWriter(String aIdentifier, ILcdBounds aDatasetBounds, boolean aGeodetic) {
    fIdentifier = aIdentifier;
    datasetBounds = TLcdSHPBoundsUtil.toDoubleBounds(aDatasetBounds, aGeodetic);
    root = new QuadNode(0, 0, new TLcdSHPBoundsUtil.SbnBounds(0, 255, 0, 255));
  }

  // A feature has bounds and a record number
  private static class RecordBounds extends TLcdSHPBoundsUtil.SbnBounds {
    public final int recordNumber;

    public RecordBounds(int aRecordNumber, TLcdSHPBoundsUtil.SbnBounds aBounds) {
      super(aBounds.minX, aBounds.maxX, aBounds.minY, aBounds.maxY);
      recordNumber = aRecordNumber;
    }
  }

  /**
   * Node in the index tree. A node can have a bottom left and a top right child.
   */
  private class QuadNode {
    public final int level; // 0 = root
    public final int nodeId;
    public final TLcdSHPBoundsUtil.SbnBounds bounds;
    public final List<RecordBounds> features = new ArrayList<>();

    public QuadNode bottomLeftChild = null;
    public QuadNode topRightChild = null;

    private QuadNode(int aLevel, int aNodeId, TLcdSHPBoundsUtil.SbnBounds aBounds) {
      level = aLevel;
      nodeId = aNodeId;
      bounds = aBounds;
    }

    public boolean insertFeature(RecordBounds aFeature) {
      if (!bounds.contains(aFeature)) {
        // Records aren't always completely bounded by the total bounds, so they are not rejected
      }

      if (bottomLeftChild != null) {
        // 0 keeps the feature in this node, -1 sends it to the bottom left child, and any other
        // value sends it to the top right child.
        int c1 = bounds.classify(level, aFeature);
        if (c1 == 0) {
          // Falls over BL and TR
          this.features.add(aFeature);
        } else if (c1 == -1) {
          bottomLeftChild.insertFeature(aFeature);
        } else {
          topRightChild.insertFeature(aFeature);
        }
      } else {
        this.features.add(aFeature);

        if (this.features.size() > 8 && bottomLeftChild == null && level < MAX_DEPTH) {
          // need to allocate children, and re-add the features to them
          List<RecordBounds> toReAdd = new ArrayList<>(this.features);
          this.features.clear();
          TLcdSHPBoundsUtil.SbnBounds[] bottomLeftTopRight = bounds.split(level);

          // Heap-style numbering: the root is 0 and node n has children 2n+1 (top right) and 2n+2
          // (bottom left). Node ids can have gaps once nodes are compacted away.
          topRightChild = new QuadNode(level + 1, this.nodeId * 2 + 1, bottomLeftTopRight[1]);
          bottomLeftChild = new QuadNode(level + 1, this.nodeId * 2 + 2, bottomLeftTopRight[0]);
          // This node now has children, so each feature is classified again. Features that
          // straddle both halves land back in this node, and a child that gets more than 8
          // features splits in turn.
          for (RecordBounds anOld : toReAdd) {
            insertFeature(anOld);
          }
        }
      }
      return true;
    }

    /**
     * Remove nodes from the tree which are undesirable
     */
    public void compact() {
      // To compact an empty leaf node: just remove it

      if (bottomLeftChild != null) {
        bottomLeftChild.compact();
        // && binds tighter than ||, so a child is emptied into this node when it is a small leaf,
        // or whenever this node is at or beyond treeDepth. The child is compacted first, so its
        // own descendants have already been pulled up into it.
        if (bottomLeftChild.features.size() < 8 &&
            bottomLeftChild.bottomLeftChild == null && bottomLeftChild.topRightChild == null ||
            this.level >= treeDepth) {
          // Needs to be put into current node
          // 1. Seems undesirable to push down records to a deeper level when we don't need to deep the tree depth.
          // or
          // 2. We're beyond the target depth, everyone from 'below' needs to adopted by the parent
          features.addAll(bottomLeftChild.features);
          bottomLeftChild.features.clear();
        }
        // A child is dropped only when it has no features and no children left. An inner node with
        // no features of its own stays, and gets a zero entry in the .sbn node table.
        if (bottomLeftChild.features.isEmpty() && bottomLeftChild.bottomLeftChild == null && bottomLeftChild.topRightChild == null) {
          bottomLeftChild = null;
        }
      }
      if (topRightChild != null) {
        topRightChild.compact();
        if (topRightChild.features.size() < 8 &&
            topRightChild.bottomLeftChild == null && topRightChild.topRightChild == null ||
            this.level >= treeDepth) {
          features.addAll(topRightChild.features);
          topRightChild.features.clear();
        }
        if (topRightChild.features.isEmpty() && topRightChild.bottomLeftChild == null && topRightChild.topRightChild == null) {
          topRightChild = null;
        }
      }

      // Merging children appends their features out of order, so each node's list is re-sorted by
      // record number.
      features.sort(Comparator.comparingLong(aF -> aF.recordNumber));
    }

    public List<QuadNode> getAllNodes() {
      List<QuadNode> result = new ArrayList<>();
      collectNodes(result);
      return result;
    }

    private void collectNodes(Collection<QuadNode> nodes) {
      nodes.add(this);
      if (bottomLeftChild != null) {
        bottomLeftChild.collectNodes(nodes);
      }
      if (topRightChild != null) {
        topRightChild.collectNodes(nodes);
      }
    }

    public List<FeatureBin> getAllBins() {
      List<FeatureBin> result = new ArrayList<>();
      collectBins(result);
      return result;
    }

    private void collectBins(Collection<FeatureBin> bins) {
      for (int index = 0; index < features.size(); index += 100) {
        // subList is a view on the node's list, so the features must not change after the bins are
        // collected.
        List<RecordBounds> featuresBin = features.subList(index, Math.min(index + 100, features.size()));
        // Bin ids start at 2 and are consecutive in pre-order (node, bottom left subtree, top
        // right subtree). A node's bins therefore get adjacent ids, but bin order differs from
        // node id order.
        FeatureBin bin = new FeatureBin(bins.size() + 2, this, featuresBin);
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
   * Bin belongs to a certain {@link QuadNode} and contains up to 100 records. Each node can have multiple bins.
   */
  private class FeatureBin {
    public final int binId;
    public final QuadNode node;
    public final List<RecordBounds> features;

    public int fPosition = -1;

    public FeatureBin(int aFBinId, QuadNode aNode, List<RecordBounds> aFeatures) {
      binId = aFBinId;
      node = aNode;
      features = aFeatures;
    }
  }

  public void writeIndexFiles(OutputStream aSBNOutputStream, OutputStream aSBXOutputStream) throws IOException {
    // Determine best tree depth such that we don't get few filled nodes. Maxes out at 16
    for (treeDepth = 2; treeDepth < MAX_DEPTH; treeDepth++) {
      // Picks the smallest depth from 2 up whose full tree of (2^d - 1) nodes, at 8 features each,
      // can hold every record. For example, 1000 records gives depth 7, since 127 * 8 = 1016; more
      // than 32760 records ends the loop at MAX_DEPTH.
      if (fRecordCount <= ((1 << treeDepth) - 1) * 8) {
        break;
      }
    }

    // Must run after treeDepth is set, because compact() reads it.
    root.compact();

    // The .sbn file is ordered ascending by node id
    List<QuadNode> sortedNodes = root.getAllNodes();
    sortedNodes.sort(Comparator.comparingLong(n -> n.nodeId));

    assert fRecordCount == sortedNodes.stream().mapToInt(n -> n.features.size()).sum();

    int largestNodeCount = sortedNodes.stream().mapToInt(n -> n.features.size()).max().getAsInt();

    // Counts the id gaps too; the root is always present, so the list is never empty.
    int numNodes = sortedNodes.get(sortedNodes.size() - 1).nodeId + 1;

    List<FeatureBin> sortedBinsPerBin = root.getAllBins();

    // The .sbx file is ordered ascending by bin id
    sortedBinsPerBin.sort(Comparator.comparingLong(b -> b.binId));

    // First we create a temporary copy of the FeatureBin list, which we sort in order by node id, then by feature bin id.
    List<FeatureBin> sortedBinsPerNode = new ArrayList<>(sortedBinsPerBin);

    sortedBinsPerNode.sort(Comparator
    // First by sort order of the nodes
        .comparingLong((FeatureBin b) -> b.node.nodeId)
        // Then by sort order of the bins within a node
        .thenComparingLong(b -> b.binId));

    {
      int numRecordsCheck = 0;
      // First, write .sbx file
      try (OutputStream fos = aSBXOutputStream;
           BufferedOutputStream bos = new BufferedOutputStream(fos, 1 << 18)) {
        TLcdDataOutputStream sbx = new TLcdDataOutputStream(bos);

        sbx.writeBIInt(9994);
        sbx.writeBIInt(-889275714);
        sbx.writeBIInt(0);
        sbx.writeBIInt(0);
        sbx.writeBIInt(0);
        sbx.writeBIInt(0);

        // A 100-byte header plus two ints puts the first bin entry at byte 108, followed by 8
        // bytes per bin.
        int fileLength = 108 + 8 * sortedBinsPerNode.size();

        // Like the shapefile header, lengths and offsets are given in 16-bit words, hence the /2.
        sbx.writeBIInt(fileLength / 2);
        sbx.writeBIInt(fRecordCount);

        sbx.writeBIDouble(datasetBounds.minX);
        sbx.writeBIDouble(datasetBounds.minY);
        sbx.writeBIDouble(datasetBounds.maxX);
        sbx.writeBIDouble(datasetBounds.maxY);
        sbx.writeBIDouble(0);
        sbx.writeBIDouble(0);
        sbx.writeBIDouble(0);
        sbx.writeBIDouble(0);
        sbx.writeBIInt(0);
        sbx.writeBIInt(100);

        // For example, 3 bins writes 14.
        sbx.writeBIInt(sortedBinsPerNode.size() * 4 + 2);

        // Compute the offset of each bin in the .sbn file
        int position = 108 + 8 * numNodes;
        for (FeatureBin bin : sortedBinsPerNode) {
          bin.fPosition = position;
          position += 8; // bin header (binId + length)
          position += bin.features.size() * 8; // features
        }

        // Write offsets for each bin
        for (FeatureBin bin : sortedBinsPerBin) {
          sbx.writeBIInt(bin.fPosition / 2);
          // The length excludes the 8-byte bin header.
          sbx.writeBIInt((bin.features.size() * 8) / 2);
          numRecordsCheck += bin.features.size();
        }
      }
      assert fRecordCount == numRecordsCheck;
    }

    {
      int numRecordsCheck = 0;

      // Then, write .sbn file
      try (OutputStream fos = aSBNOutputStream;
           BufferedOutputStream bos = new BufferedOutputStream(fos, 1 << 18)) {
        TLcdDataOutputStream sbn = new TLcdDataOutputStream(bos);

        sbn.writeBIInt(9994);
        sbn.writeBIInt(-889275714);
        sbn.writeBIInt(0);
        sbn.writeBIInt(0);
        sbn.writeBIInt(0);
        sbn.writeBIInt(0);

        int fileLength = 108 + 8 * numNodes + 8 * sortedBinsPerNode.size() + 8 * fRecordCount;

        sbn.writeBIInt(fileLength / 2);
        sbn.writeBIInt(fRecordCount);

        sbn.writeBIDouble(datasetBounds.minX);
        sbn.writeBIDouble(datasetBounds.minY);
        sbn.writeBIDouble(datasetBounds.maxX);
        sbn.writeBIDouble(datasetBounds.maxY);
        sbn.writeBIDouble(0);
        sbn.writeBIDouble(0);
        sbn.writeBIDouble(0);
        sbn.writeBIDouble(0);
        sbn.writeBIInt(0);
        sbn.writeBIInt(1);

        // 8 bytes per node, expressed in words: numNodes * 4.
        sbn.writeBIInt(numNodes * 2 * 4 / 2);

        int binIndex = 0;

        // The .sbn file is a sorted list of nodes and their bins. It happens that we have nodes and bins, both sorted by node.
        // That allows for a linear scan
        for (int nodeId = 0; nodeId < numNodes; nodeId++) {
          if (binIndex >= sortedBinsPerNode.size()) {
            // Node without bins at the end => write explicit zeroes
            sbn.writeBIInt(0);
            sbn.writeBIInt(0);
          } else if (sortedBinsPerNode.get(binIndex).node.nodeId > nodeId) {
            // Node without bins in between => write explicit zeroes
            sbn.writeBIInt(0);
            sbn.writeBIInt(0);
          } else {
            // We have a list of bins, which all have the same node id
            if (sortedBinsPerNode.get(binIndex).node.nodeId != nodeId) {
              // Sanity check
              throw new IllegalStateException();
            }
            // Entry is the node's first (lowest) bin id, and the feature count of the whole node
            // rather than of that one bin.
            sbn.writeBIInt(sortedBinsPerNode.get(binIndex).binId);
            sbn.writeBIInt(sortedBinsPerNode.get(binIndex).node.features.size());

            // Skip bins which are part of this node
            while (binIndex < sortedBinsPerNode.size() && sortedBinsPerNode.get(binIndex).node.nodeId == nodeId) {
              binIndex++;
            }
          }
        }

        // Now that we wrote all entries, we can write the actual features in the bins
        for (FeatureBin bin : sortedBinsPerNode) {
          sbn.writeBIInt(bin.binId);
          sbn.writeBIInt((bin.features.size() * 8) / 2);
          for (RecordBounds feature : bin.features) {
            // Coordinates have been mapped onto 0..255, so each fits in a single byte, and a
            // feature takes 8 bytes with its record number.
            sbn.writeByte(feature.minX);
            sbn.writeByte(feature.minY);
            sbn.writeByte(feature.maxX);
            sbn.writeByte(feature.maxY);
            sbn.writeBIInt(feature.recordNumber);
            numRecordsCheck++;
          }
        }

        assert fRecordCount == numRecordsCheck;
      }

    }


    sLogger.debug("Wrote SBN file for " + fIdentifier + ", largest node has " + largestNodeCount + " out of " + fRecordCount + " (" + TLinStringUtil.percent(largestNodeCount, fRecordCount, 1) + ". " + numNodes + " nodes, " + sortedBinsPerBin.size() + " bins.");
  }

  public void addRecord(int aRecordNumber, ILcdBounds aBounds) {
    fRecordCount++;
    // insertFeature returns true on every path.
    if (!root.insertFeature(new RecordBounds(aRecordNumber, datasetBounds.map(aBounds, false)))) {
      throw new IllegalStateException("Cannot add to fRoot");
    }
  }

  /**
   * Helper method which takes the .shp/.shx file to generate a .sbn/.sbx file. The given {@link BiConsumer} is
   * notified of the record number and bounds of every record.
   *
   * @param aSHPFile           the .shp file for which you want an index
   * @param aSHXFile           the .shx file of the shapefile
   * @param aSBNFile           the file which will contain the nodes and their features.
   * @param aSBXFile           the index which contains information on the bins.
   * @param aGeodetic          whether the bounds are geodetic or not.
   * @param aRecordHandler     the callback which is notified whenever a record is read, with the record number and the
   *                           ILcdBounds which are supplied to the SHPIndexWriter.
   * @throws IOException if any problem occurs during the operation.
   */
  public static void buildFromShapefile(String aSHPFile, String aSHXFile, String aSBNFile, String aSBXFile, boolean aGeodetic, BiConsumer<Integer, ILcdBounds> aRecordHandler) throws IOException {
    Path shpFile = Paths.get(aSHPFile);
    // A missing or unreadable file is reported as IllegalStateException, not IOException.
    if (!shpFile.toFile().exists() || !shpFile.toFile().canRead()) {
      throw new IllegalStateException("Can't read input file " + aSHPFile);
    }

    // Simple reader to browse over the .shp file
    try (ShpReader shpReader = new ShpReader(aSHPFile, aSHXFile, new TLcdInputStreamFactory())) {
      ILcdBounds bounds = shpReader.getBounds();

      // Create stream to efficiently iterate over all records
      Stream<ILcdBounds> recordBounds = StreamSupport.stream(new Spliterators.AbstractSpliterator<ILcdBounds>(Long.MAX_VALUE, Spliterator.ORDERED) {
        @Override
        public boolean tryAdvance(Consumer<? super ILcdBounds> action) {
          try {
            if (!shpReader.hasMoreRecords()) {
              return false;
            }

            shpReader.readRecord();
            final double xMin = shpReader.getXMin();
            final double yMin = shpReader.getYMin();
            final double xMax = shpReader.getXMax();
            final double yMax = shpReader.getYMax();
            // TLcdXYBounds takes an origin plus width and height, not max coordinates.
            action.accept(new TLcdXYBounds(xMin, yMin, xMax - xMin, yMax - yMin));
            return true;
          } catch (IOException aE) {
            // tryAdvance cannot throw checked exceptions.
            throw new IllegalStateException(aE);
          }
        }
      }, false);

      buildIndex(aSHPFile, bounds, aGeodetic, recordBounds, aSBNFile, aSBXFile, aRecordHandler);
    }
  }

  private static final AtomicInteger tempFileCounter = new AtomicInteger();

  /**
   * Creates the SBN and SBX spatial indexes based on a stream of {@link ILcdBounds} of the records.
   *
   * @param aIdentifier    an identification which is printed to the logger
   * @param aDatasetBounds the bounds of all records
   * @param aGeodetic      whether the bounds are geodetic
   * @param aRecordBounds  a stream of bounds for all records within the dataset, in record order
   * @param aSBNFile       the name of the SBN file
   * @param aSBXFile       the name of the SBX file
   * @param aRecordHandler the callback which is notified of the record number and bounds of every record
   * @throws IOException if the index files cannot be written
   */
  public static void buildIndex(String aIdentifier, ILcdBounds aDatasetBounds, boolean aGeodetic, Stream<ILcdBounds> aRecordBounds, String aSBNFile, String aSBXFile, BiConsumer<Integer, ILcdBounds> aRecordHandler) throws IOException {
    SHPIndexWriter writer = new SHPIndexWriter(aIdentifier, aDatasetBounds, aGeodetic);
    // Record numbers are 1-based.
    AtomicInteger recordNumber = new AtomicInteger(1);
    aRecordBounds.forEach(recordBounds -> {
      writer.addRecord(recordNumber.get(), recordBounds);
      aRecordHandler.accept(recordNumber.get(), recordBounds);
      recordNumber.incrementAndGet();

      // Interruption is polled every 100 records. The flag is not cleared, and the exception is
      // unchecked because the lambda cannot throw a checked one.
      if (recordNumber.get() % 100 == 0 && Thread.currentThread().isInterrupted()) {
        sLogger.debug("SBN writing interrupted for " + aIdentifier);
        throw new RuntimeException(new InterruptedException());
      }
    });
    // The suffix is unique per call in this JVM, so concurrent builds of the same shapefile don't
    // share temporary names. Keeping the files next to the targets keeps ATOMIC_MOVE on one file
    // system.
    int id = tempFileCounter.incrementAndGet();
    Path sbnFile = Paths.get(aSBNFile + ".temp" + id);
    Path sbxFile = Paths.get(aSBXFile + ".temp" + id);

    // Write to temporary files first, so that a failed write leaves no partial index files behind
    try {
      try (OutputStream sbnOutputStream = new FileOutputStream(sbnFile.toFile()); OutputStream sbxOutputStream = new FileOutputStream(sbxFile.toFile())) {
        writer.writeIndexFiles(sbnOutputStream, sbxOutputStream);
      }
    } catch (IOException aE) {
      TLcdSHPModelDecoder2.deleteQuietly(sbnFile);
      TLcdSHPModelDecoder2.deleteQuietly(sbxFile);
      throw aE;
    }

    // Move the temporary files into place atomically, one writer at a time
    synchronized (tempFileCounter) {
      if (isReadable(aSBNFile) && isReadable(aSBXFile)) {
        // The final files are already readable, so our temporary files are a waste of effort
        TLcdSHPModelDecoder2.deleteQuietly(sbnFile);
        TLcdSHPModelDecoder2.deleteQuietly(sbxFile);
      } else {
        // ATOMIC_MOVE throws when the file system cannot move atomically, rather than falling back
        // to a copy.
        Files.move(sbnFile, Paths.get(aSBNFile), StandardCopyOption.ATOMIC_MOVE);
        Files.move(sbxFile, Paths.get(aSBXFile), StandardCopyOption.ATOMIC_MOVE);
      }
    }
  }

  /**
   * Reads one byte to prove the file can be opened; an empty file still counts as readable.
   */
  private static boolean isReadable(String aSBNFile) {
    try {
      try (FileInputStream fileInputStream = new FileInputStream(aSBNFile)) {
        fileInputStream.read();
      }
      return true;
    } catch (IOException aE) {
      return false;
    }
  }

}
