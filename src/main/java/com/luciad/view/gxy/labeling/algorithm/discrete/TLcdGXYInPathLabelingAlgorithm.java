package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.internal.util.TLinInternalPointUtil;
import com.luciad.internal.view.labeling.TLinClippedPath;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;
import com.luciad.view.labeling.util.TLcdLabelingUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * <p>This algorithm places labels so that they fit inside the defined labeling paths.</p>
 * <p/>
 * <p>To find the location of the line of the object label this algorithm uses a {@link ILcdGXYLabelingPathProvider} instance.
 * This instance can be configured with the method:</p>
 * <ul>
 * <li>{@link #setPathProvider(ILcdGXYLabelingPathProvider)}.</li>
 * </ul>
 * <p>Because objects can have multiple and more complex paths, this can lead to the labeling of multiple path segments. This algorithm
 * filters out too small path segments and labels the long ones individually.</p>
 *
 * @see ILcdGXYLabelingPathProvider
 */
public class TLcdGXYInPathLabelingAlgorithm extends ALcdGXYPathLabelingAlgorithm {

  private static final String CLIPPED_PATH_KEY = "clippedPathKey";
  /**
   * In view pixels; 0 lets every clipped path segment be labeled.
   */
  private double minimumPathLength = 0.0d;

  /**
   * Creates an in-path labeling algorithm that uses the {@link TLcdGXYLabelingPathProvider default}
   * labeling path provider.
   */
  public TLcdGXYInPathLabelingAlgorithm() {
    this(new TLcdGXYLabelingPathProvider());
  }

  /**
   * Creates a new in-path labeling algorithm with the given labeling path provider.
   *
   * @param aPathProvider the path provider for this labeling algorithm.
   */
  public TLcdGXYInPathLabelingAlgorithm(ILcdGXYLabelingPathProvider aPathProvider) {
    super(aPathProvider, new PolygonPathClipper(), true);
  }

  /**
   * <p>Returns the minimum required length (in view pixels) a segment of the path should have to be labeled.</p>
   * <p>The default value is 0.</p>
   *
   * @return the minimum required length (in view pixels) a segment of the path should have to be labeled
   */
  public double getMinimumPathLength() {
    return minimumPathLength;
  }

  /**
   * <p>Sets the minimum required length (in view pixels) a segment of the path should have to be labeled</p>
   *
   * @param aMinimumPathLength the minimum required length (in view pixels) a segment of the path should have to be labeled
   */
  public void setMinimumPathLength(double aMinimumPathLength) {
    // Only negative values are rejected; NaN passes the check.
    if (aMinimumPathLength < 0.0)
      throw new IllegalArgumentException("Minimum length of the path should be larger than or equal to 0");
    minimumPathLength = aMinimumPathLength;
  }

  @Override
  public ILcdGXYLabelingPathProvider getPathProvider() {
    return super.getPathProvider();
  }

  @Override
  public void setPathProvider(ILcdGXYLabelingPathProvider aPathProvider) {
    super.setPathProvider(aPathProvider);
  }

  @Override
  public ILcdGXYMultiLabelPriorityProvider getLabelPriorityProvider() {
    return super.getLabelPriorityProvider();
  }

  @Override
  public void setLabelPriorityProvider(ILcdGXYMultiLabelPriorityProvider aLabelPriorityProvider) {
    super.setLabelPriorityProvider(aLabelPriorityProvider);
  }

  @Override
  public TLcdGXYInPathLabelingAlgorithm clone() {
    TLcdGXYInPathLabelingAlgorithm clone = (TLcdGXYInPathLabelingAlgorithm) super.clone();
    // Copied explicitly after super.clone().
    clone.minimumPathLength = minimumPathLength;
    return clone;
  }

  @Override
  PathInfo createPathInfo(ILcdAWTPath aAWTPath, List<TLinClippedPath<ILcdAWTPath>> aClippedPaths) {
    // Keeps all clipped segments of one path so the label iterator can hand them out one at a
    // time.
    return new ClippedPathList(aClippedPaths);
  }

  protected Iterator<TLcdCollectedLabelInfo> createLabelIterator(TLcdCollectedLabelInfoList aLabelInfoList,
                                                                 ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                 ILcdGXYView aView) {
    return new ClippedPathLabelIterator(aLabelInfoList);
  }

  protected Iterator<TLcdLabelPlacement> createLabelPlacementIterator(TLcdCollectedLabelInfo aLabel,
                                                                      TLcdCollectedLabelInfoList aLabelInfoList,
                                                                      ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                      ILcdGXYView aView) {
    return new PathLabelPlacementIterator(aLabel, this);
  }

  protected ILcdLabelPlacementEvaluator createLabelPlacementEvaluator(TLcdCollectedLabelInfoList aLabelInfoList,
                                                                      ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                      ILcdGXYView aView) {
    return new PathPlacementEvaluator();
  }

  /**
   * Cursor over the clipped segments of one path; each call to nextClippedPath advances it, so
   * each segment is returned once.
   */
  private static class ClippedPathList extends PathInfo {
    private int index = 0;

    private ClippedPathList(List<TLinClippedPath<ILcdAWTPath>> aClippedPaths) {
      super(aClippedPaths);
    }

    public TLinClippedPath<ILcdAWTPath> nextClippedPath() {
      // Null once all segments are used, e.g. after 3 calls on a 3-segment list.
      if (index >= getClippedPaths().size()) {
        return null;
      } else {
        return (getClippedPaths().get(index++));
      }
    }
  }

  /**
   * Yields each label once per clipped segment of its path; the current segment is stored in the
   * label's properties for the placement iterator.
   */
  private static class ClippedPathLabelIterator implements Iterator {

    private List<TLcdCollectedLabelInfo> labels;
    private TLcdCollectedLabelInfo nextLabel = null;
    private int index = 0;

    public ClippedPathLabelIterator(TLcdCollectedLabelInfoList aLabelInfoList) {
      labels = aLabelInfoList.getLabels();
    }

    public boolean hasNext() {
      // hasNext caches the found label; calling it twice returns the same label because
      // findNextLabel keeps a pending one.
      nextLabel = findNextLabel();
      return nextLabel != null;
    }

    public TLcdCollectedLabelInfo takeNext() {
      TLcdCollectedLabelInfo next_label = nextLabel;
      nextLabel = null;
      return next_label;
    }

    public void remove() {
      throw new UnsupportedOperationException(
          "Removing labels is not supported for this Iterator : " + this);
    }

    private TLcdCollectedLabelInfo findNextLabel() {
      if (nextLabel != null) {
        return nextLabel;
      }

      // index only advances past a label once that label's segments are exhausted, as the label is
      // returned without moving on.
      while (index < labels.size()) {
        TLcdCollectedLabelInfo label = labels.get(index++);
        // Labels without path info, for which no path was collected, are skipped.
        ClippedPathList path_info = (ClippedPathList) label.getProperties().get("pathInfoKey");
        if (path_info == null) {
          continue;
        }
        TLinClippedPath<ILcdAWTPath> clipped_path = path_info.nextClippedPath();
        if (clipped_path != null) {
          // Overwritten for every segment, so the placement iterator always reads the segment
          // currently being labeled.
          label.getProperties().put(CLIPPED_PATH_KEY, clipped_path);
          index--;
          return label;
        }
      }
      return null;
    }

    public Object next() {
      return takeNext();
    }
  }

  /**
   * Produces at most one placement per label segment: the point found inside the clipped path.
   */
  private static class PathLabelPlacementIterator implements Iterator {
    private TLcdGXYInPathLabelingAlgorithm algorithm;
    private TLcdCollectedLabelInfo label;

    private TLcdLabelPlacement nextPlacement = null;
    private int placementCount = 0;

    public PathLabelPlacementIterator(TLcdCollectedLabelInfo aLabel, TLcdGXYInPathLabelingAlgorithm aAlgorithm) {
      label = aLabel;
      algorithm = aAlgorithm;
    }

    public boolean hasNext() {
      nextPlacement = findNextPlacement();
      return nextPlacement != null;
    }

    public TLcdLabelPlacement takeNext() {
      TLcdLabelPlacement next_placement = nextPlacement;
      nextPlacement = null;
      return next_placement;
    }

    public void remove() {
      throw new UnsupportedOperationException(
          "Removing label placements is not supported for this Iterator : " + this);
    }

    private TLcdLabelPlacement findNextPlacement() {
      if (nextPlacement != null) {
        return nextPlacement;
      }
      // After one attempt no further placements are offered, even when that attempt returned null.
      if (placementCount > 0) {
        return null;
      }
      this.placementCount++;
      TLcdLabelPlacement placement = new TLcdLabelPlacement(label);

      @SuppressWarnings("unchecked")
      TLinClippedPath<ILcdAWTPath> clipped_path = (TLinClippedPath<ILcdAWTPath>) label.getProperties().get(CLIPPED_PATH_KEY);
      double length = clipped_path.getLength();
      // Segments shorter than the minimum get no placement, so the label fails for this segment
      // only.
      if (length < algorithm.getMinimumPathLength()) {
        return null;
      }

      Dimension dimension = label.getLabelDimension();
      Point object_anchor_point = label.getLabeledObject().getObjectAnchorPoint();
      Point label_anchor_offset = label.getLabelAnchorOffset();
      // Any missing geometry means the label cannot be positioned.
      if (dimension == null || object_anchor_point == null || label_anchor_offset == null) {
        return null;
      }
      Rectangle bounds = new Rectangle();

      double rotation = placeOnPath(dimension, clipped_path, bounds);
      if (Double.isNaN(rotation)) {
        return null;
      }

      TLcdLabelLocation label_location = label.getLabelLocationPrototype();
      placement.setLabelLocation(label_location);
      placement.setBounds(bounds, rotation);

      // label locations are expressed relative to an anchor point, so the
      // location is adjusted to match the computed bounds.
      TLcdLabelingUtil.adjustLabelLocationFromBoundsSFCT(object_anchor_point, label_anchor_offset, placement);

      return placement;
    }

    /**
     * Centers the given Dimension on a location found inside the given clipped path.
     *
     * @param aDimension       the Dimension of the label to place inside the path
     * @param aClippedPath     the path in which the label should be placed
     * @param aBoundsSFCT the resulting position of the given Dimension. This parameter will be changed, instead
     *                    of creating a new Rectangle object.
     * @return 0 as rotation value of the placement, or NaN if no location was found
     */
    private double placeOnPath(Dimension aDimension, TLinClippedPath<ILcdAWTPath> aClippedPath, Rectangle aBoundsSFCT) {
      TLinInternalPointUtil internal_point_util = new TLinInternalPointUtil();

      ILcd2DEditablePoint place = new TLcdXYPoint();

      if (internal_point_util.findLocation(aClippedPath, place)) {
        // Centers the label on the found point, e.g. point (100, 50) with size 40x10 gives bounds
        // x=80, y=45; the int cast truncates.
        aBoundsSFCT.x = (int) (place.getX() - aDimension.getWidth() / 2.0);
        aBoundsSFCT.y = (int) (place.getY() - aDimension.getHeight() / 2.0);
        aBoundsSFCT.width = aDimension.width;
        aBoundsSFCT.height = aDimension.height;
        // In-path labels are never rotated.
        return 0.0;
      }

      return Double.NaN;
    }

    public Object next() {
      return takeNext();
    }
  }

  /**
   * Accepts a placement without conflicts, or one that only lies partly outside the view
   * without overlapping other labels or obstacles.
   */
  private static class PathPlacementEvaluator implements ILcdLabelPlacementEvaluator {
    /**
     * Labels partly outside the view are accepted as long as they overlap nothing, since a segment
     * may reach the view edge.
     */
    public PlacementResult evaluatePlacement(TLcdLabelPlacement aLabelPlacement, ILcdLabelConflictChecker.Conflict aConflict, List<TLcdLabelPlacement> aPlacedLabels) {
      if (aConflict == null) {
        return PlacementResult.SUCCESS;
      } else if (!aConflict.isPartiallyOutsideView()) {
        return PlacementResult.TRY_NEW_PLACEMENT;
      } else if (aConflict.isOverlapWithLabelPlacements() || aConflict.isOverlapWithLabelObstacles()) {
        return PlacementResult.TRY_NEW_PLACEMENT;
      } else {
        return PlacementResult.SUCCESS;
      }
    }

    public void placementApplied(TLcdLabelPlacement aLabelPlacement, List<TLcdLabelPlacement> aPlacedLabels) {
    }

    public void noPlacementApplied(TLcdCollectedLabelInfo aLabel, List<TLcdLabelPlacement> aPlacedLabels) {
    }
  }
}
