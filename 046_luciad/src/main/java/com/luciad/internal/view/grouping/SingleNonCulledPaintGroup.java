/*
 * Paints all objects of a layer's model as one paint group, without testing them against the view
 * bounds. A full paint with a model syncs every object that the model query returns under the
 * layer's filter as a single group. A partial paint, or a full paint without a model, syncs an
 * empty list.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.lightspeed.view.layer.LayerQueryUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This painting strategy puts all objects of a layer in a single paintgroup.
 * It doesn't care whether the objects are in view or not.
 */
public class SingleNonCulledPaintGroup extends AbstractLayerPainter {
  // Key identifying the paint group of this painter.
  private final TLinIdentityString groupTag;
  /**
   * Shared group state, created once in the constructor with a null paint state and used by both
   * doPaint and findPaintGroup.
   */
  private final PaintGroupState paintGroup;

  public SingleNonCulledPaintGroup(ManagedPaintLayer aTargetLayer, ILspView aView, PaintParameters aPaintParameters) {
    super(aTargetLayer, aView, true, aPaintParameters);
    groupTag = new TLinIdentityString("SingleNonCulledPaintGroup for " + aView.hashCode());
    paintGroup = createPaintGroup(null);
  }

  @Override
  protected void doPaint(TLspContext aVirtualLayerViewRef, TLspContext aLayerViewRef, ILcdBounds aViewBounds, boolean aFullPaint, PaintContext aPaintContext) {
    ManagedPaintLayer layer = getLayer();
    if (aFullPaint) {
      ILcdModel model = aModel();
      if (model != null) {
        // Query all objects of the model, regardless of the view bounds.
        Collection objects = LayerQueryUtil.queryElements(model, aVirtualLayerViewRef, layer.getFilter());
        syncPaintedObjects(aPaintContext, Collections.singletonList(new PaintGroup(objects, paintGroup, null)));
        return;
      }
    }
    // Reached both for partial paints and for a full paint with no model.
    syncPaintedObjects(aPaintContext, Collections.<PaintGroup>emptyList());
  }

  @Override
  protected PaintGroupState findPaintGroup(Object aObject, TLspContext aVirtualLayerViewRef, TLspContext aLayerViewRef, List<PaintGroup> aPaintedObjects, boolean aFullPaint) {
    // On a full paint every object maps to the shared group, with no visibility check.
    return aFullPaint ? paintGroup : null;
  }

  @Override
  protected boolean isStaleFor(ILspView aView, ILcdBounds aViewBounds, PaintState2 aPaintState, boolean aFullPaint) {
    // Stale whenever the model query configuration has any entries, regardless of view, bounds,
    // paint state or paint mode; with an empty configuration this returns false.
    return !getLayer().getModelQueryConfiguration().getEntries().isEmpty();
  }

  PaintGroupState createPaintGroup(TLspPaintState aPaintState) {
    return getObjectPainterState(groupTag, aPaintState);
  }

}
