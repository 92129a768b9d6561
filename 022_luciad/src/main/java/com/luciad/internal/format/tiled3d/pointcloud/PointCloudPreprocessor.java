/*
 * Wraps a point cloud source so that its points come out converted, batch by batch on a background
 * thread, into the geodetic reference returned by getModelReference. Count, bounds, data type and
 * property info pass straight through to the wrapped source, so only iteration differs. Every
 * iterator created here hands its own source iterator and queue to submitBatches. Each queued task
 * then drains up to batchSize points, turns them into PointData in the target reference and
 * appends an iterator over them to that queue for the consumer to take.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.util.ExecutorServiceBuilder;
import com.luciad.internal.view.render.pointcloud.source.PointCloudSource;
import com.luciad.internal.view.render.pointcloud.source.SourcePoint;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.editable.EditablePoint;
import com.luciad.transformation.ModelReferenceTransformation;
import com.luciad.transformation.Transformation;
import com.luciad.util.Disposable;
import com.luciad.util.OutOfBoundsException;
import com.luciad.util.PropertyInfo;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;

public class PointCloudPreprocessor implements PointCloudSource, Disposable {
  private static final Logger logger = LoggerFactory.getLogger(
      PointCloudPreprocessor.class);
  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();

  /**
   * Read by PreprocessedIterator to get the raw iterator that batches are cut from.
   */
  final PointCloudSource source;
  private final ILcdModelReference modelReference;
  private final TLcdDataType dataType;
  private final int batchSize;
  /**
   * With one worker thread, queued batch tasks run one after another in submission order. Batches
   * therefore reach a queue in source order, and the transformation cache below is touched only
   * from this thread.
   */
  private final ExecutorService executor = ExecutorServiceBuilder.newBuilder().name("PCPreprocessor").threadCount(1).build();
  /**
   * Holds one transformation per source reference, so it is built once and reused for every later
   * point.
   */
  private Map<ILcdModelReference, Transformation> transformations = new HashMap<>();

  /**
   * @param source         source point cloud to preprocess
   * @param modelReference the model reference
   * @param batchSize      number of points that should be transformed per batch
   */
  public PointCloudPreprocessor(PointCloudSource source, ILcdModelReference modelReference, int batchSize, TLcdDataType dataType) {
    this.source = source;
    this.modelReference = modelReference;
    this.batchSize = batchSize;
    this.dataType = dataType;
  }

  @Override
  public long getPointCount() {
    return this.source.getPointCount();
  }

  @Override
  public TLcdDataType getDataType() {
    return source.getDataType();
  }

  @Override
  public PropertyInfo getPropertyInfo(TLcdDataProperty property) {
    return source.getPropertyInfo(property);
  }

  @Override
  public Iterator<SourcePoint> iterator() {
    return new PreprocessedIterator(this);
  }


  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }

  // The approach is as follows:
  // We take a batch of points from the source iterator into a list, and we keep the rest in the original.

  final void submitBatches(Iterator<SourcePoint> batch,
                           BlockingDeque<Iterator<SourcePoint>> targetQueue) {
    this.executor.submit(() -> {
      try {
        List points = new ArrayList<>();
        // Stops at batchSize points or when the source runs out. With batchSize 1000 and 2500
        // points, the tasks yield 1000, 1000 and 500 points and then empty batches, and an empty
        // batch is what ends iteration.
        for (int i = 0; i < this.batchSize && batch.hasNext(); ++i) {
          SourcePoint sourcePoint = batch.next();
          PointData pointData = PointTiles.createPoint(sourcePoint, dataType);
          this.transformPoints(sourcePoint, modelReference, pointData);
          points.add(pointData);
        }
        // Appending at the tail while the consumer takes from the head keeps batches first in,
        // first out.
        targetQueue.putLast(points.iterator());
      } catch (Exception e) {
        // The error is logged and queued for this submission, so the consumer receives it.
        logger.error("Error while transforming and sorting points.", e);
        RuntimeException failure = new RuntimeException("Error while transforming and sorting points.", e);
        // Queues an iterator that rethrows the same failure from hasNext or next. The error then
        // surfaces in the consumer's thread when it reaches this batch, instead of the consumer
        // waiting on a queue that never gets this batch.
        targetQueue.putLast(new Iterator<SourcePoint>() {
          @Override
          public boolean hasNext() {
            throw failure;
          }

          @Override
          public SourcePoint next() {
            throw failure;
          }
        });
      }
      return null;
    });
  }

  private void transformPoints(ILcdPoint source, ILcdModelReference sourceReference, EditablePoint target) {
    // Converts from sourceReference into the geodetic reference, and creates the transformation
    // the first time that reference is seen.
    Transformation transformation = this.transformations.computeIfAbsent(sourceReference, (key) -> new ModelReferenceTransformation(
        key, this.getModelReference()));
    try {
      transformation.transform(source, target);
    } catch (OutOfBoundsException e) {
      // The checked exception is rewrapped unchecked; inside a batch task it lands in the catch
      // block and becomes a failing batch.
      throw new RuntimeException("Should not happen: points is out of WGS84 bounds", e);
    }
  }

  public ILcdModelReference getModelReference() {
    return geodeticReference;
  }

  @Override
  public void dispose() {
    // Stops the worker from accepting new batch tasks, while tasks already queued still run.
    this.executor.shutdown();
  }
}
