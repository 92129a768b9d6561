/*
 * Walks a list of labels and yields, one at a time, those that can be placed along a path. Each
 * label is prepared, its path parameters are computed, and its parent and elevation mode are
 * added. Its path is then split against the view bounds, inset by the owner's margins. A label is
 * returned only once its parameter map holds a clipped path under clippedPathKey. hasNext does the
 * work and keeps the found label pending until next or takePendingLabel hands it out, so repeated
 * hasNext calls do not skip labels.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.samples.lightspeed.labeling.support.LabelGeometryFactory;
import com.luciad.internal.view.label.placement.LabelPlacementHandle;
import com.luciad.internal.view.atmosphere.label.placement.PlacementHandleFactory;
import com.luciad.internal.view.label.placement.PlacementSupport;
import com.luciad.internal.view.atmosphere.labeling.RenderContext;
import com.luciad.internal.view.atmosphere.labeling.algorithm.path.ElevationModes;
import com.luciad.internal.view.atmosphere.labeling.algorithm.path.LabelIndex;
import com.luciad.internal.view.atmosphere.labeling.algorithm.path.LabelPathUtils;
import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.elevation.ElevationMode;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.ParentResolver;
import com.luciad.view.lightspeed.painter.label.location.LabelGeometry;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class LabelCandidateIterator implements Iterator {
  private final List<TLspLabelID> labels;
  private final LabelIndex labelIndex;
  private final PlacementContext context;
  private final ILspView view;
  private TLspLabelID pendingLabel;
  /**
   * Index of the next label to examine; it only grows, so a skipped label is never revisited.
   */
  private int labelCursor;
  /**
   * Both collections are passed to the path splitter on every call, so whatever it stores in them
   * for one label is still present when later labels are split.
   */
  private final List<List<List<ILcdPoint>>> clippedPaths;
  private final Map<TLspLabelID, PathSequence> pathByLabel;
  final LabelPlacer owner;

  public LabelCandidateIterator(LabelPlacer labelPlacer, List<TLspLabelID> aLabels, PlacementContext aContext, ILspView aView2) {
    owner = labelPlacer;

    pendingLabel = null;
    labelCursor = 0;
    clippedPaths = new ArrayList<List<List<ILcdPoint>>>();
    pathByLabel = new HashMap<TLspLabelID, PathSequence>();
    context = aContext;
    view = aView2;
    labels = aLabels;

    // Built once from the whole list, including labels that later fail preparation, and handed to
    // the path splitter for each label.
    labelIndex = new LabelIndex();
    for (TLspLabelID label : labels) {
      labelIndex.add(label);
    }
  }

  @Override
  public boolean hasNext() {
    pendingLabel = findNextLabel();
    return (pendingLabel != null);
  }

  /**
   * Returns the label found by the last hasNext and clears it; without a preceding hasNext this
   * returns null.
   */
  public TLspLabelID takePendingLabel() {
    TLspLabelID currentLabel = pendingLabel;
    pendingLabel = null;
    return currentLabel;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
  }

  private TLspLabelID findNextLabel() {
    if (pendingLabel != null) {
      return pendingLabel;
    }
    while (labelCursor < labels.size()) {
      // The cursor advances before preparation, so a label that fails prepare or any later check
      // is dropped for good.
      TLspLabelID label = labels.get(labelCursor++);
      if (owner.labelPreparer.prepare(label, context, view)) {
        ALspLabelLocations placementParams = PlacementSupport.getPlacementParams(view);
        TLspContext layerViewRef = context.getLayerViewRef(label.getLayer(), view);
        TLspPaintState labelStyle = context.getLabelStyle(label, view);
        LabelGeometry labelGeometry = LabelGeometryFactory.getLabelGeometry(label);
        // Acquire a placement handle for the label; it is released when done.
        LabelPlacementHandle labelPlacementHandle = PlacementHandleFactory.acquireContextNoLocation(label, labelGeometry, placementParams, labelStyle, layerViewRef);
        // The cast requires the context to be a RenderContext; any other PlacementContext throws
        // ClassCastException here.
        labelPlacementHandle.setPlacementData(((RenderContext) context).getPlacementData());
        try {
          // Now compute the placement parameters of the label's path.
          Map<String, Object> parameters = LabelPathUtils.computeParameters(label, placementParams, context, view, labelPlacementHandle);

          // Without parameters the label is skipped.
          if (parameters == null) {
            // The finally block still runs on continue, so the handle is released before the next
            // label is tried.
            continue;
          }

          Boolean paintInViewValue = (Boolean) parameters.get("paintInViewKey");
          boolean paintInView = paintInViewValue != null && paintInViewValue;

          parameters.put("parentIdentifierKey", computeParentLabel(label, labelGeometry, labelStyle, layerViewRef));
          parameters.put("elevationModeKey", computeElevationMode(label, layerViewRef, labelStyle));

          // Example: an 800x600 view with left 10, right 20, top 5 and bottom 15 margins gives
          // Rectangle(10, 5, 770, 580).
          Rectangle viewBounds = new Rectangle(owner.leftMargin, owner.topMargin,
                                               view.getWidth() - owner.rightMargin - owner.leftMargin,
                                               view.getHeight() - owner.topMargin - owner.bottomMargin);

          PathSequence subPathIter = owner.pathSplitter.split(label, context, view, labelIndex, owner.pathSettings, clippedPaths, pathByLabel,
                                                              LabelPlacer.EMPTY_PATHS, true, paintInView, viewBounds);
          // A null result, the shared EMPTY_PATHS marker, or a sequence without paths all mean the
          // label has no path to follow here.
          if (subPathIter == null || subPathIter == LabelPlacer.EMPTY_PATHS || !subPathIter.hasPaths()) {
            continue;
          }

          // determine the individual path
          ClippedPath<List<List<ILcdPoint>>> path = subPathIter.nextPath();
          if (path == null) {
            continue;
          }
          // Only the first path from the sequence is stored; any further paths for this label are
          // left unread.
          parameters.put("clippedPathKey", path);

          return label;
        } finally {
          labelPlacementHandle.release();
        }
      }
    }
    // Reached once the list is exhausted, which makes hasNext report false.
    return null;
  }

  /**
   * A resolution failure or a parent that is not a TLspLabelID both give null, meaning no parent.
   */
  private TLspLabelID computeParentLabel(TLspLabelID label, ParentResolver labelGeometry, TLspPaintState labelStyle, TLspContext layerViewRef) {
    try {
      Object parent = labelGeometry.resolveParent(label, labelStyle, layerViewRef);
      if (parent instanceof TLspLabelID) {
        return (TLspLabelID) parent;
      } else {
        return null;
      }
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  /**
   * Combines the context's elevation info for the label with its layer context and paint state to
   * produce the mode stored under elevationModeKey.
   */
  private ElevationMode computeElevationMode(TLspLabelID source, TLspContext layerViewRef, TLspPaintState labelStyle) {
    return ElevationModes.resolve(context.getElevationInfo(source, view), source, layerViewRef, labelStyle);
  }

  @Override
  public Object next() {
    return takePendingLabel();
  }
}
