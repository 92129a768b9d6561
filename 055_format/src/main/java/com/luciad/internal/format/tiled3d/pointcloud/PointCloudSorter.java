/*
 * Sorts the points of a source by spatial key using an external merge sort. sort() reads the
 * source in blocks of blockSize points and handles each block in turn. Each point is transformed
 * into the geodetic reference and given a key, and the block is sorted in memory. The block is
 * then written to a file in a private temporary directory and reopened as a PointSource.
 * iterator() merges those sorted blocks through SortedMergeIterator, so sort() must run before
 * iterating. Property value ranges are gathered across all blocks while sorting and served by
 * getRange. dispose() deletes the directory and every block file in it.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.PropertyRanges;
import com.luciad.internal.io.FileUtils;
import com.luciad.internal.view.render.pointcloud.data.DataPoint;
import com.luciad.internal.view.render.pointcloud.data.PointSource;
import com.luciad.io.FileOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.editable.EditablePoint;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.Disposable;
import com.luciad.util.Interval;
import com.luciad.util.MutableInterval;
import com.luciad.util.OutOfDomainException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class PointCloudSorter implements PointSource, Disposable {

  private static final Logger LOGGER = LoggerFactory.getLogger(PointCloudSorter.class);
  private static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();
  /**
   * 512 KiB, used for both file output and file input buffering.
   */
  private static final int BUFFER_SIZE = 512 * 1024;

  private final PointSource source;
  private final int blockSize;
  private final Path directory;
  /**
   * Filled by sort() with one readable source per block file, in block order.
   */
  private final List<PointSource> sortedBlocks = new ArrayList<>();
  private final ReferenceTransformation transformation;
  private final OutputStreamFactory outputStreamFactory = new FileOutputStreamFactory(BUFFER_SIZE);
  private final TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory(BUFFER_SIZE);
  /**
   * Ranges accumulated over every sorted point across all blocks. Before sort() runs the map is
   * empty.
   */
  private final Map<TLcdDataProperty, MutableInterval> propertyAccessors = new HashMap<>();

  public PointCloudSorter(PointSource source, ILcdModelReference sourceReference, Path target) throws IOException {
    // A default of one million points per block bounds how many points are held in memory at once.
    this(source, 1000000, sourceReference, target);
  }

  public PointCloudSorter(PointSource source, int blockSize, ILcdModelReference sourceReference, Path target) throws IOException {
    this.source = source;
    this.blockSize = blockSize;
    this.transformation = new ReferenceTransformation(sourceReference, getModelReference());
    // The random UUID suffix gives each sorter its own subdirectory, so several sorters can share
    // one target directory without their block files clashing.
    directory = target.resolve("pointCloudSorter" + UUID.randomUUID());
    Files.createDirectories(directory);
  }

  public void sort(TileProgress progress, TLcdDataType storeType) throws InterruptedException {
    LOGGER.debug("Sorting to " + directory);
    progress.setStage(TileStage.SORTING);
    Iterator<DataPoint> iterator = source.iterator();
    int blockNumber = 0;
    long countTotal = source.getPointCount();

    while (iterator.hasNext()) {
      // Each sortBlock call consumes up to blockSize points from the shared iterator, and the loop
      // ends when the source runs dry. An empty source produces no blocks.
      sortedBlocks.add(sortBlock(progress, iterator, blockNumber++, storeType));
      // Progress advances in whole blocks, capped by the source total. With blockSize 1,000,000
      // and 2,500,000 points it reports 1,000,000, then 2,000,000, then 2,500,000.
      progress.setProcessed(Math.min(countTotal, (long) blockSize * blockNumber));
    }
    progress.setStage(TileStage.SORTED);
  }

  private PointSource sortBlock(TileProgress progress, Iterator<DataPoint> iterator, int blockNumber, TLcdDataType storeType) throws InterruptedException {
    Path block = directory.resolve("block-" + blockNumber);
    PointBlockCodec pointStore = new PointBlockCodec(storeType);

    try (OutputStream os = new BufferedOutputStream(outputStreamFactory.createOutputStream(block.toString()), BUFFER_SIZE)) {
      //sort records
      PointBlock sortedBlock = new PointBlock(null, source.getDataType());
      // Maps source property names to properties so SortablePoint can copy values by name into the
      // store type. Collectors.toMap throws IllegalStateException if two properties share a name.
      var propertyMapping = source.getDataType().getProperties().stream().collect(Collectors.toMap(TLcdDataProperty::getName, property -> property));
      for (int i = 0; i < blockSize && iterator.hasNext(); i++) {
        // Checking every 10,000 points keeps the per-point cost low while still reacting to
        // cancellation within a block.
        if (i % 10000 == 0) {
          checkInterrupted();
        }
        DataPoint pt = iterator.next();
        SortablePoint storePt = new SortablePoint(pt, storeType, propertyMapping);
        transformPoint(pt, storePt);
        // The key is computed after transformPoint, so it reflects geodetic coordinates rather
        // than source coordinates.
        storePt.setSortKey(PointCloudUtil.computeSortKey(storePt, 30));
        sortedBlock.getPoints().add(storePt);
        PropertyRanges.update(storeType, storePt, propertyAccessors);
      }
      checkInterrupted();
      // Each block must end up in ascending key order, because the merge in SortedMergeIterator
      // only ever compares the heads of blocks.
      sortedBlock.getPoints().sort((a, b) -> PointCloudUtil.compareSortKeys(((SortablePoint) a).getSortKey(), ((SortablePoint) b).getSortKey()));
      checkInterrupted();

      //write block
      pointStore.write(sortedBlock, os);
    } catch (InterruptedException e) {
      // Interruption is rethrown unchanged, so a cancelled sort is not recorded through
      // progress.fail.
      throw e;
    } catch (Exception e) {
      // Any other error is recorded on the progress and logged, then thrown to abort the sort.
      progress.fail(e);
      LOGGER.error("Error while sorting points.", e);
      throw new RuntimeException(e);
    }

    try {
      // The block is read back only after try-with-resources has closed its output stream, so the
      // file is fully written first.
      return pointStore.read(inputStreamFactory, block.toString());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private static void checkInterrupted() throws InterruptedException {
    if (Thread.interrupted()) {
      throw new InterruptedException();
    }
  }

  @Override
  public long getPointCount() {
    return source.getPointCount();
  }

  @Override
  public TLcdDataType getDataType() {
    return source.getDataType();
  }

  @Override
  public Interval getRange(TLcdDataProperty p) {
    // Returns null for a property that was never seen, and for every property before sort() runs.
    return (Interval) propertyAccessors.get(p);
  }

  @Override
  public Iterator<DataPoint> iterator() {
    // Each call builds a fresh merge over all blocks. Calling it before sort() yields an empty
    // iterator.
    return new SortedMergeIterator(sortedBlocks);
  }

  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }

  @Override
  public void dispose() {
    try {
      LOGGER.debug("Removing " + directory);
      FileUtils.deepDelete(directory);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean supportsProperty(TLcdDataProperty property) {
    // Support is decided by a codec built without a store type.
    return new PointBlockCodec(null).supports(property);
  }

  private void transformPoint(ILcdPoint src, EditablePoint dst) {
    try {
      transformation.transform(src, dst);
    } catch (OutOfDomainException e) {
      throw new RuntimeException("Should not happen: points is out of WGS84 bounds", e);
    }
  }

  public ILcdModelReference getModelReference() {
    return GEODETIC_REFERENCE;
  }
}
