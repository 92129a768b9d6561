/*
 * Estimates a scale denominator for a vector model from how far apart its points are. It counts
 * the elements, then walks every element and breaks each shape down into points, keeping at most
 * MAX_SAMPLES of them by reservoir sampling. The kept points go into a quad tree over the model
 * bounds, and the mean of the distance values it accumulates is corrected for sampling, converted
 * to meters and turned into a scale. Progress is reported while elements are walked, and an
 * interrupted thread stops the walk.
 */
package com.luciad.internal.fusion.util;

import com.luciad.internal.fusion.core.statistics.VarianceAccumulator;
import com.luciad.internal.fusion.core.statistics.TLinStatisticsBuilder;
import com.luciad.internal.fusion.core.statistics.TLinStatistics;
import com.luciad.internal.fusion.core.util.PointQuadTree;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.core.vector.TLinVectorUtil;
import com.luciad.internal.util.TLinRandomUtil;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditableFeaturedPoint;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Utility class to compute the physical or scale denominator of a given model.
 * </p>
 */
public class TLinScaleCalculator {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLinScaleUtil.class);

  private static final String COMPUTING_SCALE_TITLE = "Computing scale";

  // The amount of samples we are willing to use at the most to compute the scale denominator.
  // Above this limit, the algorithm will randomly choose a series of samples.
  static final int MAX_SAMPLES = 50_000;
  /**
   * A floor on the per-pixel distance in meters, so that very close or coincident points still
   * give a finite scale.
   */
  static final double MIN_DISTANCE_METERS = 0.01;

  private TLinScaleCalculator() {
  }

  public static int calculateScaleDenominator(ILcdModel aModel) {
    return calculateScaleDenominator(aModel, null);
  }

  public static int calculateScaleDenominator(ILcdModel aModel, ILcdStatusListener aStatusListener) {
    // The try-with-resources ends the progress report on every exit, including the early return
    // and an exception thrown while sampling.
    try (TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(aStatusListener, TLinScaleCalculator.class, COMPUTING_SCALE_TITLE)) {
      ILcdBounds bounds = TLinCoreUtil.getUnionBounds(aModel);
      double modelUnitsPerMeter = TLinScaleUtil.getModelUnitsPerModelMeter((ILcdGeoReference) aModel.getModelReference());
      int totalNumberOfElements = countElements(aModel);
      // The array is always allocated at full size; collectSamples fills at most this many slots.
      ILcdPoint[] samples = new ILcdPoint[MAX_SAMPLES];
      int numberOfElements = collectSamples(samples, aModel, totalNumberOfElements, progress);
      // A model with no points gives the largest possible denominator.
      if (numberOfElements == 0) {
        return Integer.MAX_VALUE;
      }
      // The value collected counts points, not elements, so it can exceed the array length; only
      // the first samplesSize slots are filled.
      int samplesSize = numberOfElements <= samples.length ? numberOfElements : samples.length;
      double acceptanceRatio = numberOfElements <= samplesSize ? 1.0 : ((double) samplesSize / (double) numberOfElements);
      PointQuadTree pointDistanceTree = new PointQuadTree(
          (ILcdGeoReference) aModel.getModelReference(),
          bounds.getLocation().getX(), bounds.getLocation().getY(), bounds.getWidth(), bounds.getHeight());
      for (int i = 0; i < samplesSize; i++) {
        pointDistanceTree.insert(samples[i]);
      }
      VarianceAccumulator accumulator = new VarianceAccumulator();
      pointDistanceTree.accumulate(accumulator);
      TLinStatisticsBuilder statisticsBuilder = new TLinStatisticsBuilder("distance", "modelUnits");
      accumulator.buildStatistics(statisticsBuilder);
      TLinStatistics statistics = statisticsBuilder.build();
      // For 200,000 points the ratio is 50,000 / 200,000 = 0.25 and the mean is multiplied by 0.5,
      // since points in a plane that are four times denser lie about half as far apart.
      double estimatedDistance = statistics.getMean() * Math.sqrt(acceptanceRatio);
      // Dividing by model units per meter turns the distance into meters before the floor is
      // applied.
      double modelUnitsPerPixelEstimate = Math.max(MIN_DISTANCE_METERS, estimatedDistance / modelUnitsPerMeter);
      double scaleDenominator = TLinScaleUtil.scaleDenominatorForDistance(modelUnitsPerPixelEstimate);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(
            "Scale denominator for: "
                + aModel
                + " is: "
                + scaleDenominator
                + ", computed from: "
                + numberOfElements
                + " points with an accept ratio of: "
                + acceptanceRatio);
      }
      return TLinScaleUtil.clampToIntScaleDenominator(scaleDenominator);
    }
  }

  /**
   * Returns the summed sizes of all flattened models, or -1 as soon as one of them cannot report
   * its size, which turns off progress reporting.
   */
  private static int countElements(ILcdModel aModel) {
    int totalNumberOfElements = 0;
    List<ILcdModel> models = TLinVectorUtil.flattenModel(aModel);
    for (ILcdModel model : models) {
      if (model instanceof ILcdIntegerIndexedModel) {
        totalNumberOfElements += ((ILcdIntegerIndexedModel) model).size();
      } else {
        totalNumberOfElements = -1;
        break;
      }
    }
    return totalNumberOfElements;
  }

  private static int collectSamples(ILcdPoint[] aSamples,
                                    ILcdModel aModel,
                                    int aTotalElementCount,
                                    TLcdStatusEvent.Progress aProgress) {
    AtomicInteger elementCount = new AtomicInteger();
    int numberOfElements = 0;
    // The progress will be called 1000 times at the most
    int gap = Math.max(1, aTotalElementCount / 1000);
    List<ILcdModel> models = TLinVectorUtil.flattenModel(aModel);
    for (ILcdModel model : models) {
      Enumeration elements = model.elements();
      while (elements.hasMoreElements()) {
        collectElementSamples(aSamples, elements.nextElement(), elementCount);
        numberOfElements++;

        // Progress follows elements read, while the returned count follows points sampled, which
        // can be many per element.
        if (aTotalElementCount != -1 && numberOfElements % gap == 0) {
          double progress = Math.min(1.0, (double) numberOfElements / (double) aTotalElementCount);
          aProgress.progress(progress);
        }
        // The thread is only polled here, so an interrupt stops the walk after the current
        // element.
        if (Thread.currentThread().isInterrupted()) {
          throw new RuntimeException("Thread was interrupted");
        }
      }
    }
    return elementCount.get();
  }

  private static void collectElementSamples(ILcdPoint[] aSamples,
                                            Object aElement,
                                            AtomicInteger aElementCount) {
    if (aElement instanceof ILcdPoint) {
      // A featured point is replaced by its plain editable point before it is stored.
      if (aElement instanceof TLcd2DEditableFeaturedPoint) {
        ILcd2DEditablePoint editablePoint = ((TLcd2DEditableFeaturedPoint) aElement).get2DEditablePoint();
        addSample(aSamples, editablePoint, aElementCount);
      } else {
        addSample(aSamples, (ILcdPoint) aElement, aElementCount);
      }
    } else if (aElement instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) aElement;
      for (int i = 0; i < pointList.getPointCount(); i++) {
        addSample(aSamples, pointList.getPoint(i), aElementCount);
      }
    } else if (aElement instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aElement;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        collectElementSamples(aSamples, shapeList.getShape(i), aElementCount);
      }
    } else if (aElement instanceof ILcdSurface) {
      ILcdSurface surface = (ILcdSurface) aElement;
      ILcdRing ring = surface.getExteriorRing();
      if (ring instanceof ILcdPolygon) {
        ILcdPolygon polygon = (ILcdPolygon) ring;
        collectElementSamples(aSamples, polygon, aElementCount);
      }
      for (ILcdRing interiorRing : surface.getInteriorRings()) {
        if (interiorRing instanceof ILcdPolygon) {
          ILcdPolygon polygon = (ILcdPolygon) interiorRing;
          collectElementSamples(aSamples, polygon, aElementCount);
        }
      }
    } else if (aElement instanceof ILcdText) {
      ILcdText text = (ILcdText) aElement;
      addSample(aSamples, text.getLocation(), aElementCount);
    } else {
      // Any element type not handled above aborts the whole calculation.
      throw new IllegalArgumentException(aElement.getClass().getName());
    }
  }

  /**
   * Keeps every point until the array is full; after that the n-th point replaces a slot with
   * probability length / n, so each point seen has the same chance to remain.
   */
  private static void addSample(ILcdPoint[] aSamples, ILcdPoint aElement, AtomicInteger aElementCount) {
    int elementCount = aElementCount.incrementAndGet();
    if (elementCount <= aSamples.length) {
      // We have not collected enough samples yet
      aSamples[elementCount - 1] = aElement;
    } else {
      // Choose a random index below the number of elements seen so far (reservoir sampling)
      int index = TLinRandomUtil.generateInt(elementCount);
      if (index < aSamples.length) {
        aSamples[index] = aElement;
      }
    }
  }
}
