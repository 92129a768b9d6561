/*
 * Snapshots a layer's style when an inspection starts and restores it when the inspection ends.
 * collectLayers builds two handle sets and two read-only layer lists from the caller's
 * collections. installAll snapshots every handle in those sets, and uninstall on each handle later
 * restores its layer. Because equality is by layer identity, a hash set keeps at most one handle
 * per layer.
 */
package com.luciad.internal.view.lightspeed.layer.style;

import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A layer taking part in a visual inspection (swipe, porthole, flicker): {@link #install()} stores the
 * layer style the layer has when the interaction starts, {@link #uninstall()} gives it back when the
 * interaction ends. Two handles are equal when they hold the same layer (by identity), so a layer that
 * is in several groups counts as one member of each.
 */
public class LayerStyleHandle {

  private final ILspLayer layer;
  /**
   * Null before install and again after uninstall, which is what makes a repeated uninstall do
   * nothing.
   */
  private TLspLayerStyle originalStyle;

  public LayerStyleHandle(ILspLayer aLayer) {
    if (aLayer == null) {
      throw new IllegalArgumentException("The layer must not be null");
    }
    layer = aLayer;
  }

  public ILspLayer getLayer() {
    return layer;
  }

  /**
   * Stores the layer's current layer style, so that {@link #uninstall()} can restore it.
   */
  public void install() {
    // A second call overwrites the earlier snapshot.
    originalStyle = layer.getLayerStyle();
  }

  /**
   * Restores the layer style stored by {@link #install()}. Does nothing when it was not installed.
   */
  public void uninstall() {
    if (originalStyle != null) {
      // Compared with equals, so setLayerStyle is skipped when the layer still has an equal style.
      if (!originalStyle.equals(layer.getLayerStyle())) {
        layer.setLayerStyle(originalStyle);
      }
      originalStyle = null;
    }
  }

  /**
   * Fills aHandleSets[0] and aHandleSets[1] with the handles of the layers of the two collections (a
   * <code>null</code> collection gives an empty set), and aPublicLayers with an unmodifiable view of
   * each collection of layers.
   */
  public static void collectLayers(Collection<? extends ILspLayer> aLayers1, Collection<? extends ILspLayer> aLayers2,
                                   Set<LayerStyleHandle>[] aHandleSets, List<Collection<ILspLayer>> aPublicLayers) {
    // Arrays.asList accepts null elements, so a null collection is handled by the check below.
    List<Collection<? extends ILspLayer>> layers = Arrays.asList(aLayers1, aLayers2);
    for (int i = 0; i < 2; i++) {
      Set<LayerStyleHandle> handles = new HashSet<LayerStyleHandle>();
      List<ILspLayer> publicList = new ArrayList<ILspLayer>();
      if (layers.get(i) != null) {
        for (ILspLayer layer : layers.get(i)) {
          // A layer listed twice in one collection becomes one handle, because equality is by
          // identity, but it stays twice in the public list.
          handles.add(new LayerStyleHandle(layer));
          publicList.add(layer);
        }
      }
      // aHandleSets needs at least two slots, while aPublicLayers is appended to and gains two
      // entries after any it already holds.
      aHandleSets[i] = handles;
      aPublicLayers.add(Collections.unmodifiableCollection(publicList));
    }
  }

  /**
   * Calls {@link #install()} on every handle of the given sets.
   */
  public static void installAll(Set<LayerStyleHandle>[] aHandleSets) {
    for (Set<LayerStyleHandle> handles : aHandleSets) {
      for (LayerStyleHandle handle : handles) {
        handle.install();
      }
    }
  }

  @Override
  public boolean equals(Object aObject) {
    // Identity comparison, consistent with hashCode below.
    return aObject instanceof LayerStyleHandle && ((LayerStyleHandle) aObject).layer == layer;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(layer);
  }
}
