/*
 * Places labels at points along each labeled shape's path. The label iterator keeps only labels
 * that pass the quality check and get a real path description from the path info factory. The
 * placement iterator first retries the label's previous location, then walks candidate positions
 * from that label's position iterator. Each candidate sits at the midpoint of the largest
 * still-unused stretch of a clipped path. The evaluator accepts conflict-free placements and falls
 * back when a label is only partly outside the view. On both iterators, `hasNext` finds and caches
 * the next item and `next` hands it over, so callers must call `hasNext` before each `next`.
 */
package com.luciad.view.lightspeed.label.algorithm.discrete;

import com.luciad.internal.util.TLinComplexInterval;
import com.luciad.internal.view.labeling.TLinClippedPath;
import com.luciad.internal.view.lightspeed.label.algorithm.discrete.DefaultLabelPathProvider;
import com.luciad.internal.view.lightspeed.label.algorithm.discrete.LabelPathProvider;
import com.luciad.internal.view.lightspeed.label.algorithm.discrete.LabelQualityHelper;
import com.luciad.internal.view.lightspeed.label.algorithm.discrete.PathInfoFactory;
import com.luciad.internal.view.lightspeed.painter.label.LabelAnchors;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ILspPathLocationLabelPainter;
import com.luciad.view.lightspeed.painter.label.location.TLspPathLabelLocation;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Labels are positioned at locations along a shape's path. A list of candidate positions is computed for each label.
 * The positions are evaluated until a good enough location is found. If no position can be found without a conflict, then
 * a fall-back position is used or the label is hidden.</p>
 *
 * <p>The algorithm stores the location of label placements in {@link TLspPathLabelLocation}.</p>
 */
public class TLspCurvedPathLabelingAlgorithm extends ALspDiscreteLabelingAlgorithm {

  /**
   * Shortest unused stretch of a clipped path, measured in path length, that is still worth a
   * placement attempt; the factory multiplies it by the feature scale.
   */
  private static final double DEFAULT_GAP = 20;
  /**
   * Shared marker for "no usable path", with no clipped paths; it is passed into the factory and
   * recognised by identity, never by content.
   */
  private static final PathInfo NO_PATH_INFO = new PathInfo(new ArrayList<>(), DEFAULT_GAP);

  private final LabelPathProvider pathLabelingHelper;
  private boolean reusePreviousLocations = true;
  /**
   * Decides which labels are worth placing at all; its quality value is read and written through
   * `setQuality` and `getQuality`.
   */
  private LabelQualityHelper qualityHelper = new LabelQualityHelper();

  /**
   * Builds one `PathInfo` per label from its clipped paths, scaling the attempt gap by the
   * context's feature scale (a feature scale of 2 gives a gap of 40).
   */
  private PathInfoFactory<PathInfo> pathInfoFactory = new PathInfoFactory<PathInfo>() {
    @Override
    protected PathInfo createPathInfo(List<List<ILcdPoint>> aOriginalPath,
                                      List<TLinClippedPath<List<List<ILcdPoint>>>> aClippedPaths, TLspContext aContext) {
      double featureScale = TLinContextUtilities.getFeatureScale(aContext);
      return new PathInfo(aClippedPaths, DEFAULT_GAP * featureScale);
    }
  };


  /**
   * Creates a new TLspCurvedPathLabelingAlgorithm.
   */
  public TLspCurvedPathLabelingAlgorithm() {
    pathLabelingHelper = new DefaultLabelPathProvider();
  }

  /**
   * Defines how good labels should be placed by this algorithm.
   * @param aQuality the quality of label placements
   */
  @Override
  public void setQuality(double aQuality) {
    qualityHelper.setQuality(aQuality);
  }

  @Override
  public double getQuality() {
    return qualityHelper.getQuality();
  }

  /**
   * By default, a new placement attempt first tries the position that was previously assigned to the label.
   */
  public boolean isReusePreviousLocations() {
    return reusePreviousLocations;
  }

  /**
   * Sets whether the next placement attempt will first try the position that was previously assigned to the label
   * before trying other candidate positions.  By default, this is activated.
   */
  public void setReusePreviousLocations(boolean aReusePreviousLocations) {
    reusePreviousLocations = aReusePreviousLocations;
  }

  @Override
  public TLspCurvedPathLabelingAlgorithm clone() {
    TLspCurvedPathLabelingAlgorithm clone = (TLspCurvedPathLabelingAlgorithm) super.clone();
    return clone;
  }

