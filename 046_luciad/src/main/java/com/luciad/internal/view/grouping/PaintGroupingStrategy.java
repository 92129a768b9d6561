/*
 * Paints the objects of a layer that fall inside the view as a single paint group per view. On a
 * full paint, doPaint collects the visible objects using the layer's size, margin, query
 * configuration and filter settings, and syncs them as one group. On any other paint it syncs an
 * empty list. findPaintGroup applies a visibility test per object and answers the same shared
 * group state.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.lightspeed.view.layer.LayerQueryUtil;
import com.luciad.internal.util.TLinIdentityString;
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
 * Puts all objects that are in view in a single paint group.
 */
public class PaintGroupingStrategy extends AbstractLayerPainter {
  private final Object groupKey;
  protected final PaintGroupState paintGroup;

  public PaintGroupingStrategy(ManagedPaintLayer aTargetLayer, ILspView aView, PaintParameters aPaintParameters) {
    super(aTargetLayer, aView, true, aPaintParameters);
    // The text embeds the view's hash code, so each painter's group is labelled with its own view.
    this.groupKey = new TLinIdentityString("SinglePaintGroup for " + aView.hashCode());
    // Created once with a null paint state and reused for every paint.
    this.paintGroup = createPaintGroup(null);
  }

  public PaintGroupingStrategy(ManagedPaintLayer aTargetLayer, ILspView aView, PaintParameters aPaintParameters, boolean aFullPaint, boolean aDynamic) {
    super(aTargetLayer, aView, true, aPaintParameters, aFullPaint, aDynamic);
    this.groupKey = new TLinIdentityString("SinglePaintGroup for " + aView.hashCode());
    this.paintGroup = createPaintGroup(null);
  }

  @Override
  protected void doPaint(TLspContext aVirtualLayerViewRef, TLspContext aLayerViewRef, ILcdBounds aViewBounds, boolean aFullPaint, PaintContext aPaintContext) {
    if (aFullPaint) {
      ManagedPaintLayer layer = getLayer();

      Collection object = LayerQueryUtil.collectObjects(aModel(), aVirtualLayerViewRef, aLayerViewRef, aViewBounds,
                                                        layer.getMinimumObjectSizeForPainting(), layer.getObjectViewMargin(),
                                                        layer.getObjectWorldMargin(),
                                                        layer.getModelQueryConfiguration(), layer.getFilter());
      // Wraps the collected objects and the shared state in a single PaintGroup; the third
      // argument is passed as null.
      syncPaintedObjects(aPaintContext, Collections.singletonList(new PaintGroup(object, paintGroup, null)));
    } else {
      // An empty list is synced instead of skipping the call.
      syncPaintedObjects(aPaintContext, Collections.<PaintGroup>emptyList());
    }
  }

  @Override
  protected PaintGroupState findPaintGroup(Object aObject, TLspContext aVirtualLayerViewRef, TLspContext aLayerViewRef, List<PaintGroup> aPaintedObjects, boolean aFullPaint) {
    ManagedPaintLayer layer = (ManagedPaintLayer) aVirtualLayerViewRef.getLayer();
    // Returns the shared group only when the context has a layer, the paint is full and the object
    // passes the visibility test, which receives null bounds here; otherwise returns null.
    return layer != null && aFullPaint && LayerQueryUtil.isVisible(aObject, aVirtualLayerViewRef, aLayerViewRef, null, layer.getMinimumObjectSizeForPainting(),
                                                                   layer.getObjectViewMargin(), layer.getObjectWorldMargin()) ? paintGroup : null;
  }

  /**
   * Returns the key for this group.
   *
   * @return the key for the group
   */
  protected Object getGroupKey() {
    return groupKey;
  }

  PaintGroupState createPaintGroup(TLspPaintState aPaintState) {
    return getObjectPainterState(getGroupKey(), aPaintState);
  }
}
