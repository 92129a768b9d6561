package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.render.Label;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.List;

/**
 * A renderable part of a label. CompositeRenderNode uses isVisible to choose between render or
 * renderDeferred and renderFallback.
 */
abstract class RenderNode {
  public abstract boolean isVisible(Label aLabel, LabelOptions aLabelOptions, List<ALspStyle> aStyles, TLspContext aLayerViewRef);

  public abstract void renderFallback(Label aLabel, TLspContext aLayerViewRef);

  public abstract void renderDeferred(Label aLabel, LabelOptions aLabelOptions, List<ALspStyle> aStyles, TLspContext aLayerViewRef);

  public abstract void render(Label aLabel, LabelOptions aLabelOptions, boolean aAccessibility, List<ALspStyle> aStyles, TLspContext aLayerViewRef);

  /**
   * Each child's items should come in ascending compareZOrder order. MergingIterator only compares
   * the current heads, so unsorted input gives unsorted output.
   */
  public abstract Iterable<ZOrderedItem> zOrderedItems();

  public abstract Iterable<Label> overlayObjects();

  public abstract Iterable<Label> layerObjects();


  public abstract void setEnabled(boolean aEnabled);

  public abstract void initialize(ILspView aLightspeedView);
}