  @Override
  protected Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> aLabels, LabelContext aLabelContext,
                                                      ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    return new LabelIterator(aLabels, aLabelContext, aView);
  }

  @Override
  protected Iterator<TLspLabelPlacement> createLabelPlacementIterator(TLspLabelID aLabel, ALspLabelLocations aCurrentLabelLocations,
                                                                      ILspLabelingAlgorithm.LabelContext aLabelContext,
                                                                      ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    return new LabelPlacementIterator(aLabel, aCurrentLabelLocations, aLabelContext, aView);
  }

  @Override
  protected ILspLabelPlacementEvaluator createLabelPlacementEvaluator(List<TLspLabelID> aLabels, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    // The evaluator keeps no state, so a fresh one per run is enough.
    return new PlacementEvaluator();
  }

  /**
   * Walks the given labels lazily and skips any that cannot be placed on a path, so the placement
   * phase only sees labels with a valid clipped path.
   */
  private class LabelIterator implements Iterator<TLspLabelID> {

    private final PathInfoFactory.LabelSet labelSet;
    private final List<TLspLabelID> labels;
    private final ILspLabelingAlgorithm.LabelContext labelContext;
    private final ILspView view;
    private TLspLabelID nextLabel = null;
    private int labelIndex = 0;
    /**
     * Working lists and a per-label map handed to the factory on every retrieval, so path data
     * gathered for one label is available while handling later labels of the same run.
     */
    private List<List<List<ILcdPoint>>> pathsList = new ArrayList<>();
    private Map<TLspLabelID, PathInfo> pathInfoMap = new HashMap<>();


    public LabelIterator(List<TLspLabelID> aLabels, LabelContext aLabelContext, ILspView aView) {
      labelContext = aLabelContext;
      view = aView;
      labels = aLabels;
      // All labels are registered up front, before any path is retrieved, so the factory can see
      // the whole set from the first call.
      labelSet = new PathInfoFactory.LabelSet();
      for (TLspLabelID identifier : aLabels) {
        labelSet.addLabel(identifier);
      }
    }

    @Override
    public boolean hasNext() {
      // Advances the search; because `findNextLabel` returns a label that has not yet been taken,
      // calling this twice in a row does not skip a label.
      nextLabel = findNextLabel();
      return nextLabel != null;
    }

    @Override
    public TLspLabelID next() {
      // Returns null if `hasNext` was not called first, and clears the cache so the next `hasNext`
      // moves on.
      TLspLabelID next_label = nextLabel;
      nextLabel = null;
      return next_label;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
    }

    private TLspLabelID findNextLabel() {
      if (nextLabel != null) {
        return nextLabel;
      }
      while (labelIndex < labels.size()) {
        TLspLabelID label = labels.get(labelIndex++);
        // Labels rejected by the quality helper are skipped without touching the painter.
        if (qualityHelper.acceptLabel(label, labelContext, view)) {
          Map<String, Object> properties = labelContext.getProperties(label);
          try {
            ILspLabelPainter labelPainter = com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil.getLabelPainter(label);
            TLspContext context = labelContext.getContext(label.getLayer(), view);
            TLspPaintState paintState = labelContext.getPaintState(label, view);
            Object anchorObject = labelPainter.getAnchorObject(label, paintState, context);
            boolean paintInView = LabelAnchors.isPaintInView(anchorObject, context);
            // Records whether the anchor is painted in view so later steps can read it from the
            // label's properties.
            properties.put("paintInViewKey", paintInView);

            // The clip area is the whole view in pixels, starting at its top-left corner.
            Rectangle clipRectangle = new Rectangle(0, 0, view.getWidth(), view.getHeight());

            PathInfo pathInfo = pathInfoFactory.retrievePathInfo(label, labelContext, view, labelSet, pathLabelingHelper, pathsList, pathInfoMap,
                                                                         NO_PATH_INFO, false, paintInView, clipRectangle);
            // Only a real, non-marker `PathInfo` with a valid path makes the label eligible;
            // anything else falls through to the next label.
            if (pathInfo != null && pathInfo != NO_PATH_INFO && pathInfo.hasValidPath()) {
              return label;
            }
          } catch (TLcdNoBoundsException e) {
            // A label whose bounds cannot be computed is skipped rather than ending the iteration.
            continue;
          }
        }
      }
      return null;
    }
  }

  /**
   * Yields placements for one label, at most one per candidate position, until the previous
   * location and all path positions are used up.
   */
  private class LabelPlacementIterator implements Iterator {

    private final TLspLabelID label;
    private final ILspPathLocationLabelPainter labelPainter;
    private final ILspView view;
    private final ILspLabelingAlgorithm.LabelContext labelContext;
    private final PathInfo pathInfo;
    private final ALspLabelLocations currentLocations;
    private TLspLabelPlacement nextPlacement = null;
    private int positionsTried;

    public LabelPlacementIterator(TLspLabelID aLabel, ALspLabelLocations aCurrentLabelLocations, LabelContext aLabelContext, ILspView aView) {
      label = aLabel;
      labelContext = aLabelContext;
      view = aView;
      currentLocations = aCurrentLabelLocations;
      labelPainter = com.luciad.internal.samples.lightspeed.labels.util.LabelingUtil.getPathLocationLabelPainter(aLabel);
      Map<String, Object> properties = aLabelContext.getProperties(aLabel);
      PathInfo pathInfo = (PathInfo) properties.get("pathInfoKey");
      // The marker is mapped to null so every later check only has to test for null.
      this.pathInfo = pathInfo == NO_PATH_INFO ? null : pathInfo;
      if (this.pathInfo != null) {
        // The position iterator lives inside the shared `PathInfo`, so a position found but not
        // taken in an earlier pass is dropped here. Stretches already excluded stay excluded.
        this.pathInfo.getPositionIterator().clearPendingPosition();
      }
    }

    @Override
    public boolean hasNext() {
      nextPlacement = findNextPlacement();
      return nextPlacement != null;
    }

    public TLspLabelPlacement nextPlacement() {
      TLspLabelPlacement next_placement = nextPlacement;
      nextPlacement = null;
      return next_placement;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
    }

    @Override
    public Object next() { return nextPlacement(); }

    private TLspLabelPlacement findNextPlacement() {
      if (nextPlacement != null) {
        return nextPlacement;
      }
      if (labelPainter == null) {
        return null;
      }

      if (pathInfo == null) {
        return null;
      }

      // Only the first clipped path's original path is checked; when it is missing or there are no
      // clipped paths, no placement is produced.
      List<List<ILcdPoint>> path = pathInfo.getClippedPaths().size() > 0 ? pathInfo.getClippedPaths().get(0).getOriginalPath() : null;
      if (path == null) {
        return null;
      }
      TLspContext context = labelContext.getContext(label.getLayer(), view);
      TLspPaintState paintState = labelContext.getPaintState(label, view);

      // The previous location is tried at most once. `positionsTried` is raised before the
      // attempt, so a failed attempt is not repeated on the next `hasNext`.
      if (positionsTried == 0 && reusePreviousLocations) {
        positionsTried++;
        ALspLabelLocation previousLocation = labelContext.getPreviousLocation(label, view).getLocation();
        if (previousLocation != null && previousLocation instanceof TLspPathLabelLocation) {
          TLspPathLabelLocation previousPathLabelLocation = (TLspPathLabelLocation) previousLocation;
          int pathIndex = previousPathLabelLocation.getPathIndex();
          double pathParameter = previousPathLabelLocation.getPathParameter();

          // The stored path index and parameter are checked against the current clipped paths.
          // Out-of-range parameters, unknown sub paths and zero-length paths are rejected, so an
          // outdated location is not reused.
          PathPosition pathPosition = pathInfo.getPositionIterator().positionAt(pathIndex, pathParameter);
          boolean valid_position = pathInfo.getPositionIterator().isValidPosition(pathPosition);
          if (valid_position) {
            TLspLabelPlacement placement = createPlacement(pathIndex, pathParameter, paintState, context);
            if (placement != null) {
              return placement;
            }
          }
        }
      }
      while (pathInfo.getPositionIterator().hasNext()) {
        PathPosition pathPosition = pathInfo.getPositionIterator().nextPosition();
        positionsTried++;
        int sub_path_index = pathPosition.clippedPath.getSubPathIndex();
        // Candidates carry a parameter of their clipped piece, but locations store the sub path
        // index and its own parameter, so the value is converted back first.
        double path_parameter = pathPosition.clippedPath.clippedPathParamToAWT(pathPosition.pathParameter);

        TLspLabelPlacement placement = createPlacement(sub_path_index, path_parameter, paintState, context);
        // A null placement only rules out this position; the loop goes on to the next candidate.
        if (placement != null) {
          return placement;
        }
      }
      return null;
    }

    private TLspLabelPlacement createPlacement(int aPathIndex, double aPathParameter, TLspPaintState aPaintState, TLspContext aContext) {
      TLspPathLabelLocation location = new TLspPathLabelLocation();
      // Marks the location as chosen by the placer, as opposed to set by hand.
      location.setEditedByPlacer(true);
      location.setPathIndex(aPathIndex);
      location.setPathParameter(aPathParameter);
      return com.luciad.internal.samples.lightspeed.labels.util.LabelingUtil.createLabelPlacement(label, location, currentLocations, aPaintState, aContext);
    }
  }

  private static class PlacementEvaluator implements ILspLabelPlacementEvaluator {

    @Override
    public PlacementResult evaluatePlacement(TLspLabelPlacement aPlacement, ILspLabelConflictChecker.Conflict aConflict, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
      // No conflict means success. Sticking out of the view without overlapping other placements
      // or obstacles is kept as a fall-back. Every other conflict asks for the next candidate.
      if (aConflict == null) {
        return PlacementResult.SUCCESS;
      } else if (aConflict.isPartiallyOutsideView() && !aConflict.isOverlapWithPlacements() && !aConflict.isOverlapWithObstacles()) {
        return PlacementResult.FALLBACK;
      } else {
        return PlacementResult.TRY_NEW_PLACEMENT;
      }
    }

    @Override
    public void placementApplied(TLspLabelPlacement aPlacement, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
    }

    @Override
    public void noPlacementApplied(TLspLabelID aLabel, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
    }
  }

  /**
   * Produces candidate parameters per clipped path by repeatedly taking the midpoint of the
   * largest unused interval in [0, 1] and cutting a tiny slice around it. Example with length 100
   * and gap 20: the first pick is 0.5. Then come two picks in halves of width 0.5 (50 long) and
   * four picks in quarters (25 long). Eighths are only 12.5 long, which is below the gap, so after
   * 7 positions the iterator moves on to the next clipped path. It never returns to an earlier
   * one.
   */
  private static class PathPositionIterator implements Iterator {
    /**
     * Serves both as the minimum path length and as the half-width of the slice removed around
     * each used position.
     */
    private static final double EPSILON = 1e-10;
    private PathPosition pendingPosition = null;
    private double attemptGap = DEFAULT_GAP;
    private List<ClippedPathInfo> clippedPaths = new ArrayList<>();
    private int currentPathIndex = 0;
    /**
     * Reused buffer that receives the lower and upper bound of the largest free interval.
     */
    private double[] intervalBounds = new double[2];

    private PathPositionIterator(List<TLinClippedPath<List<List<ILcdPoint>>>> aClippedPaths, double aAttemptGap) {
      attemptGap = aAttemptGap;
      for (TLinClippedPath<List<List<ILcdPoint>>> path : aClippedPaths) {
        ClippedPathInfo clipped_path_info = new ClippedPathInfo(path);
        clippedPaths.add(clipped_path_info);
      }
    }

    public void clearPendingPosition() {
      pendingPosition = null;
    }

    @Override
    public boolean hasNext() {
      // Each call finds a new position and excludes it at once, so `hasNext` and `nextPosition`
      // must alternate or positions are lost.
      pendingPosition = findNextPosition();
      return pendingPosition != null;
    }

    public PathPosition nextPosition() {
      PathPosition next_position = pendingPosition;
      pendingPosition = null;
      return next_position;
    }

    public PathPosition findNextPosition() {
      PathPosition path_position = null;
      while (path_position == null) {
        if (currentPathIndex >= clippedPaths.size()) {
          return null;
        }
        ClippedPathInfo clipped_path_info = clippedPaths.get(currentPathIndex);
        double clipped_path_length = clipped_path_info.clippedPath.getLength();

        // Paths of practically zero length can hold no label and are skipped.
        if (clipped_path_length < EPSILON) {
          currentPathIndex++;
        } else {
          // Returns false once no free interval is left on this path.
          if (!clipped_path_info.interval.findLargestInterval(intervalBounds)) {
            currentPathIndex++;
          } else {
            double min_interval = intervalBounds[0];
            double max_interval = intervalBounds[1];
            double interval_size = max_interval - min_interval;
            // The interval is a fraction of the parameter range, so multiplying by the path length
            // gives its length along the path.
            double interval_distance = interval_size * clipped_path_length;
            if (interval_distance < attemptGap) {
              currentPathIndex++;
            } else {
              path_position = new PathPosition();
              path_position.clippedPathIndex = currentPathIndex;
              path_position.clippedPath = clipped_path_info.clippedPath;
              path_position.pathParameter = 0.5 * (max_interval + min_interval);
              // Excluded right away, so the same parameter cannot be produced again.
              excludePosition(path_position);
            }
          }
        }
      }

      return path_position;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    /**
     * Accepts only parameters from 0 to 1 inclusive; anything else yields null, which
     * `isValidPosition` rejects.
     */
    public PathPosition positionAt(int aSubPathIndex, double aAWTParam) {
      if (aAWTParam >= 0 && aAWTParam <= 1) {
        return createPosition(aSubPathIndex, aAWTParam);
      } else {
        return null;
      }

    }

    public boolean isValidPosition(PathPosition aPathPosition) {
      if (aPathPosition == null) {
        return false;
      }

      if (aPathPosition.clippedPathIndex >= clippedPaths.size()) {
        return false;
      }

      ClippedPathInfo clipped_path_info = clippedPaths.get(aPathPosition.clippedPathIndex);
      // Identity check that the position still refers to this iterator's own clipped path object
      // at that index.
      if (clipped_path_info.clippedPath != aPathPosition.clippedPath) {
        return false;
      }

      double clipped_path_length = aPathPosition.clippedPath.getLength();
      return clipped_path_length >= EPSILON;
    }

    /**
     * Cuts the range from parameter minus EPSILON to parameter plus EPSILON out of the path's free
     * interval.
     */
    public void excludePosition(PathPosition aPathPosition) {
      ClippedPathInfo info = clippedPaths.get(aPathPosition.clippedPathIndex);

      double start = aPathPosition.pathParameter - EPSILON;
      double end = aPathPosition.pathParameter + EPSILON;

      info.interval.subtractSubInterval(start, end);
    }

    /**
     * Picks the first clipped path of the given sub path whose converted parameter is not
     * negative. The negated comparison also rejects NaN.
     */
    private PathPosition createPosition(int aSubPathIndex, double aParam) {
      for (int i = 0; i < clippedPaths.size(); i++) {
        ClippedPathInfo info = clippedPaths.get(i);

        TLinClippedPath<List<List<ILcdPoint>>> clipped_path = info.clippedPath;
        if (clipped_path.getSubPathIndex() != aSubPathIndex) {
          continue;
        }

        double path_param = clipped_path.awtParamToClippedPath(aParam);
        if (!(path_param >= 0)) {
          continue;
        }

        PathPosition path_position = new PathPosition();
        path_position.clippedPath = clipped_path;
        path_position.clippedPathIndex = i;
        path_position.pathParameter = path_param;
        return path_position;
      }
      return null;
    }

    @Override
    public Object next() { return nextPosition(); }
  }

  /**
   * A candidate position: the clipped path, its index in the iterator's list, and a parameter in
   * that clipped path's own range.
   */
  private static class PathPosition {
    private TLinClippedPath<List<List<ILcdPoint>>> clippedPath;
    private int clippedPathIndex;
    private double pathParameter;
  }

  /**
   * Bundles a label's clipped paths with one position iterator built from them, using the given
   * attempt gap.
   */
  private static class PathInfo extends PathInfoFactory.BasePathInfo {
    private final PathPositionIterator positionIterator;

    public PathInfo(List<TLinClippedPath<List<List<ILcdPoint>>>> aClippedPaths, double aAttemptGap) {
      super(aClippedPaths);
      positionIterator = new PathPositionIterator(getClippedPaths(), aAttemptGap);
    }

    public PathPositionIterator getPositionIterator() {
      return positionIterator;
    }
  }

  /**
   * Pairs a clipped path with the part of its parameter range not yet used, which starts as the
   * full range from 0 to 1.
   */
  private static class ClippedPathInfo {
    private TLinClippedPath<List<List<ILcdPoint>>> clippedPath;
    private TLinComplexInterval interval;

    private ClippedPathInfo(TLinClippedPath<List<List<ILcdPoint>>> aClippedPath) {
      clippedPath = aClippedPath;
      interval = new TLinComplexInterval();
      interval.addSubInterval(0, 1);
    }
  }

}
