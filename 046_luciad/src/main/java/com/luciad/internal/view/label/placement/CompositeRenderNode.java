/*
 * Groups several render nodes into one and forwards calls to them. Rendering walks the list from
 * last to first and checks visibility for each child. z-ordered items are merged across children
 * by MergedZOrderIterable, and label IDs are gathered from each child in list order. Only the
 * first call to initialize reaches the children.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.util.collections.CompositeIterable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class CompositeRenderNode extends RenderNode {
  private final List<RenderNode> children;
  /**
   * Set by the first initialize call so later calls leave the children alone.
   */
  private boolean initialized = false;

  CompositeRenderNode(List<RenderNode> aChildren) {
    children = aChildren;
  }

  /**
   * Returning true makes callers reach render, where each child's own visibility chooses between
   * render and renderFallback.
   */
  @Override
  public boolean isVisible(TLspLabelID aLabel, LabelOptions aLabelOptions, List<ALspStyle> aStyles, TLspContext aLayerViewRef) {
    //visibility is checked per child when rendering
    return true;
  }

  @Override
  public void renderFallback(TLspLabelID aLabel, TLspContext aLayerViewRef) {
    //draw in reverse order
    for (int i = children.size() - 1; i >= 0; i--) {
      // Fallback goes to every child, with no visibility check.
      children.get(i).renderFallback(aLabel, aLayerViewRef);
    }
  }

  @Override
  public void render(TLspLabelID aLabel, LabelOptions aLabelOptions, boolean aAccessibility, List<ALspStyle> aStyles, TLspContext aLayerViewRef) {
    //draw in reverse order
    for (int i = children.size() - 1; i >= 0; i--) {
      RenderNode renderNode = children.get(i);
      // An invisible child still gets its fallback here, unlike renderDeferred, where it is
      // skipped.
      if (renderNode.isVisible(aLabel, aLabelOptions, aStyles, aLayerViewRef)) {
        renderNode.render(aLabel, aLabelOptions, aAccessibility, aStyles, aLayerViewRef);
      } else {
        renderNode.renderFallback(aLabel, aLayerViewRef);
      }
    }
  }

  @Override
  public void renderDeferred(TLspLabelID aLabel, LabelOptions aLabelOptions, List<ALspStyle> aStyles, TLspContext aLayerViewRef) {
    //draw in reverse order
    for (int i = children.size() - 1; i >= 0; i--) {
      RenderNode renderNode = children.get(i);
      // Invisible children are skipped here and get no fallback.
      if (renderNode.isVisible(aLabel, aLabelOptions, aStyles, aLayerViewRef)) {
        renderNode.renderDeferred(aLabel, aLabelOptions, aStyles, aLayerViewRef);
      }
    }
  }

  @Override
  public Iterable<ZOrderedItem> zOrderedItems() {
    // Each non-empty child adds its iterator and that iterator's first item at the same position,
    // so heads.get(i) always comes from iterators.get(i).
    List<Iterator<ZOrderedItem>> iterators = new ArrayList<Iterator<ZOrderedItem>>(children.size());
    List<ZOrderedItem> next = new ArrayList<ZOrderedItem>(children.size());
    for (RenderNode child : children) {
      Iterator<ZOrderedItem> iterator = child.zOrderedItems().iterator();
      // Children with no items are left out, so the merge starts with no null heads.
      if (iterator.hasNext()) {
        ZOrderedItem item = iterator.next();
        iterators.add(iterator);
        next.add(item);
      }
    }
    // The iterators are created once per call here and shared by the returned iterable.
    return new MergedZOrderIterable(this, next, iterators);
  }


  @Override
  public Iterable<TLspLabelID> layerObjects() {
    // Child iterables are collected in child order and wrapped in one CompositeIterable.
    Collection<Iterable<TLspLabelID>> iterables = new ArrayList<Iterable<TLspLabelID>>(children.size());
    for (RenderNode child : children) {
      iterables.add(child.layerObjects());
    }
    return new CompositeIterable<TLspLabelID>(iterables);
  }

  @Override
  public Iterable<TLspLabelID> overlayObjects() {
    Collection<Iterable<TLspLabelID>> iterables = new ArrayList<Iterable<TLspLabelID>>(children.size());
    for (RenderNode child : children) {
      iterables.add(child.overlayObjects());
    }
    return new CompositeIterable<TLspLabelID>(iterables);
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    for (RenderNode child : children) {
      child.setEnabled(aEnabled);
    }
  }

  @Override
  public void initialize(ILspView aLightspeedView) {
    // The flag is set before the children run, so any repeated call returns at once.
    if (!initialized) {
      initialized = true;
      for (RenderNode child : children) {
        child.initialize(aLightspeedView);
      }
    }
  }
}
