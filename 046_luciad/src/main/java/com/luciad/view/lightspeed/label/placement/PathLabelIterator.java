/*
 * Produces candidate placements for one label along its path, using the sampler stored in the
 * label's properties under pathInfoKey. Each hasNext call searches for the next placement that
 * LabelGeometryFactory can build and caches it, and next hands that result out once. When the
 * owning HitFilter allows it, the first attempt reuses the path index and parameter from the
 * label's current edit mode. After that, sampled path points are tried in order until one yields a
 * placement.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.samples.lightspeed.common.label.LabelGeometryFactory;
import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.render.location.LabelRenderer;
import com.luciad.view.lightspeed.label.location2.PathLabelLocation;

import java.util.Iterator;
import java.util.List;

class PathLabelIterator implements Iterator {
  private final CurvePlacementEvaluator pathInfo;
  private final TLspLabelID label;
  private final PlacementContext placer;
  private final LabelRenderer labelRenderer;
  private final ILspView view;
  private final ALspLabelLocations locationSource;
  final HitFilter owner;

  /**
   * The placement found by hasNext and not yet taken; null means a new search is needed.
   */
  private com.luciad.view.lightspeed.label.TLspLabelPlacement nextPlacement;

  /**
   * The number of attempts made so far; zero means the stored location has not been tried yet.
   */
  private int pathIndex;

  public PathLabelIterator(HitFilter aOwner, TLspLabelID aLabel, ALspLabelLocations aLocationSource,
                           PlacementContext aPlacer, ILspView aView) {
    this.owner = aOwner;
    this.nextPlacement = null;
    this.label = aLabel;
    this.placer = aPlacer;
    this.view = aView;
    this.locationSource = aLocationSource;
    this.labelRenderer = LabelGeometryFactory.getRenderer(aLabel);

    CurvePlacementEvaluator pathInfo = (CurvePlacementEvaluator) aPlacer.getLabelProperties(aLabel).get("pathInfoKey");
    // The NO_PATH_INFO marker is kept as null, so findNextPlacement yields nothing for a label
    // without path data.
    this.pathInfo = pathInfo == HitFilter.NO_PATH_INFO ? null : pathInfo;
    if (this.pathInfo != null) {
      // Restarts sampling so this iterator sees every sample point from the first one.
      this.pathInfo.getSampler().reset();
    }
  }

  @Override
  public boolean hasNext() {
    // Calling hasNext twice in a row does not skip a placement, because findNextPlacement returns
    // the cached one until it is taken.
    this.nextPlacement = findNextPlacement();
    return this.nextPlacement != null;
  }

  public com.luciad.view.lightspeed.label.TLspLabelPlacement takeNextPlacement() {
    com.luciad.view.lightspeed.label.TLspLabelPlacement result = this.nextPlacement;
    // Clearing the cache makes the next hasNext search further along the path.
    this.nextPlacement = null;
    return result;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
  }

  private com.luciad.view.lightspeed.label.TLspLabelPlacement findNextPlacement() {
    if (this.nextPlacement != null) {
      return this.nextPlacement;
    }
    if (this.labelRenderer == null) {
      return null;
    }
    if (this.pathInfo == null) {
      return null;
    }

    // Only the first clipped path is checked; with no paths, or a null point list, there is
    // nothing to place on.
    List<List<ILcdPoint>> paths = pathInfo.getPaths().size() > 0 ?
                               (List<List<ILcdPoint>>) ((ClippedPath) pathInfo.getPaths().get(0)).getPoints() : null;
    if (paths == null) {
      return null;
    }

    TLspContext ref = placer.getLayerViewRef(label.getLayer(), view);
    TLspPaintState style = placer.getStyle(label, view);

    // Place at previously edited location
    if (this.pathIndex == 0 && this.owner.placeFromLocation) {
      this.pathIndex++;
      LabelOptions editMode = this.placer.getPlacementState(label, view).getEditMode();
      if (editMode != null && editMode instanceof PathLabelLocation) {
        PathLabelLocation locationEdit = (PathLabelLocation) editMode;
        // This local shadows the field; it holds the path index of the stored location, not the
        // attempt count.
        int pathIndex = locationEdit.getPathIndex();
        double pathParam = locationEdit.getPathParameter();
        PathPoint newLocation = pathInfo.getSampler().sampleAt(pathIndex, pathParam);
        if (pathInfo.getSampler().isValid(newLocation)) {
          com.luciad.view.lightspeed.label.TLspLabelPlacement lspLabel = createPlacement(pathIndex, pathParam,
                                                                             style, ref);
          if (lspLabel != null) {
            return lspLabel;
          }
        }
      }
    }

    // Each sampled point becomes a segment index and parameter. Points where no placement can be
    // built are skipped, and null is returned once the sampler runs out.
    while (pathInfo.getSampler().hasNext()) {
      PathPoint pathPoint = pathInfo.getSampler().takeNext();
      this.pathIndex++;
      com.luciad.view.lightspeed.label.TLspLabelPlacement lspLabel = createPlacement(
              pathPoint.shape.getSegmentIndex(),
              pathPoint.shape.getParameter(pathPoint.offset), style, ref);
      if (lspLabel != null) {
        return lspLabel;
      }
    }
    return null;
  }

  private com.luciad.view.lightspeed.label.TLspLabelPlacement createPlacement(int pathIndex, double pathParam,
                                                                    TLspPaintState style, TLspContext ref) {

    PathLabelLocation pathLabelLocation = new PathLabelLocation();
    // Sets the placer mark, so these locations carry a different flag value from ones set by an
    // editor.
    pathLabelLocation.setEditedByPlacer(true);
    pathLabelLocation.setPathIndex(pathIndex);
    pathLabelLocation.setPathParameter(pathParam);

    return LabelGeometryFactory.placeLocation(label, pathLabelLocation, locationSource, style, ref);
  }

  @Override
  public Object next() {
    // Returns null if hasNext was not called first, since only hasNext fills the cache.
    return takeNextPlacement();
  }
}
