/*
 * Performs an external merge sort of a point cloud in Morton order. sort2 reads the source in
 * chunks of at most maxPointsPerBlock points and transforms each point to geodetic coordinates. It
 * then sorts each chunk by a level-30 octree cell key and writes the chunk to its own file in a
 * per-instance temp directory. Each file is reopened as a TiledObject block, and iterator() merges
 * all blocks into one globally ordered stream. Property statistics gathered while writing back
 * getPropertyAccessor, so sort2 must run first, and dispose removes the files.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.io.FileUtil;
import com.luciad.internal.statistics.TileStatistics;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.view.tiled.points.source.TiledPoint;
import com.luciad.io.BufferedOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Point3D;
import com.luciad.shape.impl.Mutable3D;
import com.luciad.transformation.ModelTransformer;
import com.luciad.util.Disposable;
import com.luciad.util.OutOfBoundsException;
import com.luciad.util.PropertyAccessor;
import com.luciad.util.PropertyStatistics;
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

/**
 * A point cloud sorter.
 * <p/>
 * Can be used to morton-order point data in intermediate temporary files, to avoid blowing up memory usage when
 * processing the {@link TiledObject} point cloud later.
 */
public class PointCloudSorter implements TiledObject, Disposable {

  private static final Logger LOGGER = LoggerFactory.getLogger(PointCloudSorter.class);
  private static final TLcdGeodeticReference REFERENCE = new TLcdGeodeticReference();

  /**
   * 512 KiB (524,288 bytes), used by both stream factories and by the extra BufferedOutputStream
   * wrapped around each block file.
   */
  private static final int BUFFER_SIZE = 512 * 1024;

  private final TiledObject source;
  private final int maxPointsPerBlock;
  private final Path tempDirectory;
  /**
   * One entry per block file, in block order; it stays empty until sort2 runs, so iterator() then
   * yields no points.
   */
  private final List<TiledObject> blocks = new ArrayList<>();
  private final ModelTransformer transformer;
  private final OutputStreamFactory outputStreamFactory = new BufferedOutputStreamFactory(BUFFER_SIZE);
  private final TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory(BUFFER_SIZE);
  /**
   * Filled by TileStatistics.accumulate for every point written in any block, so the statistics
   * cover the whole point cloud and not a single block.
   */
  private final Map<TLcdDataProperty, PropertyStatistics> propertyAccessors = new HashMap<>();

  public PointCloudSorter(TiledObject source, ILcdModelReference modelRef, Path tempDirectory) throws IOException {
    this(source, 1_000_000, modelRef, tempDirectory);
  }

  public PointCloudSorter(TiledObject source, int maxPointsPerBlock, ILcdModelReference modelRef, Path tempBaseDirectory) throws IOException {
    this.source = source;
    this.maxPointsPerBlock = maxPointsPerBlock;
    this.transformer = new ModelTransformer(modelRef, getModelReference());
    // The random UUID suffix gives each sorter its own directory, so sorters sharing a base
    // directory never write to the same block files.
    this.tempDirectory = tempBaseDirectory.resolve("pointCloudSorter" + UUID.randomUUID());
    Files.createDirectories(tempDirectory);
  }

  public void sort2(SourceState sourceState, TLcdDataType detectedPointType) throws InterruptedException {
    LOGGER.debug("Sorting to " + tempDirectory);

    sourceState.setState(ProcessingState.SORTING);
    Iterator<TiledPoint> iterator = source.iterator();
    int blockNumber = 0;
    long pointCount = source.getPointCount();
    while (iterator.hasNext()) {
      blocks.add(writeBlock(sourceState, iterator, blockNumber++, detectedPointType));
      // Progress is min(total points, points per block × blocks written). With 1,000,000 per block
      // and 2,500,000 points, this reports 1,000,000, then 2,000,000, then 2,500,000 rather than
      // 3,000,000.
      sourceState.setProcessedBytes(Math.min(pointCount, (long) maxPointsPerBlock * blockNumber));
    }
    sourceState.setState(ProcessingState.SORTED);
  }

  private TiledObject writeBlock(SourceState sourceState, Iterator<TiledPoint> iterator, int blockNumber, TLcdDataType detectedPointType) throws InterruptedException {
    Path blockPath = tempDirectory.resolve("block-" + blockNumber);
    PointCloudCodec2 sw = new PointCloudCodec2(detectedPointType);

    // The try-with-resources block closes and flushes the file before openLazily below reopens the
    // same path for reading.
    try (OutputStream os = new BufferedOutputStream(outputStreamFactory.createOutputStream(String.valueOf(blockPath)), BUFFER_SIZE)) {
      MutableTile2 tile = new MutableTile2(null, source.getDataType());

      Map<String, TLcdDataProperty> properties = source.getDataType().getProperties().stream()
          .collect(Collectors.toMap(TLcdDataProperty::getName, property -> property));

      for (int i = 0; i < maxPointsPerBlock && iterator.hasNext(); i++) {
        // Interruption is checked at i = 0, 10000, 20000 and so on, so a cancel is noticed within
        // 10,000 points.
        if (i % 10000 == 0) {
          checkInterrupted();
        }
        TiledPoint currentPoint = iterator.next();
        SortablePoint p = new SortablePoint(currentPoint, detectedPointType, properties);
        // The constructor of p copies the properties. transformPoint then writes the geodetic
        // coordinates into p, and this must happen before the sort key is computed from p's
        // longitude, latitude and height.
        transformPoint(currentPoint, p);
        p.setSortKey(TLinOctreeUtil.cellAt(p, 30));
        tile.getPoints2().add(p);
        TileStatistics.accumulate(detectedPointType, p, propertyAccessors);
      }

      checkInterrupted();
      // compareMorton picks the dimension whose XOR of the two cells has the highest set bit and
      // compares the cells on that dimension alone.
      tile.getPoints2().sort((a, b) -> TLinOctreeUtil.compareMorton(((SortablePoint) a).getSortKey(), ((SortablePoint) b).getSortKey()));
      checkInterrupted();
      sw.write(tile, os);
    } catch (InterruptedException e) {
      throw e;
    } catch (Exception e) {
      sourceState.fail(e);
      LOGGER.error("Error while sorting points.", e);
      throw new RuntimeException(e);
    }

    try {
      return sw.openLazily(inputStreamFactory, String.valueOf(blockPath));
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
  public PropertyAccessor getPropertyAccessor(TLcdDataProperty dataProperty) {
    // Returns null for a property that never received statistics, including every property before
    // sort2 has run.
    return (PropertyAccessor) propertyAccessors.get(dataProperty);
  }

  @Override
  public Iterator<TiledPoint> iterator() {
    return new SortedPointMergeIterator(blocks);
  }

  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }

  @Override
  public void dispose() {
    try {
      LOGGER.debug("Removing " + tempDirectory);
      // The merged iterator reads from the block files in this directory, so iteration has to
      // finish before dispose.
      FileUtil.deleteRecursively(tempDirectory);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean isPropertySupported(TLcdDataProperty property) {
    // The codec is built with a null type only to ask whether it supports the property.
    return new PointCloudCodec2(null).isSupportedProperty(property);
  }

  private void transformPoint(Point3D in, Mutable3D out) {
    try {
      transformer.transform(in, out);
    } catch (OutOfBoundsException e) {
      throw new RuntimeException("Should not happen: points is out of WGS84 bounds", e);
    }
  }

  public ILcdModelReference getModelReference() {
    return REFERENCE;
  }

}
