/*
 * Estimates a scale denominator by gathering the points of every element in the flattened model
 * tree and keeping at most MAX_SAMPLE_POINTS of them. A TileStoreViewer measures a typical point
 * distance from that sample, and ScaleMath turns the distance into a denominator. countPoints
 * supplies the element total for progress. collectPoints walks the elements, and collectShape and
 * addPoint break shapes down into points. These points fill a fixed-size array through one shared
 * running counter.
 */
package com.luciad.internal.fusion.support;

import com.luciad.internal.fusion.core.model.ModelTrees;
import com.luciad.internal.fusion.core.stats.StatisticsBuilder;
import com.luciad.internal.fusion.core.stats.VarianceAccumulator;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.fusion.core.util.TileStoreViewer;
import com.luciad.internal.util.RandomSupport;
import com.luciad.model.ILcdModel;
import com.luciad.model.SizedModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.LocatedShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ShapePart;
import com.luciad.shape.shape2D.ConvertiblePoint;
import com.luciad.util.ProgressListener;
import com.luciad.util.ProgressSupport;
import com.luciad.util.ProgressTask;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Computes a scale denominator for a model without scale information by sampling the points
 * of its elements.
 */
public class ScaleCalculator {
  private static final Logger LOGGER = LoggerFactory.getLogger(ScaleMath.class);
  private static final String TASK_NAME = "Computing scale";

  /**
   * We sample the points to compute the scale. If the source contains too many points we take a
   * fixed sample.
   */
  static final int MAX_SAMPLE_POINTS = 50000;
  /**
   * Lower bound for the estimated point distance used to compute the scale.
   */
  static final double MIN_ACCEPT_RATIO = 0.01;

  // Avoid instantiation
  private ScaleCalculator() {
  }

  /**
   * Runs the same computation without progress reporting.
   */
  public static int scaleDenominator(ILcdModel model) {
    return computeScaleDenominator(model, null);
  }

