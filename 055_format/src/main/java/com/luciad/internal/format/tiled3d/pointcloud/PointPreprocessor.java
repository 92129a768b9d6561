/*
 * Wraps a point source so that iteration yields points converted to the store data type and
 * transformed into a geodetic reference. The conversion runs ahead on a background thread. Each
 * PreprocessingIterator calls transformBlock, which converts the next blockSize points from the
 * shared source iterator and queues them on a deque as one iterator. The consumer takes a block
 * and at once schedules the next, so converting one block overlaps with consuming the previous
 * one. Point count, data type, ranges and bounds pass straight through from the source. dispose()
 * shuts the executor down.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.util.ExecutorBuilder;
import com.luciad.internal.view.render.pointcloud.data.DataPoint;
import com.luciad.internal.view.render.pointcloud.data.PointSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.editable.EditablePoint;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.transformation.Transformation;
import com.luciad.util.Disposable;
import com.luciad.util.Interval;
import com.luciad.util.OutOfDomainException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;

public class PointPreprocessor implements PointSource, Disposable {

  private static final Logger LOGGER = LoggerFactory.getLogger(PointPreprocessor.class);
  private static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();

  final PointSource source;
  private final ILcdModelReference reference;
  private final TLcdDataType type;
  private final int blockSize;
  /**
   * With a single worker thread, blocks are converted one after another. The source iterator and
   * the transformation cache are therefore only touched by that thread.
   */
  private final ExecutorService executor = ExecutorBuilder.newBuilder().name("PCPreprocessor").threadCount(1).build();
  /**
   * Caches one transformation per source reference. It is only reached from tasks running on the
   * executor thread.
   */
  private Map<ILcdModelReference, Transformation> transformations = new HashMap<>();

  public PointPreprocessor(PointSource source, ILcdModelReference reference, int blockSize, TLcdDataType type) {
    this.source = source;
    this.reference = reference;
    this.blockSize = blockSize;
    this.type = type;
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
  public Interval getRange(TLcdDataProperty property) {
    return source.getRange(property);
  }

  @Override
  public Iterator<DataPoint> iterator() {
    return new PreprocessingIterator(this);
  }

  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }

  final void transformBlock(Iterator<DataPoint> iterator, BlockingDeque<Iterator<DataPoint>> deque) {
    executor.submit(() -> {
      try {
        List entries = new ArrayList<>();
        // Stops after blockSize points or at the end of the source. Once the source is exhausted
        // this queues an empty iterator, which the consumer sees as the end of the points.
        for (int i = 0; i < blockSize && iterator.hasNext(); i++) {
          DataPoint pt = iterator.next();
          StorePoint storePt = StorePoints.create(pt, type);
          transformPoint(pt, reference, storePt);
          entries.add(storePt);
        }
        // The deque PreprocessingIterator creates has no capacity bound, so putLast does not wait
        // for the consumer.
        deque.putLast(entries.iterator());
      } catch (Exception e) {
        // Errors are logged and queued for the failed block, so the consumer receives them.
        LOGGER.error("Error while transforming and sorting points.", e);
        // Instead of a block, an iterator that throws this failure is queued. The error then
        // surfaces in the consumer's thread on its next hasNext or next call.
        RuntimeException failure = new RuntimeException("Error while transforming and sorting points.", e);
        deque.putLast(new Iterator<DataPoint>() {
          @Override
          public boolean hasNext() {
            throw failure;
          }

          @Override
          public DataPoint next() {
            throw failure;
          }
        });
      }
      // Returning a value makes the lambda a Callable, which may throw the checked
      // InterruptedException that putLast in the catch block can raise.
      return null;
    });
  }

  private void transformPoint(ILcdPoint src, ILcdModelReference reference, EditablePoint dst) {
    // Built on first use for a reference and reused for every later point in that reference.
    Transformation transformation = transformations.computeIfAbsent(reference, r -> new ReferenceTransformation(r, getModelReference()));
    try {
      transformation.transform(src, dst);
    } catch (OutOfDomainException e) {
      throw new RuntimeException("Should not happen: points is out of WGS84 bounds", e);
    }
  }

  public ILcdModelReference getModelReference() {
    return GEODETIC_REFERENCE;
  }

  @Override
  public void dispose() {
    executor.shutdown();
  }
}
