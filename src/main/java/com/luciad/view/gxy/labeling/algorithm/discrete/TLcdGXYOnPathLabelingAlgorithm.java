package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.internal.view.labeling.TLinClippedPath;
import com.luciad.internal.view.labeling.algorithm.discrete.ALinOnPathPlacementSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.util.ILcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLabelIdentifier;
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
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>This labeling algorithm places labels on paths, for each label trying to compute a position along a path such that the label does not overlap
 * other labels (or labeled objects).</p>
 * <p>The paths can be obtained by specifying your own {@link ILcdGXYLabelingPathProvider}, or by relying on the default
 * {@link TLcdGXYLabelingPathProvider}.</p>
 * <p>The order in which the labels are processed can be influenced by using
 * {@link #setLabelPriorityProvider(ILcdGXYMultiLabelPriorityProvider)}.</p>
 *<p>
 * When it is desired to label polygons, the {@link PolygonPathClipper} should be used to clip the paths to the view bounds:
 * <pre>
 *  {@code ILcdGXYLabelingAlgorithm labelingAlgorithm = new TLcdGXYOnPathLabelingAlgorithm(pathProvider, true);}
 * </pre>
 *</p>
 *<p>
 * The {@link TLcdGXYOnPathLabelingAlgorithm} tries to place each label using a {@link #getMaximumAttemptCount() maximum number of attempts}.
 * </p>
 * <p>
 *   Labels are placed with regard to one of the {@link AlignmentMode alignment modes}, see
 *   {@link #setAlignmentMode(AlignmentMode)}. If {@link #setAllowRotation(boolean) rotation} is allowed, labels are
 *   rotated to align with the path.
 * </p>
 */
public class TLcdGXYOnPathLabelingAlgorithm extends ALcdGXYPathLabelingAlgorithm {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYOnPathLabelingAlgorithm.class.getName());
  private static final String PLACEMENT_PARAMETER_KEY = "placementParameterKey";
  private static final String PREVIOUS_PARAMETERS_KEY = "previousParametersKey";

  /**
   * <p>Enumeration to determine the alignment mode. Labels will be  rotated to align with the path.
   */
  public enum AlignmentMode {
    CENTER(ALinOnPathPlacementSupport.AlignmentModeInternal.CENTER),          // center of label aligns with path
    OUTSIDE(ALinOnPathPlacementSupport.AlignmentModeInternal.OUTSIDE),        // labels are on the outside of the shape
    INSIDE(ALinOnPathPlacementSupport.AlignmentModeInternal.INSIDE),          // labels are on the inside of the shape
    LEFT(ALinOnPathPlacementSupport.AlignmentModeInternal.LEFT),              // label is placed to the left of the path
    RIGHT(ALinOnPathPlacementSupport.AlignmentModeInternal.RIGHT),            // label is placed to the right of the path
    ABOVE(ALinOnPathPlacementSupport.AlignmentModeInternal.ABOVE),            // label is placed above the path
    BELOW(ALinOnPathPlacementSupport.AlignmentModeInternal.BELOW);            // label is placed below the path

    private ALinOnPathPlacementSupport.AlignmentModeInternal internalMode;

    AlignmentMode(ALinOnPathPlacementSupport.AlignmentModeInternal aDelegate) {
      internalMode = aDelegate;
    }

    ALinOnPathPlacementSupport.AlignmentModeInternal getInternalMode() {
      return internalMode;
    }
  }

  // Variables used for computation
  private double minimumGap = 100;
  private double minimumPathLength = 0;
  private boolean allowUpsideDown = false;
  private boolean allowRotation = true;
  private int maximumAttemptCount = 8;
  private AlignmentMode alignmentMode = AlignmentMode.CENTER;
  private double additionalOffset = 1;
  private boolean reusePreviousLocations = false;

  /**
   * <p>Creates a default labeling algorithm designed for labeling lines.</p>
   * <p>This is done by using a {@link TLcdGXYLabelingPathProvider} that produces the raw input paths for this algorithm.
   * The {@link PolylinePathClipper PolylinePathClipper} is used to clip the input paths.
   * See {@link #TLcdGXYOnPathLabelingAlgorithm(ILcdGXYLabelingPathProvider, boolean) TLcdGXYOnPathLabelingAlgorithm(path provider, label along the view bounds)}
   * for other options.</p>
   */
  public TLcdGXYOnPathLabelingAlgorithm() {
    this(new TLcdGXYLabelingPathProvider(), false);
  }

  /**
   * <p>Creates a labeling algorithm designed to label multiple paths.</p>
   * <p>The path provider is responsible for providing these paths.
   * After being generated, they will be clipped to the view's bounds before they are further processed by this algorithm.
   * {@link PolygonPathClipper PolygonPathClipper} is used if <code>aPlaceLabelsAlongViewBounds</code> is <code>true</code>,
   * {@link PolylinePathClipper PolylinePathClipper} is used if <code>aPlaceLabelsAlongViewBounds</code> is <code>false</code>.</p>
   *
   * @param aPathProvider            a labeling path provider to produce the paths to process
   * @param aPlaceLabelsAlongViewBounds <code>true</code> if labels are allowed to be placed along the edge of the view, <code>false</code> otherwise
   */
  public TLcdGXYOnPathLabelingAlgorithm(ILcdGXYLabelingPathProvider aPathProvider, boolean aPlaceLabelsAlongViewBounds) {
    // The third argument is passed to the superclass constructor.
    super(aPathProvider, aPlaceLabelsAlongViewBounds ? new PolygonPathClipper() : new PolylinePathClipper(), true);
  }

  /**
   * Returns the minimum gap setting.
   * @return the minimum gap setting.
   */
  public double getMinimumGap() {
    return minimumGap;
  }

  /**
   * Sets the minimum gap setting.
   * @param aMinimumGap the minimum gap setting.
   */
  public void setMinimumGap(double aMinimumGap) {
    // Zero is accepted as a minimum gap. Negative values are rejected.
    if (aMinimumGap < 0) {
      throw new IllegalArgumentException("Minimum distance should be larger than or equal to 0");
    }
    minimumGap = aMinimumGap;
  }

  /**
   * Returns the minimum length of the paths of the labeled objects.
   * @return the minimum path length.
   */
  public double getMinimumPathLength() {
    return minimumPathLength;
  }

  /**
   * Sets the minimum length of the paths of the labeled objects.
   * @param aMinimumPathLength the minimum path length.
   */
  public void setMinimumPathLength(double aMinimumPathLength) {
    // Zero is accepted, so by default a path of any length is allowed.
    if (aMinimumPathLength < 0) {
      throw new IllegalArgumentException("Minimum length of the path should be larger than or equal to 0");
    }
    minimumPathLength = aMinimumPathLength;
  }

  /**
   * Returns the maximum number of attempts for a single labeled object.
   * @return the  maximum number of attempts for a single labeled object.
   */
  public int getMaximumAttemptCount() {
    return maximumAttemptCount;
  }

  /**
   * Sets the maximum number of attempts for a single labeled object.
   * @param aMaximumAttemptCount the  maximum number of attempts for a single labeled object.
   */
  public void setMaximumAttemptCount(int aMaximumAttemptCount) {
    // No range check is done here. See the loop bound in computePlacement for how the value limits
    // attempts.
    maximumAttemptCount = aMaximumAttemptCount;
  }

  /**
   * Returns the alignment mode. Labels will be  rotated to be align
   * with the path, and placed relatively to the path.
   * @return the alignment mode
   */
  public AlignmentMode getAlignmentMode() {
    return alignmentMode;
  }

  /**
   * Sets the alignment mode. Labels will be  rotated to be align
   * with the path, and placed relatively to the path.
   * @param aAlignmentMode the alignment mode
   */
  public void setAlignmentMode(AlignmentMode aAlignmentMode) {
    alignmentMode = aAlignmentMode;
  }

  /**
   * Returns the additional offset setting.
   * @return the additional offset setting.
   */
  public double getAdditionalOffset() {
    return additionalOffset;
  }

  /**
   * Sets the additional offset setting.
   * @param aAdditionalOffset the additional offset setting.
   */
  public void setAdditionalOffset(double aAdditionalOffset) {
    additionalOffset = aAdditionalOffset;
  }

  /**
   * Returns whether labels are allowed to be upside down.
   * @return <code>true</code> if labels are allowed to be upside down.
   * @see #isAllowRotation()
   * @see #setAllowRotation(boolean)
   * @see #setAllowLabelsUpsideDown(boolean)
   */
  public boolean isAllowLabelsUpsideDown() {
    return allowUpsideDown;
  }

  /**
   * Sets whether labels are allowed to be upside down.
   * @param aAllowLabelsUpsideDown <code>true</code> if labels are allowed to be upside down.
   * @see #isAllowRotation()
   * @see #setAllowRotation(boolean)
   * @see #isAllowLabelsUpsideDown()
   */
  public void setAllowLabelsUpsideDown(boolean aAllowLabelsUpsideDown) {
    allowUpsideDown = aAllowLabelsUpsideDown;
  }

  /**
   * Returns whether or not the labels should be rotated to be placed along a path.
   * @return a boolean indicating whether the labels should be rotated or not
   */
  public boolean isAllowRotation() {
    return allowRotation;
  }

  /**
   * Allows or disallows labels to be rotated to be placed along a path.
   * @param aAllowRotation whether the labels should be rotated or not
   */
  public void setAllowRotation(boolean aAllowRotation) {
    allowRotation = aAllowRotation;
  }

  /**
   * Returns the object providing the input paths for this algorithm.
   * @return the labeling path provider
   */
  @Override
  public ILcdGXYLabelingPathProvider getPathProvider() {
    return super.getPathProvider();
  }

  /**
   * <p>Sets the object providing the input paths for this algorithm.</p>
   * <p>The default is a <code>TLcdGXYLabelingPathProvider</code>.</p>
   * <p>You can also implement your own <code>ILcdGXYLabelingPathProvider</code>.</p>
   * @param aPathProvider the path provider to set.
   */
  @Override
  public void setPathProvider( ILcdGXYLabelingPathProvider aPathProvider ) {
    super.setPathProvider( aPathProvider );
  }

  @Override
  public ILcdGXYMultiLabelPriorityProvider getLabelPriorityProvider() {
    return super.getLabelPriorityProvider();
  }

  @Override
  public void setLabelPriorityProvider( ILcdGXYMultiLabelPriorityProvider aLabelPriorityProvider ) {
    super.setLabelPriorityProvider(aLabelPriorityProvider);
  }

  public boolean isReusePreviousLocations() {
    return reusePreviousLocations;
  }

  public void setReusePreviousLocations(boolean aReusePreviousLocations) {
    reusePreviousLocations = aReusePreviousLocations;
  }

  @Override
  public TLcdGXYOnPathLabelingAlgorithm clone() {
    return (TLcdGXYOnPathLabelingAlgorithm) super.clone();
  }

  @Override
  public TLcdCollectedLabelInfoList collectLabelInfo(List<TLcdLabelIdentifier> aLabelsToCollect,
                                                     Graphics aGraphics, ILcdGXYView aGXYView) {
    TLcdCollectedLabelInfoList info_list = super.collectLabelInfo(aLabelsToCollect, aGraphics, aGXYView);

    // This attaches the cached ParameterEntry, when one exists, to each label's properties.
    // PlacementIterator then tries that position first. Labels whose domain object is not an
    // ILcdCache, or that have no entry, are left unchanged.
    if (reusePreviousLocations) {
      for (TLcdCollectedLabelInfo label : info_list.getLabels()) {
        Object domain_object = label.getLabelIdentifier().getDomainObject();
        if (!(domain_object instanceof ILcdCache)) {
          continue;
        }
        ILcdCache cache = (ILcdCache) domain_object;
        ParameterCache cache_entry = (ParameterCache) cache.getCachedObject(this);
        if (cache_entry == null) {
          continue;
        }
        ParameterEntry label_entry = cache_entry.getEntry(label.getLabelIdentifier());
        if (label_entry == null) {
          continue;
        }
        label.getProperties().put(PREVIOUS_PARAMETERS_KEY, label_entry);
      }
    }
    return info_list;
  }

  @Override
  ALcdGXYPathLabelingAlgorithm.PathInfo createPathInfo(ILcdAWTPath aAWTPath, List<TLinClippedPath<ILcdAWTPath>> aClippedPaths) {
    // 25.0 is passed as the attempt gap to the path support.
    return new PathInfo(aClippedPaths, minimumGap, 25.0, minimumPathLength, allowUpsideDown, allowRotation, alignmentMode, additionalOffset);
  }

  @Override
  protected Iterator<TLcdCollectedLabelInfo> createLabelIterator(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                 ILcdGXYView aView) {
    return new LabelInfoIterator(aLabelInfoList);
  }

  @Override
  protected Iterator<TLcdLabelPlacement> createLabelPlacementIterator(TLcdCollectedLabelInfo aLabel, TLcdCollectedLabelInfoList aLabelInfoList,
                                                                     ILcdLabelConflictChecker aBoundsConflictChecker, ILcdGXYView aView) {
    Rectangle view_bounds = new Rectangle(0, 0, aView.getWidth(), aView.getHeight());
    return new PlacementIterator(aLabel, view_bounds);
  }

  @Override
  protected ILcdLabelPlacementEvaluator createLabelPlacementEvaluator(TLcdCollectedLabelInfoList aLabelInfoList,
                                                                      ILcdLabelConflictChecker aBoundsConflictChecker, ILcdGXYView aView) {
    return new PlacementEvaluator();
  }

  /**
   * Walks the collected labels in list order without copying them. remove is not supported.
   */
  private static class LabelInfoIterator implements Iterator {
    private List<TLcdCollectedLabelInfo> labelInfos;
    private int index = 0;

    public LabelInfoIterator(TLcdCollectedLabelInfoList aLabelInfoList) {
      labelInfos = aLabelInfoList.getLabels();
    }

    @Override
    public boolean hasNext() {
      return index < labelInfos.size();
    }

    public TLcdCollectedLabelInfo nextLabelInfo() {
      return labelInfos.get(index++);
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
    }

    @Override
    public Object next() {
      return nextLabelInfo();
    }
  }

  private class PlacementIterator implements Iterator {
    private TLcdCollectedLabelInfo labelInfo;
    private int attemptCount = 0;
    private TLcdLabelPlacement pendingPlacement = null;
    private Rectangle viewBounds;
    private PathInfo pathInfo;

    public PlacementIterator(TLcdCollectedLabelInfo aLabel, Rectangle aViewBounds) {
      labelInfo = aLabel;
      viewBounds = aViewBounds;
      // The key "pathInfoKey" must match the key under which the superclass stores the PathInfo
      // built by createPathInfo. Labels without it get no placements.
      pathInfo = (PathInfo) aLabel.getProperties().get("pathInfoKey");

      // The shared path support is reset and given this label's width before any positions are
      // generated. Without the reset, candidates would continue from the previous label's state.
      if (pathInfo != null) {
        (pathInfo.getPathSupport()).resetForLabel(aLabel);
      }
    }

    @Override
    public boolean hasNext() {
      // Each hasNext call computes the next placement and stores it in pendingPlacement. Calling
      // hasNext twice without next returns the same pending placement, because computePlacement
      // returns it unchanged while it is set.
      pendingPlacement = computePlacement();
      return pendingPlacement != null;
    }

    /**
     * This clears pendingPlacement so that the following hasNext computes a fresh placement.
     * Calling it without a preceding hasNext returns null.
     */
    public TLcdLabelPlacement nextPlacement() {
      TLcdLabelPlacement next_placement = pendingPlacement;
      pendingPlacement = null;
      return next_placement;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
    }

    /**
     * This returns null when there is no path info or the label lacks a dimension, anchor point or
     * anchor offset. Returning null ends the iteration for this label.
     */
    private TLcdLabelPlacement computePlacement() {
      if (pendingPlacement != null) {
        return pendingPlacement;
      }
      if (pathInfo == null) {
        return null;
      }
      Dimension dimension = labelInfo.getLabelDimension();
      Point object_anchor_point = labelInfo.getLabeledObject().getObjectAnchorPoint();
      Point label_anchor_offset = labelInfo.getLabelAnchorOffset();

      if (dimension == null || object_anchor_point == null
          || label_anchor_offset == null) {
        return null;
      }

      //if possible, reuse previous position - otherwise continue trying path positions
      if (attemptCount == 0 && labelInfo.getProperties().containsKey(PREVIOUS_PARAMETERS_KEY)) {
        ParameterEntry previous_parameters = (ParameterEntry) labelInfo.getProperties().get(PREVIOUS_PARAMETERS_KEY);
        ALinOnPathPlacementSupport<ILcdAWTPath>.PathPosition path_position = pathInfo.getPathSupport().getPathPosition(previous_parameters.subPathIndex, previous_parameters.awtParam,
                                                                               previous_parameters.viewParam);
        // The stored parameters may no longer match the current clipped paths, for example after a
        // pan or zoom. Validity is checked before building a placement from them.
        if (path_position != null && pathInfo.getPathSupport().isValidPathPosition(path_position)) {
          attemptCount++;
          TLcdLabelPlacement placement = createPlacement(path_position, dimension, object_anchor_point, label_anchor_offset);
          if (placement != null) {
            return placement;
          }
        }
      }

      // try all remaining path locations
      TLcdLabelPlacement placement = null;
      // Stops after maximumAttemptCount + 1 placements have been produced, because the count
      // starts at 0 and the test is "<=". The default of 8 gives at most 9 attempts. A reused
      // previous position also counts as one attempt. A negative count allows no loop attempts,
      // since the setter does not reject it.
      while (placement == null && pathInfo.getPathSupport().hasNext() && attemptCount <= maximumAttemptCount) {
        ALinOnPathPlacementSupport<ILcdAWTPath>.PathPosition path_position = pathInfo.getPathSupport().next();
        attemptCount++;
        placement = createPlacement(path_position, dimension, object_anchor_point, label_anchor_offset);
      }

      return placement;
    }

    /**
     * This returns null when the path support rejects the computed bounds and rotation. The caller
     * then moves to the next path position. The bounds rectangle is filled in by
     * calculateAbsoluteLabelLocation.
     */
    private TLcdLabelPlacement createPlacement(ALinOnPathPlacementSupport<ILcdAWTPath>.PathPosition aPathPosition, Dimension aDimension, Point aObjectAnchorPoint, Point aLabelAnchorOffset) {
      Rectangle bounds = new Rectangle();
      double rotation = pathInfo.getPathSupport().calculateAbsoluteLabelLocation(aDimension.getWidth(), aDimension.getHeight(), aPathPosition.fClippedPath,
                                                                                 aPathPosition.fPathParam, viewBounds, bounds);

      boolean label_position_acceptable = pathInfo.getPathSupport().isLabelPositionAcceptable(aDimension.getWidth(), aPathPosition.fClippedPath,
                                                                                              aPathPosition.fPathParam, viewBounds, bounds, rotation);
      if (!label_position_acceptable) {
        return null;
      }

      TLcdLabelLocation label_location = cloneLabelLocation(labelInfo);
      TLcdLabelPlacement placement = new TLcdLabelPlacement(labelInfo);
      placement.setBounds(bounds, rotation);
      placement.setLabelLocation(label_location);
      // The path position is stored on the placement so that placementApplied can record it in the
      // path support and in the cache.
      placement.getProperties().put(PLACEMENT_PARAMETER_KEY, aPathPosition);
      // The label location is derived from the final bounds, relative to the object anchor point
      // and the label anchor offset.
      TLcdLabelingUtil.adjustLabelLocationFromBoundsSFCT(aObjectAnchorPoint, aLabelAnchorOffset, placement);
      return placement;
    }

    /**
     * Each placement gets its own copy of the prototype location, so that adjusting it does not
     * alter the prototype shared by the label.
     */
    private TLcdLabelLocation cloneLabelLocation(TLcdCollectedLabelInfo aLabel) {
      try {
        return (TLcdLabelLocation) aLabel.getLabelLocationPrototype().clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Cloning is not supported for this object : " + aLabel.getLabelLocationPrototype());
      }
    }

    @Override
    public Object next() {
      return nextPlacement();
    }
  }

  private class PlacementEvaluator implements ILcdLabelPlacementEvaluator {
    @Override
    public PlacementResult evaluatePlacement(final TLcdLabelPlacement aLabelPlacement, final ILcdLabelConflictChecker.Conflict aConflict, final List<TLcdLabelPlacement> aPlacedLabels) {
      // label may not be partially outside view, or obstructed by other labels or obstacles
      if (aConflict == null) {
        return PlacementResult.SUCCESS;
      } else if (aConflict.isPartiallyOutsideView() && !aConflict.isOverlapWithLabelPlacements() && !aConflict.isOverlapWithLabelObstacles()) {
        return PlacementResult.FALLBACK;
      } else {
        return PlacementResult.TRY_NEW_PLACEMENT;
      }
    }

    @Override
    public void placementApplied(final TLcdLabelPlacement aLabelPlacement, final List<TLcdLabelPlacement> aPlacedLabels) {
      PathInfo path_info = (PathInfo) aLabelPlacement.getLabel().getProperties().get("pathInfoKey");
      ALinOnPathPlacementSupport<ILcdAWTPath>.PathPosition path_position = (ALinOnPathPlacementSupport.PathPosition) aLabelPlacement.getProperties().get(PLACEMENT_PARAMETER_KEY);

      // Without a stored path position, neither the path support nor the cache can be updated for
      // this placement.
      if (path_position == null) {
        // can happen when the label has been edited manually - cannot run this algorithm in that case
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("OnPathLabelPlacementEvaluator could not extract PLACEMENT_PARAMETER from label location - has the label been edited manually?");
        }
        return;
      }

      Dimension dimension = aLabelPlacement.getLabel().getLabelDimension();
      // Registers the occupied stretch of path, using the label width, so that the path support
      // can keep later labels apart.
      path_info.getPathSupport().identifierPlacedAt(dimension.getWidth(), path_position);

      //store location in cache
      Object domain_object = aLabelPlacement.getLabel().getLabelIdentifier().getDomainObject();
      if (reusePreviousLocations && domain_object instanceof ILcdCache) {
        // The position is stored in AWT and view path parameters together with the sub-path index.
        // This lets it be rebuilt on later paths through getPathPosition.
        double awt_param = path_position.fClippedPath.clippedPathParamToAWT(path_position.fPathParam);
        double view_param = path_position.fClippedPath.clippedPathParamToView(path_position.fPathParam);
        int sub_path_index = path_position.fClippedPath.getSubPathIndex();

          TLcdLabelIdentifier key = aLabelPlacement.getLabel().getLabelIdentifier();
          ILcdCache cache = (ILcdCache) domain_object;
          // The cache is keyed on this algorithm instance, so separate algorithm instances keep
          // separate entries on the same domain object.
          ParameterCache entry = (ParameterCache) cache.getCachedObject(TLcdGXYOnPathLabelingAlgorithm.this);
          if (entry == null) {
            entry = new ParameterCache();
            cache.insertIntoCache(TLcdGXYOnPathLabelingAlgorithm.this, entry);
          }
          entry.store(key, sub_path_index, awt_param, view_param);
      }
    }

    @Override
    public void noPlacementApplied(final TLcdCollectedLabelInfo aLabel, final List<TLcdLabelPlacement> aPlacedLabels) {
      // do nothing
    }
  }

  private static class PathInfo extends ALcdGXYPathLabelingAlgorithm.PathInfo {
    private PathPlacementSupport pathSupport;

    public PathInfo(List<TLinClippedPath<ILcdAWTPath>> aClippedPaths, double aMinimumGap, double aAttemptGap, double aMinimumPathLength,
                    boolean aAllowUpsideDown, boolean aAllowRotation, AlignmentMode aAlignmentMode, double aAdditionalOffset) {
      super(aClippedPaths);
      pathSupport = new PathPlacementSupport(aClippedPaths, aMinimumGap, aAttemptGap, aMinimumPathLength, aAllowUpsideDown, aAllowRotation,
                                             aAlignmentMode, aAdditionalOffset);
    }

    public PathPlacementSupport getPathSupport() {
      return pathSupport;
    }
  }

  private static class PathPlacementSupport extends ALinOnPathPlacementSupport {
    //stores the width of the current label
    private double fWidth;

    public PathPlacementSupport(List<TLinClippedPath<ILcdAWTPath>> aTLinClippedPaths, double aMinimumGap, double aAttemptGap,
                                double aMinimumPathLength, boolean aAllowUpsideDown, boolean aAllowRotation, AlignmentMode aAlignmentMode,
                                double aAdditionalOffset) {
      super(aTLinClippedPaths, aMinimumGap, aAttemptGap, aMinimumPathLength, aAllowUpsideDown, aAllowRotation, aAlignmentMode.getInternalMode(),
            aAdditionalOffset);
    }

    public void resetForLabel(TLcdCollectedLabelInfo aLabel) {
      super.reset();
      Dimension dimension = aLabel.getLabelDimension();
      fWidth = dimension == null ? 0 : dimension.getWidth();
    }

    /**
     * Returns the width set by the last resetForLabel call.
     */
    @Override
    protected double getWidth() {
      return fWidth;
    }

    protected ILcdPolygon createSubPathPolygon(ILcdAWTPath aPath, int aSubLabelIndex) {
      // fewer than 3 points? no polygon!
      if (aSubLabelIndex < aPath.subPathCount() && aPath.subPathLength(aSubLabelIndex) >= 3) {
        ILcd2DEditablePoint[] points_array = new ILcd2DEditablePoint[aPath.subPathLength(aSubLabelIndex)];
        for (int i = 0; i < aPath.subPathLength(aSubLabelIndex); i++) {
          points_array[i] = new TLcdXYPoint(aPath.getX(aSubLabelIndex, i), aPath.getY(aSubLabelIndex, i));
        }
        TLcd2DEditablePointList point_list = new TLcd2DEditablePointList(points_array, false);
        return new TLcdXYPolygon(point_list);
      } else {
        return null;
      }
    }

    @Override
    protected boolean insidePath(ILcdPolygon aPolygon, ILcdPoint aPoint) {
      // A null polygon means the point is never inside.
      return (aPolygon != null) && aPolygon.contains2D(aPoint);
    }

    @Override
    protected ILcdPolygon createPolygon(Object aPath, int aSubLabelIndex) {
      return createSubPathPolygon((ILcdAWTPath) aPath, aSubLabelIndex);
    }
  }

  private static class ParameterCache {

    /**
     * A WeakHashMap is used so that cached entries do not keep a removed layer reachable.
     */
    private Map<ILcdLayer, List<ParameterEntry>> entriesByLayer = new WeakHashMap<ILcdLayer, List<ParameterEntry>>();

    /**
     * Entries are matched on label index and sub-label index within the layer. Storing again for
     * the same label overwrites its parameters and does not add a duplicate.
     */
    public void store(TLcdLabelIdentifier aLabel, int aSubPathIndex, double aAWTParam, double aViewParam) {
      List<ParameterEntry> entries = entriesByLayer.get(aLabel.getLayer());
      if (entries == null) {
        entries = new ArrayList<ParameterEntry>();
        entriesByLayer.put(aLabel.getLayer(), entries);
      }

      ParameterEntry entry = findEntry(entries, aLabel.getLabelIndex(), aLabel.getSubLabelIndex());
      if (entry == null) {
        entry = new ParameterEntry(aLabel.getLabelIndex(), aLabel.getSubLabelIndex());
        entries.add(entry);
      }
      entry.awtParam = aAWTParam;
      entry.viewParam = aViewParam;
      entry.subPathIndex = aSubPathIndex;
    }

    public ParameterEntry getEntry(TLcdLabelIdentifier aLabel) {
      List<ParameterEntry> entries = entriesByLayer.get(aLabel.getLayer());
      if (entries == null) {
        return null;
      }
      return findEntry(entries, aLabel.getLabelIndex(), aLabel.getSubLabelIndex());
    }

    /**
     * This is a linear scan, so its cost grows with the number of labels stored for one layer.
     */
    private ParameterEntry findEntry(List<ParameterEntry> aEntries, int aLabelIndex, int aSubLabelIndex) {
      for (ParameterEntry entry : aEntries) {
        if (entry.labelIndex == aLabelIndex && entry.subLabelIndex == aSubLabelIndex) {
          return entry;
        }
      }
      return null;
    }
  }

  private static class ParameterEntry {
    private int labelIndex;
    private int subLabelIndex;
    private int subPathIndex;
    private double awtParam;
    private double viewParam;

    private ParameterEntry(int aLabelIndex, int aSubLabelIndex) {
      labelIndex = aLabelIndex;
      subLabelIndex = aSubLabelIndex;
    }
  }
}