  /**
   * Computes a scale denominator for the given model.
   *
   * @param model the model
   * @param progressListener the listener notified of the progress
   * @return the computed scale
   */
  public static int computeScaleDenominator(ILcdModel model, ProgressListener progressListener) {
    // The try-with-resources closes the progress task on every exit, including the empty-model
    // return and the exception thrown on interruption.
    try (ProgressTask handle = ProgressSupport.begin(progressListener, ScaleCalculator.class, TASK_NAME)) {
      ILcdBounds bounds = FusionConverters.computeBounds(model);
      double unitFactor = ScaleMath.unitFactor((ILcdGeoReference) model.getModelReference());

      // Counts elements, not points, and gives -1 when the total is unknown. It only drives
      // progress updates.
      int size = countPoints(model);
      ILcdPoint[] points = new ILcdPoint[MAX_SAMPLE_POINTS];
      int rawCount = collectPoints(points, model, size, handle);

      //nothing there?
      if (rawCount == 0) {
        // An empty model yields the largest possible denominator.
        return Integer.MAX_VALUE;
      }

      int truncatedCount = rawCount <= points.length ? rawCount : points.length;
      // This is the fraction of points actually sampled. For example, with 200000 points gathered,
      // 50000 are kept and the ratio is 0.25.
      double evaluatedRatio = rawCount <= truncatedCount ? 1 : ((double) truncatedCount / rawCount);
      TileStoreViewer tileStoreViewer = new TileStoreViewer((ILcdGeoReference) model.getModelReference(),
                                                                    bounds.getLocation().getX(), bounds.getLocation().getY(),
                                                                    bounds.getWidth(), bounds.getHeight());

      for (int i = 0; i < truncatedCount; i++) {
        tileStoreViewer.addShape(points[i]);
      }

      VarianceAccumulator maxScaleStats = new VarianceAccumulator();
      tileStoreViewer.reportMaxScale(maxScaleStats);

      StatisticsBuilder sb = new StatisticsBuilder("distance", "modelUnits");
      maxScaleStats.reportTo(sb);
      // The measured distance is multiplied by the square root of the sample ratio, which halves
      // it for a ratio of 0.25, and is divided by the unit factor to give metres. It is floored at
      // 0.01, which ScaleMath turns into round(0.01 / 0.00028) = 36. A distance of 0.28 gives
      // 1000.
      double realScaleDenominator = ScaleMath.toScaleDenominator(Math.max(MIN_ACCEPT_RATIO, sb.build().getValue() *
                                                                                            Math.sqrt(evaluatedRatio) / unitFactor));

      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Scale denominator for: " + model + "" + realScaleDenominator + ", computed from: " +
                     rawCount + " points with an accept ratio of: " + evaluatedRatio);
      }
      return ScaleMath.clampToInt(realScaleDenominator);
    }
  }

  /**
   * Any flattened model that is not a SizedModel makes the total unknown, returned as -1.
   */
  private static int countPoints(ILcdModel model) {
    int count = 0;

    for (ILcdModel flattenedModel : ModelTrees.flatten(model)) {
      if (flattenedModel instanceof SizedModel) {
        count += ((SizedModel) flattenedModel).size();
      } else {
        return -1;
      }
    }

    return count;
  }

  private static int collectPoints(ILcdPoint[] points, ILcdModel model, int totalCount, ProgressTask handle) {
    AtomicInteger count = new AtomicInteger();
    int c = 0;
    // Progress goes out every notifyStep elements, about a thousand times in all. A total of 5000
    // gives a step of 5, while totals below 1000, and -1, give a step of 1.
    int notifyStep = Math.max(1, totalCount / 1_000);
    for (ILcdModel flattenedModel : ModelTrees.flatten(model)) {
      Enumeration elements = flattenedModel.elements();
      while (elements.hasMoreElements()) {
        Object shape = elements.nextElement();
        collectShape(points, shape, count);
        c++;
        if (totalCount != -1 && (c % notifyStep == 0)) { // Only send a notification for every 1/1000 of the total nr of points.
          handle.update(Math.min(1, ((double) c) / totalCount));
        }
        // Interruption aborts the walk with a RuntimeException and leaves the interrupt flag set.
        if (Thread.currentThread().isInterrupted()) {
          throw new RuntimeException("Thread was interrupted");
        }
      }
    }
    // The counter includes points beyond the array's capacity, so the result can exceed
    // MAX_SAMPLE_POINTS.
    return count.get();
  }

  /**
   * The order of checks matters. Points come first, and ConvertiblePoint instances are converted
   * via toPoint. Point lists are checked before shape lists. Composites recurse into a base shape
   * and parts that are shapes. Any other type aborts the whole computation with
   * IllegalArgumentException.
   */
  private static void collectShape(ILcdPoint[] points, Object shape, AtomicInteger count) {
    if (shape instanceof ILcdPoint) {
      if (shape instanceof ConvertiblePoint) {
        addPoint(points, ((ConvertiblePoint) shape).toPoint(), count);
      } else {
        addPoint(points, (ILcdPoint) shape, count);
      }
    } else if (shape instanceof ILcdPointList) {
      ILcdPointList ps = (ILcdPointList) shape;
      for (int i = 0; i < ps.getPointCount(); i++) {
        addPoint(points, ps.getPoint(i), count);
      }
    } else if (shape instanceof ILcdShapeList) {
      ILcdShapeList mps = (ILcdShapeList) shape;
      for (int i = 0; i < mps.getShapeCount(); i++) {
        collectShape(points, mps.getShape(i), count);
      }
    } else if (shape instanceof CompositeShape) {
      CompositeShape gs = (CompositeShape) shape;
      if (gs.getBaseShape() instanceof ILcdShape) {
        collectShape(points, (ILcdShape) gs.getBaseShape(), count);
      }
      for (ShapePart recursiveGroup : (List<ShapePart>) (List) gs.getParts()) {
        if (recursiveGroup instanceof ILcdShape) {
          collectShape(points, (ILcdShape) recursiveGroup, count);
        }
      }
    } else if (shape instanceof LocatedShape) {
      LocatedShape located = (LocatedShape) shape;
      addPoint(points, located.getLocation(), count);
    } else {
      throw new IllegalArgumentException(shape.getClass().getName());
    }
  }

  /**
   * Fills the array in order until it is full. After that, the i-th point overwrites a slot only
   * when RandomSupport.nextIndex(i) falls inside the array; otherwise the point is dropped.
   */
  private static void addPoint(ILcdPoint[] points, ILcdPoint point, AtomicInteger count) {
    int i = count.incrementAndGet();
    if (i <= points.length) {
      points[i - 1] = point;
    } else {
      // Replace a random sample once the array is full
      int j = RandomSupport.nextIndex(i);
      if (j < points.length) {
        points[j] = point;
      }
    }
  }
}
