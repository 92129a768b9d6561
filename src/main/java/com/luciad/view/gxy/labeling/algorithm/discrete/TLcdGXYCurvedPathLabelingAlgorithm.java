/*
 * Places text labels along the screen paths that a TLcdGXYCurvedPathLabelPainter draws for each
 * domain object. collectLabelInfo first lets the superclass gather the labels. It can then copy
 * each label's stored location from an editable labels layer into the label's properties, and it
 * always snapshots the painter's text, font and halo settings into a DraperOptions property. For
 * each label, a PlacementIterator reads the CurvedPathInfo stored under "pathInfoKey" and tries
 * the stored location first. It then tries midpoints of the largest still-free intervals of the
 * clipped paths, and each tried spot is removed from the free set. LabelPlacementEvaluator accepts
 * a placement with no conflict, falls back when the only conflict is partly leaving the view, and
 * otherwise asks for another placement.
 */
package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.internal.util.TLinComplexInterval;
import com.luciad.internal.view.gxy.AWTPathUtil;
import com.luciad.internal.view.gxy.HaloLabelRenderer;
import com.luciad.internal.view.labeling.TLinClippedPath;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYCurvedPathLabelLocation;
import com.luciad.view.gxy.TLcdGXYCurvedPathLabelPainter;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An algorithm that places labels that hug a path and are drawn using the <code>TLcdGXYCurvedPathLabelPainter</code>.
 * Therefore the given label painter provider must return a <code>TLcdGXYCurvedPathLabelPainter</code> for the
 * domain objects of the labels.
 * <p/>
 * The label location prototype of the collected labels must be a <code>TLcdGXYCurvedPathLabelLocation</code>.
 * <p/>
 * The algorithm can either find the positions for the labels from scratch, or it can use the label locations
 * stored in an {@link ILcdGXYEditableLabelsLayer} as initial placements. This is activated by
 * calling {@link TLcdGXYCurvedPathLabelingAlgorithm#setReusePreviousLocations(boolean)}.
 * <p/>
 * This class uses {@link TLcdCollectedLabelInfo#getProperties() properties} on the various <code>TLcdCollectedLabelInfo</code>
 * instances. If you enable the <i>reusePreviousLocations</i> property on this algorithm, the properties of the
 * collected label info will be populated with the name {@link TLcdGXYCurvedPathLabelingAlgorithm#PREVIOUS_LABEL_LOCATION_KEY "previousLabelLocationKey"}
 * and the value is a <code>TLcdGXYCurvedPathLabelLocation</code> that serves as an initial placement for the label.
 * <p/>
 * Furthermore the property with the name {@link TLcdGXYCurvedPathLabelingAlgorithm#TEXT_DRAPER_OPTIONS_KEY "textDraperOptionsKey"}
 * is used to pass the draping settings, like <code>String</code>, <code>Font</code> and <code>isHaloEnabled</code> boolean, from
 * the code inside the <code>collectLabelInfo</code> method to the iterator code.
 */
public class TLcdGXYCurvedPathLabelingAlgorithm extends
                                                ALcdGXYPathLabelingAlgorithm {

  /**
   * Static, so all instances share it; messages go to the logger named after
   * TLcdGXYOnPathLabelingAlgorithm.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYOnPathLabelingAlgorithm.class.getName());

  /**
   * Property key under which restorePreviousLocations stores a label's stored location;
   * findNextPlacement reads it back using the same literal string.
   */
  private static final String PREVIOUS_LABEL_LOCATION_KEY = "previousLabelLocationKey";
  /**
   * Property key for the DraperOptions snapshot; without this property the placement iterator
   * yields nothing for the label.
   */
  private static final String TEXT_DRAPER_OPTIONS_KEY = "textDraperOptionsKey";

  /**
   * Minimum on-path length a free interval must have before a position in it is tried. It is
   * passed to every CurvedPathInfo and replaces that class's default of 25.
   */
  private static final double ATTEMPT_GAP = 20.0;
  /**
   * Looked up again in storeDraperOptions, separately from the path provider built in the
   * constructor, to read text and style per label.
   */
  private ILcdGXYLabelPainterProvider labelPainterProvider;

  /**
   * One renderer per thread. findNextPlacement configures it with a label's font and halo and
   * tryPlacement then measures with it, so placement runs on different threads do not overwrite
   * each other's settings between those two steps.
   */
  private ThreadLocal<HaloLabelRenderer> textDraperThreadLocal = new ThreadLocal() {
    protected HaloLabelRenderer createHaloLabelRenderer() {
      return new HaloLabelRenderer();
    }

    @Override
    protected Object initialValue() {
      // Called lazily on the first get() in each thread.
      return createHaloLabelRenderer();
    }
  };

  /**
   * When true, the first placement tried for a label is the location stored in its editable labels
   * layer.
   */
  private boolean reusePreviousLocations = false;

  /**
   * Create a new algorithm that can place labels on paths.
   *
   * @param aGXYCurvedPathLabelPainterProvider a label painter provider that returns a <code>TLcdGXYCurvedPathLabelPainter</code>
   *                                           for a domain object.
   */
  public TLcdGXYCurvedPathLabelingAlgorithm(final ILcdGXYLabelPainterProvider aGXYCurvedPathLabelPainterProvider) {
    // The labeling paths come from the painter's own path provider, so labels are placed on the
    // same paths the painter draws. A domain object whose painter is of another type yields no
    // paths and only a warning.
    super(new ILcdGXYLabelingPathProvider() {
      @Override
      public boolean getPathsSFCT(Object aDomainObject, List<TLcdLabelIdentifier> aLabels, ILcdGXYContext aGXYContext, List<ILcdAWTPath> aPathsSFCT) {
        ILcdGXYLabelPainter label_painter = aGXYCurvedPathLabelPainterProvider.getGXYLabelPainter(aDomainObject);
        if (!(label_painter instanceof TLcdGXYCurvedPathLabelPainter)) {
          sLogger.warn("The given ILcdGXYLabelPainterProvider should return a TLcdGXYCurvedPathLabelPainter instead of : " + label_painter);
          return false;
        }
        TLcdGXYCurvedPathLabelPainter curved_path_label_painter = (TLcdGXYCurvedPathLabelPainter) label_painter;
        return curved_path_label_painter.getPathProvider().getPathsSFCT(aDomainObject, aLabels, aGXYContext, aPathsSFCT);
      }
    }, new PolylinePathClipper(), false);
    labelPainterProvider = aGXYCurvedPathLabelPainterProvider;
    // Sticky and offset labels are switched off for this algorithm.
    setSupportStickyAndOffsetLabels(false);
  }


  /**
   * Indicates whether the layout produced by this algorithm run will start from the label locations
   * stored in the layer. Defaults to false.
   */
  public boolean isReusePreviousLocations() {
    return reusePreviousLocations;
  }

  /**
   * Indicates whether the layout produced by this algorithm run will start from the label locations
   * stored in the layer. Defaults to false.
   */
  public void setReusePreviousLocations(boolean aReusePreviousLocations) {
    reusePreviousLocations = aReusePreviousLocations;
  }

  /**
   * Returns a clone of this algorithm.
   *
   * @return a clone of this algorithm.
   */
  @Override
  public TLcdGXYCurvedPathLabelingAlgorithm clone() {
    return (TLcdGXYCurvedPathLabelingAlgorithm) super.clone();
  }

  /**
   * Overrides the super implementation to collect the {@link #PREVIOUS_LABEL_LOCATION_KEY dynamic properties}
   * of this algorithm if {@link #setReusePreviousLocations(boolean) reusePreviousLocations} is activated, and
   * to store the draping settings of each label.
   *
   * @param aLabelsToCollect the labels that should be collected.
   * @param aGraphics        the graphics object to preload.
   * @param aGXYView         the GXY view for which the <code>collectLabelInfo</code> is called.
   * @return the collected label info.
   */
  @Override
  public TLcdCollectedLabelInfoList collectLabelInfo(List<TLcdLabelIdentifier> aLabelsToCollect,
                                                     Graphics aGraphics,
                                                     ILcdGXYView aGXYView) {
    // storeDraperOptions runs whether or not previous locations are reused, because placement
    // needs its DraperOptions for every label.
    TLcdCollectedLabelInfoList label_infos = super.collectLabelInfo(aLabelsToCollect, aGraphics, aGXYView);
    if (isReusePreviousLocations()) {
      restorePreviousLocations(label_infos, aGXYView);
    }
    storeDraperOptions(label_infos);
    return label_infos;
  }

  /**
   * Only labels in an ILcdGXYEditableLabelsLayer whose location store creates
   * TLcdGXYCurvedPathLabelLocation instances are handled. A label without a stored location gets
   * no property, so its placement starts from the regular search.
   */
  private void restorePreviousLocations(TLcdCollectedLabelInfoList aLabelInfoList, ILcdGXYView aGXYView) {
    for (TLcdCollectedLabelInfo label : aLabelInfoList.getLabels()) {
      TLcdLabelIdentifier id = label.getLabelIdentifier();
      if (!(id.getLayer() instanceof ILcdGXYEditableLabelsLayer)) continue;
      ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) id.getLayer();
      // A fresh location is created for every label because the instance itself is kept in that
      // label's properties; reusing one would make all labels share the last value read.
      TLcdLabelLocation location = layer.getLabelLocations().createLabelLocation();
      if (!(location instanceof TLcdGXYCurvedPathLabelLocation)) continue;
      TLcdGXYCurvedPathLabelLocation curved_path_location = (TLcdGXYCurvedPathLabelLocation) location;
      boolean was_present = layer.getLabelLocations().getLabelLocationSFCT(id.getDomainObject(), id.getLabelIndex(), id.getSubLabelIndex(), aGXYView,
                                                                           curved_path_location);
      if (!was_present) continue;
      label.getProperties().put(PREVIOUS_LABEL_LOCATION_KEY, curved_path_location);
    }
  }

  /**
   * For each label, reads the label text, halo, font and character spacing from its painter into a
   * DraperOptions property, so the placement iterator needs no painter access.
   */
  private void storeDraperOptions(TLcdCollectedLabelInfoList aLabelInfoList) {
    for (TLcdCollectedLabelInfo label : aLabelInfoList.getLabels()) {
      // find label painter
      TLcdLabelIdentifier identifier = label.getLabelIdentifier();
      // The painter is looked up per domain object, so labels of different objects can have
      // different text and fonts.
      ILcdGXYLabelPainter label_painter = labelPainterProvider.getGXYLabelPainter(identifier.getDomainObject());
      if (!(label_painter instanceof TLcdGXYCurvedPathLabelPainter)) {
        sLogger.warn("The given ILcdGXYLabelPainterProvider should return a TLcdGXYCurvedPathLabelPainter instead of : " + label_painter);
        // A skipped label gets no DraperOptions, so findNextPlacement returns no placement for it.
        continue;
      }
      TLcdGXYCurvedPathLabelPainter path_label_painter = (TLcdGXYCurvedPathLabelPainter) label_painter;

      // Sets the painter to this label's indices before its settings are read; the painter keeps
      // the indices of the last label processed after the loop.
      path_label_painter.setLabelIndex(identifier.getLabelIndex());
      path_label_painter.setSubLabelIndex(identifier.getSubLabelIndex());

      String label_string = path_label_painter.retrieveLabels(identifier.getDomainObject(), identifier.getLabelIndex(), identifier.getSubLabelIndex());

      // Captures the values as they are at collection time; later changes to the painter do not
      // affect this run's placements.
      DraperOptions text_draper_options = new DraperOptions(
          label_string,
          path_label_painter.isHaloEnabled(),
          path_label_painter.getHaloThickness(),
          path_label_painter.getFont(),
          path_label_painter.getExtraCharacterSpacing()
      );
      label.getProperties().put(TEXT_DRAPER_OPTIONS_KEY, text_draper_options);
    }
  }

  //******************** MODEL PATHS ********************

  @Override
  ALcdGXYPathLabelingAlgorithm.PathInfo createPathInfo(ILcdAWTPath aAWTPath, List<TLinClippedPath<ILcdAWTPath>> aClippedPaths) {
    // Each path gets its own CurvedPathInfo, using a gap of 20 instead of that class's default.
    return new CurvedPathInfo(aAWTPath, aClippedPaths, ATTEMPT_GAP);
  }

  //******************** LABEL ITERATION ********************

  @Override
  protected Iterator<TLcdCollectedLabelInfo> createLabelIterator(TLcdCollectedLabelInfoList aLabelInfoList,
                                                                 ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                 ILcdGXYView aView) {
    // Labels are offered in list order; the conflict checker and view are not used in the
    // ordering.
    return new LabelIterator(aLabelInfoList);
  }

  /**
   * Walks the collected labels by index. hasNext must be checked first, because nextLabel reads
   * the list without its own bounds check.
   */
  private static class LabelIterator implements Iterator {
    private List<TLcdCollectedLabelInfo> labels;
    private int index = 0;

    public LabelIterator(TLcdCollectedLabelInfoList aLabelInfoList) {
      labels = aLabelInfoList.getLabels();
    }

    public boolean hasNext() {
      return index < labels.size();
    }

    public TLcdCollectedLabelInfo nextLabel() {
      return labels.get(index++);
    }


    public void remove() {
      throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : "
                                                  + this);
    }

    public Object next() {
      return nextLabel();
    }
  }

  //******************** LABEL PLACEMENT ITERATION ********************

  @Override
  protected Iterator<TLcdLabelPlacement> createLabelPlacementIterator(TLcdCollectedLabelInfo aLabel,
                                                                      TLcdCollectedLabelInfoList aLabelInfoList,
                                                                      ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                      ILcdGXYView aView) {
    // A new iterator per label, so its attempt counter and scratch objects are not shared between
    // labels.
    return new PlacementIterator(aLabel, aView);
  }

  private class PlacementIterator implements Iterator {
    private TLcdCollectedLabelInfo label;

    /**
     * Placement found by hasNext and held until nextPlacement hands it out.
     */
    private TLcdLabelPlacement nextPlacement = null;

    private CurvedPathInfo pathInfo;
    /**
     * Counts attempts; only the test for zero matters, which makes the stored location be tried
     * once, on the first search.
     */
    private int placementCount;
    /**
     * View rectangle at origin 0,0 with the view's width and height; anchor points outside it are
     * rejected before bounds are measured.
     */
    private Rectangle viewBounds;
    private Graphics graphics;

    /**
     * Cleared when the label's location prototype is not a TLcdGXYCurvedPathLabelLocation; the
     * iterator then yields nothing.
     */
    private boolean valid = true;

    /**
     * Scratch objects overwritten by every tryPlacement call: the anchor point on the path and the
     * measured label bounds.
     */
    private Point2D location = new Point2D.Double();
    private Rectangle labelBounds = new Rectangle();

    public PlacementIterator(TLcdCollectedLabelInfo aLabel, ILcdGXYView aGXYView) {
      this.label = aLabel;
      this.placementCount = 0;
      this.viewBounds = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
      // Without graphics, pathInfo stays null and no placement is produced, since label bounds
      // cannot be measured.
      graphics = aGXYView.getGraphics();
      pathInfo = graphics == null ? null : (CurvedPathInfo) aLabel.getProperties().get("pathInfoKey");
      if (pathInfo != null) {
        // reset only clears the pending position. Free intervals and the clipped path index
        // persist, so positions excluded earlier stay excluded.
        pathInfo.reset(aLabel);
      }
      if (!(this.label.getLabelLocationPrototype() instanceof TLcdGXYCurvedPathLabelLocation)) {
        sLogger.warn("TLcdGXYCurvedPathLabelingAlgorithm needs a TLcdGXYCurvedPathLabelLocation in order to work");
        valid = false;
      }
    }

    /**
     * Does the actual search. Calling it again before nextPlacement returns the cached placement
     * instead of searching further.
     */
    public boolean hasNext() {
      nextPlacement = findNextPlacement();
      return nextPlacement != null;
    }

    /**
     * Clears the cached placement so the next hasNext searches again; calling it without hasNext
     * returns null.
     */
    public TLcdLabelPlacement nextPlacement() {
      TLcdLabelPlacement next_placement = nextPlacement;
      nextPlacement = null;
      return next_placement;
    }


    public void remove() {
      throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : "
                                                  + this);
    }

    /**
     * Returns null when any input is missing: no path info, invalid prototype, no clipped path, no
     * DraperOptions, or empty text. Otherwise it tries the stored location and then searched
     * positions until one fits the view.
     */
    private TLcdLabelPlacement findNextPlacement() {
      if (nextPlacement != null) {
        return nextPlacement;
      }

      if (pathInfo == null) {
        return null;
      }

      if (!valid) {
        return null;
      }

      // The original path of the first clipped path is used as the AWT path for every position
      // tried.
      ILcdAWTPath path = pathInfo.getClippedPaths().size() > 0 ? pathInfo.getClippedPaths().get(0).getOriginalPath() : null;

      // find path
      if (path == null) {
        return null;
      }

      // find the draper options
      DraperOptions text_draper_options = (DraperOptions) label.getProperties().get(TEXT_DRAPER_OPTIONS_KEY);
      if (text_draper_options == null) {
        return null;
      }

      String label_string = text_draper_options.labelString;

      if (label_string == null || label_string.length() == 0) {
        return null;
      }

      // Configures this thread's renderer with the label's settings; tryPlacement measures with
      // the same instance afterwards.
      HaloLabelRenderer text_draper = textDraperThreadLocal.get();
      text_draper.setHaloEnabled(text_draper_options.haloEnabled);
      text_draper.setHaloThickness(text_draper_options.haloThickness);
      text_draper.setFont(text_draper_options.font);
      text_draper.setExtraCharacterSpacing(text_draper_options.extraCharacterSpacing);

      // A fresh location copied from the prototype on each call, so a placement already returned
      // is not changed by later searches. tryPlacement fills it only on success.
      TLcdGXYCurvedPathLabelLocation label_location = new TLcdGXYCurvedPathLabelLocation();
      label_location.copyFrom(label.getLabelLocationPrototype());
      TLcdLabelPlacement placement = new TLcdLabelPlacement(label);
      placement.setLabelLocation(label_location);

      // The counter is raised before the lookup, so the stored location is never tried again, even
      // if it is missing or does not fit.
      if (placementCount == 0 && reusePreviousLocations) {
        placementCount++;
        TLcdGXYCurvedPathLabelLocation previous_location = (TLcdGXYCurvedPathLabelLocation) label.getProperties().get("previousLabelLocationKey");
        if (previous_location != null) {
          int sub_path_index = previous_location.getSubPathIndex();
          double pathParameter = previous_location.getAWTPathParameter();
          // Maps the stored sub path index and AWT parameter onto a clipped path. The result is
          // null when the parameter is outside [0, 1] or no clipped path on that sub path covers
          // it, and isValidPosition then rejects it.
          PathPosition path_position = pathInfo.getPathPosition(sub_path_index, pathParameter);
          boolean valid_position = pathInfo.isValidPosition(path_position, label);
          if (valid_position) {
            // Excluded before trying, so the regular search does not pick the same point again
            // even if this attempt fails.
            pathInfo.excludePosition(path_position);
            // The stored AWT parameter is used as is; only the exclusion uses the clipped-path
            // parameter.
            if (tryPlacement(graphics, label_string, path, sub_path_index, pathParameter, viewBounds, placement)) {
              return placement;
            }
          }
        }
      }

      while (pathInfo.hasNext()) {
        PathPosition path_position = pathInfo.nextPathPosition();
        placementCount++;
        int sub_path_index = path_position.fClippedPath.getSubPathIndex();
        // The search works in the clipped path's parameter space, but anchor lookup and the stored
        // location use the AWT path parameter, hence the conversion.
        double pathParameter = path_position.fClippedPath.clippedPathParamToAWT(path_position.fPathParam);

        if (tryPlacement(graphics, label_string, path, sub_path_index, pathParameter, viewBounds, placement)) {
          return placement;
        }
      }
      // Reached once no clipped path has a free interval long enough, or every tried anchor fell
      // outside the view or had no bounds.
      return null;
    }

    /**
     * Finds the anchor point using the cached cumulative sub path lengths and rejects it if it
     * lies outside the view. Otherwise it has the renderer compute the bounds and rotation and
     * writes the sub path index and parameter into the placement's location. A
     * TLcdNoBoundsException counts as a failed attempt.
     */
    private boolean tryPlacement(Graphics aGraphics, String aLabelString, ILcdAWTPath aAWTPath, int aSubPathIndex, double aPathParameter, Rectangle aViewBounds,
                                 TLcdLabelPlacement aPlacementSFCT) {
      double[] lengths = pathInfo.getSubPathLengths(aSubPathIndex);
      boolean location_found = AWTPathUtil.pointAtParameter(aAWTPath, aSubPathIndex, aPathParameter, lengths, location);
      if (location_found && isWithinBounds(location, aViewBounds)) {
        try {
          HaloLabelRenderer text_draper = textDraperThreadLocal.get();
          double rotation = text_draper.getLabelBounds(aGraphics, aLabelString, aAWTPath, aSubPathIndex, aPathParameter, labelBounds);
          TLcdGXYCurvedPathLabelLocation label_location = (TLcdGXYCurvedPathLabelLocation) aPlacementSFCT.getLabelLocation();
          // The location index is set to -1; the position is carried by the sub path index and
          // path parameter instead.
          label_location.setLocationIndex(-1);
          label_location.setSubPathIndex(aSubPathIndex);
          label_location.setAWTPathParameter(aPathParameter);
          aPlacementSFCT.setBounds(labelBounds, rotation);
          return true;
        } catch (TLcdNoBoundsException e1) {
          return false;
        }
      }
      return false;
    }

    /**
     * Edges are inclusive. In an 800 by 600 view, (800, 300) passes and (800.5, 300) fails.
     */
    private boolean isWithinBounds(Point2D aLocation, Rectangle aViewBounds) {
      return aLocation.getX() >= aViewBounds.getMinX() && aLocation.getY() >= aViewBounds.getMinY()
             && aLocation.getX() <= aViewBounds.getMaxX() && aLocation.getY() <= aViewBounds.getMaxY();
    }

    public Object next() {
      return nextPlacement();
    }
  }

  //******************** LABEL PLACEMENT EVALUATION ********************

  @Override
  protected ILcdLabelPlacementEvaluator createLabelPlacementEvaluator(TLcdCollectedLabelInfoList aLabelInfoList,
                                                                      ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                      ILcdGXYView aView) {
    // Stateless, so a new instance per run carries nothing over between runs.
    return new LabelPlacementEvaluator();
  }


  private class LabelPlacementEvaluator implements ILcdLabelPlacementEvaluator {
    /**
     * Example: a conflict that is only partly outside the view gives FALLBACK; any overlap with
     * placed labels or obstacles gives TRY_NEW_PLACEMENT, even when the label is also partly
     * outside.
     */
    public PlacementResult evaluatePlacement(TLcdLabelPlacement aLabelPlacement, ILcdLabelConflictChecker.Conflict aConflict, List<TLcdLabelPlacement> aPlacedLabels) {
      if (aConflict == null) {
        return PlacementResult.SUCCESS;
      }

      if (aConflict.isPartiallyOutsideView() && !aConflict.isOverlapWithLabelPlacements() && !aConflict.isOverlapWithLabelObstacles()) {
        return PlacementResult.FALLBACK;
      }

      return PlacementResult.TRY_NEW_PLACEMENT;
    }

    /**
     * No bookkeeping is needed after a placement is applied or skipped.
     */
    public void placementApplied(TLcdLabelPlacement aLabelPlacement, List<TLcdLabelPlacement> aPlacedLabels) {
    }

    public void noPlacementApplied(TLcdCollectedLabelInfo aLabel, List<TLcdLabelPlacement> aPlacedLabels) {
    }
  }

  //******************** HELPER STRUCTURES USED DURING PLACEMENT ********************


  private static class DraperOptions {
    /**
     * Values copied from the painter in storeDraperOptions and applied to the thread's renderer in
     * findNextPlacement.
     */
    private String labelString;
    private boolean haloEnabled;
    private int haloThickness;
    private Font font;
    private double extraCharacterSpacing;

    private DraperOptions(String aLabelString, boolean aHaloEnabled, int aHaloThickness, Font aFont, double aExtraCharacterSpacing) {
      labelString = aLabelString;
      haloEnabled = aHaloEnabled;
      haloThickness = aHaloThickness;
      font = aFont;
      extraCharacterSpacing = aExtraCharacterSpacing;
    }
  }


  /**
   * Tracks, for each clipped path of one AWT path, which parameter ranges in [0, 1] are still
   * free. Each search step takes the midpoint of the largest free interval of the current clipped
   * path and excludes it. Example: a clipped path of length 200 gives 0.5, then midpoints of the
   * two halves, then of quarters of 50. Eighths are 25 long and still tried, but sixteenths are
   * 12.5 long, below the gap of 20, so the search moves on.
   */
  private static class CurvedPathInfo extends ALcdGXYPathLabelingAlgorithm.PathInfo implements Iterator {
    /**
     * Minimum usable clipped path length, and half the width excluded around each tried parameter.
     */
    private static final double EPSILON = 1e-10;

    private PathPosition nextPosition = null;
    /**
     * Replaced by the constructor argument.
     */
    private double attemptGap = 25.0;
    private ILcdAWTPath awtPath;
    /**
     * Cumulative lengths per sub path, filled lazily by getSubPathLengths; a null slot means not
     * yet computed.
     */
    private double[][] subPathLengths; // lengths of sub paths

    /**
     * Receives the start and end of the largest free interval found.
     */
    private double[] interval;
    private List<ClippedPathInfo> clippedPathInfos = new ArrayList<ClippedPathInfo>();
    /**
     * Only ever increases, even across reset, so a clipped path once left behind is never searched
     * again.
     */
    private int clippedPathIndex = 0;

    private CurvedPathInfo(ILcdAWTPath aAWTPath, List<TLinClippedPath<ILcdAWTPath>> aClippedPaths, double aAttemptGap) {
      super(aClippedPaths);
      interval = new double[2];
      attemptGap = aAttemptGap;
      awtPath = aAWTPath;
      subPathLengths = new double[aAWTPath.subPathCount()][];
      for (TLinClippedPath<ILcdAWTPath> path : getClippedPaths()) {
        ClippedPathInfo clipped_path_info = new ClippedPathInfo(path);
        clippedPathInfos.add(clipped_path_info);
      }
    }

    /**
     * Computes the cumulative lengths on first use and returns the cached array afterwards; the
     * index must be below the path's sub path count.
     */
    public double[] getSubPathLengths(int aSubPathIndex) {
      double[] lengths = subPathLengths[aSubPathIndex];
      if (lengths == null) {
        lengths = AWTPathUtil.computeCumulativeLengths(awtPath, aSubPathIndex);
        subPathLengths[aSubPathIndex] = lengths;
      }
      return lengths;
    }

    public void reset(TLcdCollectedLabelInfo aLabel) {
      nextPosition = null;
    }

    public boolean hasNext() {
      nextPosition = findNextPathPosition();
      return nextPosition != null;
    }

    public PathPosition nextPathPosition() {
      PathPosition next_position = nextPosition;
      nextPosition = null;

      return next_position;
    }

    /**
     * Stays on the current clipped path while it still has a long enough free interval, and
     * advances when the path is shorter than EPSILON, has no free interval, or its largest
     * interval is too short. Only the largest interval is tested, so when it falls below the gap,
     * every other interval of that path does too.
     */
    public PathPosition findNextPathPosition() {
      PathPosition path_position = null;

      while (path_position == null) {
        if (clippedPathIndex >= clippedPathInfos.size()) {
          return null;
        }

        ClippedPathInfo clipped_path_info = clippedPathInfos.get(clippedPathIndex);

        double clipped_path_length = clipped_path_info.fClippedPath.getLength();
        if (clipped_path_length < EPSILON) {
          clippedPathIndex++;
          // invalid clipped path, we look for the next one
          continue;
        }

        if (!clipped_path_info.freeIntervals.findLargestInterval(interval)) {
          clippedPathIndex++;
          // no free interval left, we look for the next clipped path
          continue;
        }

        double min_interval = interval[0];
        double max_interval = interval[1];

        // check interval length
        double interval_size = max_interval - min_interval;
        // Intervals are fractions of the clipped path, so multiplying by its length gives on-path
        // distance, e.g. 0.08 of a 200-long path is 16, below a gap of 20.
        double interval_distance = interval_size * clipped_path_length;
        if (interval_distance < attemptGap) {
          clippedPathIndex++;
          // We don't attempt this one, we look for the next clipped path
          continue;
        }

        // The midpoint of the interval is chosen and then excluded, so the next call splits the
        // remainder instead of returning it again.
        path_position = new PathPosition();
        path_position.fClippedPathIndex = clippedPathIndex;
        path_position.fClippedPath = clipped_path_info.fClippedPath;
        path_position.fPathParam = 0.5 * (max_interval + min_interval);

        // don't try the same position twice
        excludePosition(path_position);
      }

      return path_position;
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }

    /**
     * The negated test also rejects NaN, so only parameters in [0, 1] reach findPathPosition.
     */
    public PathPosition getPathPosition(int aSubPathIndex, double aAWTParam) {
      if (!(aAWTParam >= 0.0 && aAWTParam <= 1.0)) {
        return null;
      }

      return findPathPosition(aSubPathIndex, aAWTParam);
    }

    /**
     * Accepts only a position whose index is in range, whose clipped path is the same instance
     * stored at that index, and whose path is at least EPSILON long.
     */
    public boolean isValidPosition(PathPosition aPathPosition, TLcdCollectedLabelInfo aLabel) {
      if (aPathPosition == null) {
        return false;
      }

      if (aPathPosition.fClippedPathIndex >= clippedPathInfos.size()) {
        return false;
      }

      ClippedPathInfo clipped_path_info = clippedPathInfos.get(aPathPosition.fClippedPathIndex);
      if (clipped_path_info.fClippedPath != aPathPosition.fClippedPath) {
        return false;
      }

      double clipped_path_length = aPathPosition.fClippedPath.getLength();
      return clipped_path_length >= EPSILON;
    }

    /**
     * Removes [p - EPSILON, p + EPSILON] from the free set; the position's index must be valid, or
     * the list lookup throws.
     */
    public void excludePosition(PathPosition aPathPosition) {
      ClippedPathInfo info = clippedPathInfos.get(aPathPosition.fClippedPathIndex);
      double start = aPathPosition.fPathParam - EPSILON;
      double end = aPathPosition.fPathParam + EPSILON;
      info.freeIntervals.subtractSubInterval(start, end);
    }

    /**
     * Returns the first clipped path on the requested sub path whose converted parameter is
     * non-negative; a negative or NaN conversion skips to the next one.
     */
    private PathPosition findPathPosition(int aSubPathIndex, double aParam) {
      for (int i = 0; i < clippedPathInfos.size(); i++) {
        ClippedPathInfo info = clippedPathInfos.get(i);
        TLinClippedPath<ILcdAWTPath> clipped_path = info.fClippedPath;
        if (clipped_path.getSubPathIndex() != aSubPathIndex) {
          continue;
        }

        double path_param = clipped_path.awtParamToClippedPath(aParam);
        if (!(path_param >= 0.0)) {
          continue;
        }
        PathPosition path_position = new PathPosition();
        path_position.fClippedPath = clipped_path;
        path_position.fClippedPathIndex = i;
        path_position.fPathParam = path_param;
        return path_position;
      }
      return null;
    }

    public Object next() {
      return nextPathPosition();
    }

  }

  /**
   * A parameter in the clipped path's own [0, 1] space, plus that clipped path and its index in
   * clippedPathInfos.
   */
  private static class PathPosition {
    private TLinClippedPath<ILcdAWTPath> fClippedPath;
    private int fClippedPathIndex;
    private double fPathParam;
  }

  private static class ClippedPathInfo {
    // the clipped path
    private TLinClippedPath<ILcdAWTPath> fClippedPath;

    // the set of free intervals of the clipped path
    private TLinComplexInterval freeIntervals;


    /**
     * The whole clipped path starts out free, from 0.0 to 1.0.
     */
    private ClippedPathInfo(TLinClippedPath<ILcdAWTPath> aClippedPath) {
      fClippedPath = aClippedPath;

      freeIntervals = new TLinComplexInterval();
      freeIntervals.addSubInterval(0.0, 1.0);
    }

  }


}
