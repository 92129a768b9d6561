/*
 * Abstract node of label rendering: a visibility test, immediate, deferred and fallback rendering,
 * z-ordered items, layer and overlay label IDs, an enable switch and initialization against a
 * view. CompositeRenderNode builds trees from these nodes.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.List;

abstract class RenderNode {
  public abstract boolean isVisible(TLspLabelID aLabel, LabelOptions aLabelOptions, List<ALspStyle> aStyles, TLspContext aLayerViewRef);

  public abstract void renderFallback(TLspLabelID aLabel, TLspContext aLayerViewRef);

  public abstract void renderDeferred(TLspLabelID aLabel, LabelOptions aLabelOptions, List<ALspStyle> aStyles, TLspContext aLayerViewRef);

  public abstract void render(TLspLabelID aLabel, LabelOptions aLabelOptions, boolean aAccessibility, List<ALspStyle> aStyles, TLspContext aLayerViewRef);

  /**
   * When CompositeRenderNode merges these, the result is ascending only if each node yields its
   * items ascending by compareZOrder.
   */
  public abstract Iterable<ZOrderedItem> zOrderedItems();

  public abstract Iterable<TLspLabelID> overlayObjects();

  public abstract Iterable<TLspLabelID> layerObjects();


  public abstract void setEnabled(boolean aEnabled);

  public abstract void initialize(ILspView aLightspeedView);
}
