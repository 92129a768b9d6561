/*
 * Walks a list of labels and yields only those that can be placed along a path. For each
 * candidate, hasNext runs findNext: the owner's PlacementModeSelector must allow placement, the
 * label's geometry properties must compute, and the owner's resolver must return a non-default
 * config with positive length. The grid, shapeLists and paramsByLabel are shared across every
 * resolveLabelPath call made by one iterator. Callers must call hasNext before next, because next
 * only hands over the label that hasNext found.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.internal.samples.lightspeed.labels.geometry.LabelGeometryFactory;
import com.luciad.internal.view.label.RenderContext;
import com.luciad.internal.view.render.layout.placement.LabelAnchors;
import com.luciad.internal.view.label.placement.LabelPlacementHandle;
import com.luciad.internal.view.label.placement.PlacementSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.render.ParentResolver;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class LabelIterator implements Iterator {
  private final List<TLspLabelID> labels;
  /**
   * Every label is registered in the constructor, before the first resolve, so the grid covers the
   * whole list from the start.
   */
  private final LabelIndex grid;
  private final PlacementContext renderContext;
  private final ILspView viewContext;
  private TLspLabelID nextLabel;
  /**
   * Position of the next unexamined label. It moves past rejected labels and is never reset, so
   * each label is examined at most once.
   */
  private int index;
  private final List<List<List<ILcdPoint>>> shapeLists;
  private final Map<TLspLabelID, PlacementConfig> paramsByLabel;
  final LabelPlacer owner;

  public LabelIterator(LabelPlacer owner, List<TLspLabelID> labels, PlacementContext renderContext, ILspView viewContext) {
    this.owner = owner;
    nextLabel = null;
    index = 0;
    shapeLists = new ArrayList<List<List<ILcdPoint>>>();
    paramsByLabel = new HashMap<TLspLabelID, PlacementConfig>();
    this.renderContext = renderContext;
    this.viewContext = viewContext;
    this.labels = labels;
    grid = new LabelIndex();
    for (TLspLabelID label : labels) {
      grid.register(label);
    }
  }

  @Override
  public boolean hasNext() {
    // If a label is already pending, findNext returns it again. So repeated hasNext calls do not
    // skip labels.
    nextLabel = findNext();
    return nextLabel != null;
  }

  public TLspLabelID consumeNext() {
    // The pending label is cleared so that the next hasNext moves on. Without a preceding hasNext,
    // this returns null.
    TLspLabelID label = nextLabel;
    nextLabel = null;
    return label;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
  }

  private TLspLabelID findNext() {
    if (nextLabel != null) {
      return nextLabel;
    }
    while (index < labels.size()) {
      TLspLabelID label = labels.get(index++);
      // The selector also stores the chosen placement mode in the label's properties. A false
      // result skips the label.
      if (owner.placementDecider.updatePlacementMode(label, renderContext, viewContext)) {
        ALspLabelLocations params = PlacementSupport.getPlacementParams( viewContext );
        TLspContext vr = renderContext.getViewReference(label.getLayer(), viewContext);
        TLspPaintState style = renderContext.getLabelStyle(label, viewContext);
        ParentResolver parentResolver = LabelGeometryFactory.getParentResolver( label );
        LabelPlacementHandle gContext = LabelAnchors.acquireContextNoLocation( label, parentResolver, params, style, vr );
        gContext.setLabelState( ((RenderContext) renderContext).getLabelState() );
        // The finally block releases the handle acquired above on every exit path, including the
        // early return of an accepted label.
        try {
          Map<String, Object> properties = RepresentationQuery.collectLabelProperties(label, params, renderContext, viewContext, gContext);
          // A null map means the label's geometry threw TLcdNoBoundsException, so the label is
          // skipped.
          if (properties != null) {
            Boolean paintInView = (Boolean) properties.get(RepresentationQuery.PAINT_IN_VIEW_KEY);
            // If the paint-in-view flag is missing, it is treated as false.
            boolean paintInViewValue = paintInView != null ? paintInView.booleanValue() : false;
            TLspLabelID parent = findParent(label, parentResolver, style, vr);
            properties.put(RepresentationQuery.PARENT_IDENTIFIER_KEY, parent);
            ElevationMode elevation = computeElevationMode(label, vr, style);
            properties.put(RepresentationQuery.ELEVATION_MODE_KEY, elevation);
            // The full view, in pixels, from the origin to its width and height.
            Rectangle area = new Rectangle(0, 0, viewContext.getWidth(), viewContext.getHeight());
            PlacementConfig parameters = owner.cache.resolveLabelPath(
                label, renderContext, viewContext, grid, owner.strategy, shapeLists, paramsByLabel,
                LabelPlacer.DEFAULT_CONFIG, false, paintInViewValue, area);
            // The identity check rejects the shared default instance that was passed as the
            // fallback. A configuration whose paths have no positive length is also rejected.
            if (parameters != null && parameters != LabelPlacer.DEFAULT_CONFIG &&
                parameters.hasPositiveLength()) {
              return label;
            }
          }
        } finally {
          gContext.release();
        }
      }
    }
    return null;
  }

  /**
   * Returns null when the resolver throws or yields something other than a TLspLabelID.
   */
  private TLspLabelID findParent(TLspLabelID label, ParentResolver parentResolver, TLspPaintState style, TLspContext vr) {
    try {
      Object res = parentResolver.resolveStyle(label, style, vr);
      if (res instanceof TLspLabelID) {
        return (TLspLabelID) res;
      }
    } catch (TLcdNoBoundsException e) {
      // ignore, no need to perform any action
    }
    return null;
  }

  private ElevationMode computeElevationMode(TLspLabelID label, TLspContext vr, TLspPaintState style) {
    Map<String, Object> labelProps = renderContext.getStyleProperties(label, viewContext);
    // The label's style property map drives how its altitude mode is chosen.
    return ElevationModes.resolveAltitudeMode(labelProps, label, vr, style);
  }

  @Override
  public Object next() {
    // Returns the label found by the last hasNext and clears it.
    return consumeNext();
  }
}
