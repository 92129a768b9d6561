package com.luciad.view.lightspeed.controller.visualinspection;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p> Support class for creating an interaction which enables flickering among layers that are not visible at the same time. In normal use, a controller,
 * which handles mouse events, listens to events from this object. This object exposes two additional APIs: {@link #startInteraction} and
 * {@link #terminateInteraction}.
 *
 * <p>These methods should be called by the controller as soon as the user wants to toggle from one layer or group of layers to the other, and
 * vice versa. Typically you will call {@code startInteraction} as soon as a specific mouse button is pressed. After the mouse button is released,
 * you call {@code terminateInteraction}. Additionally, {@code setVisibleIndex} needs to be called to show the next layer or group of layers.
 */
final class FlickerSupport {

  /**
   * Replaced in the constructor so listeners see the supported object as the event source instead
   * of this helper.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private List<Collection<ILspLayer>> layerGroups;
  /**
   * Parallel to layerGroups: entry i holds handles for the layers of group i; null after
   * removeAllLayers, which blocks startInteraction.
   */
  private Set<com.luciad.internal.view.lightspeed.layer.style.LayerStyleHandle>[] layerStyleSets;
  private Set<ILspLayer> layersToRefresh;

  /**
   * Always kept in the range 0 to the group count minus one while an interaction runs.
   */
  private int visibleIndex = 0;

  /**
   * Represents the view on which this flicker support operates.
   */
  private ILspView view;

  /**
   * Creates a new TLspFlickerSupport object.
   *
   * @param aSupportedObject The supported object, as it will be seen by any listeners added to this object
   */
  public FlickerSupport(Object aSupportedObject) {
    fPropertyChangeSupport = new PropertyChangeSupport(aSupportedObject);
  }

  /**
   * Sets the layers to flicker among. At least two collections must be provided, and at least one of them must contain a layer. This can be a
   * layer or a group of layers, each represented as a layer collection. While in interaction, visibility of other layers provided in this support
   * object is disabled. In this implementation, it is not possible to specify the layers to be disabled during an operation.
   *
   * @param aLayers layers, or groups of layers, to flicker among.
   */
  public void setLayers(Collection<? extends ILspLayer>... aLayers) {
    // Rejects null, zero-length, or all-empty input before the length check, so an array of empty
    // collections gets the "got none" message.
    if (hasNoLayers(aLayers)) {
      throw new IllegalArgumentException("Please provide at least two layer collections, got none.");
    }
    if (aLayers.length < 2) {
      throw new IllegalArgumentException("Please provide at least two layer collections, got only one.");
    }
    List<Collection<ILspLayer>> oldLayers = layerGroups;

    if (view != null) {
      disableLayerStyles();
    }
    // Generic arrays cannot be created directly, hence the unchecked cast from a raw Set array.
    layerStyleSets = (Set<com.luciad.internal.view.lightspeed.layer.style.LayerStyleHandle>[]) new Set[aLayers.length];
    layerGroups = new ArrayList<Collection<ILspLayer>>(aLayers.length);
    for (int i = 0; i < layerStyleSets.length; i++) {
      layerStyleSets[i] = new HashSet<com.luciad.internal.view.lightspeed.layer.style.LayerStyleHandle>();
      // Identity semantics keep distinct layers that compare equal as separate members.
      Set<ILspLayer> layerSet = new TLcdIdentityHashSet<ILspLayer>();
      // A null group is allowed and becomes an empty group.
      if (aLayers[i] != null) {
        layerSet.addAll(aLayers[i]);
        for (ILspLayer layer : aLayers[i]) {
          layerStyleSets[i].add(new com.luciad.internal.view.lightspeed.layer.style.LayerStyleHandle(layer));
        }
      }
      layerGroups.add(Collections.unmodifiableSet(layerSet));
    }
    layerGroups = Collections.unmodifiableList(layerGroups);
    // Recreated on every call; invalidate and terminateInteraction rely on it being non-null, so
    // setLayers must run before startInteraction.
    layersToRefresh = new TLcdIdentityHashSet<ILspLayer>();
    visibleIndex = 0;

    // While interacting, newly set styles are installed at once and visibility recomputed with
    // index 0; old styles were uninstalled before the sets were replaced.
    if (view != null) {
      enableLayerStyles();
      invalidate();
    }
    // Fired on every call, also when not interacting; old value is null the first time.
    fPropertyChangeSupport.firePropertyChange("layers", oldLayers, layerGroups);
  }

  /**
   * Set the layers to flicker among. This method is identical to {@link #setLayers} but takes a list as input instead of an array.
   */
  public void setLayers(List<? extends Collection<? extends ILspLayer>> aLayers) {
    Collection<ILspLayer>[] array = (Collection<ILspLayer>[]) new Collection[aLayers.size()];
    setLayers(aLayers.toArray(array));
  }

  /**
   * Removes all layers from this object. Throws an {@link IllegalStateException} if an interaction is currently active; call {@link
   * #terminateInteraction} first.
   */
  public void removeAllLayers() {
    // Layers must stay in place while styles are installed, otherwise they could never be
    // uninstalled.
    if (view != null) {
      throw new IllegalStateException("Cannot remove layers when active, please call terminateInteraction first.");
    }
    layerStyleSets = null;
    layerGroups = null;
  }

  /**
   * Starts the interaction process. This needs to be called when the mouse button is pressed, prior to executing a {@code setVisibleIndex}.
   *
   * @param aView a layered view to perform the interaction on
   * @throws IllegalArgumentException if aView is {@code null}.
   */
  public void startInteraction(ILspView aView) {
    if (aView == null) {
      throw new IllegalArgumentException("Please provide a valid view, got null.");
    }
    // Also triggers when setLayers was never called, not only after removeAllLayers.
    if (layerStyleSets == null) {
      throw new IllegalStateException("Cannot call startInteraction after terminateInteraction. You need to create " +
                                      "a new TLspFlickerSupport.");
    }
    view = aView;
    enableLayerStyles();
    invalidate();
  }

  /**
   * Enables/installs the layer style objects associated with each of the layers in this support.
   */
  private void enableLayerStyles() {
    if(this.layerStyleSets != null){
      for (Collection<com.luciad.internal.view.lightspeed.layer.style.LayerStyleHandle> layers : layerStyleSets) {
        for (com.luciad.internal.view.lightspeed.layer.style.LayerStyleHandle layer : layers) {
          layer.install();
        }
      }
    }
  }

  /**
   * Uninstalls the layer styles associated with each of the layers found in this support.
   */
  private void disableLayerStyles() {
    if(this.layerStyleSets != null){
      for (Collection<com.luciad.internal.view.lightspeed.layer.style.LayerStyleHandle> layers : layerStyleSets) {
        for (com.luciad.internal.view.lightspeed.layer.style.LayerStyleHandle layer : layers) {
          layer.uninstall();
        }
      }
    }
  }

  /**
   * Terminates the interaction process. This must be called when the mouse button is released, optionally after calling {@code setVisibleIndex}
   * one more time.
   *
   * @param aView view
   */
  public void terminateInteraction(ILspView aView) {
    // Ignores the argument and repeated calls; only the view passed to startInteraction is
    // restored.
    if (view == null) {
      return;
    }
    // Passing an emptied set with false unhides layers without naming any; relies on the style
    // support treating it that way.
    layersToRefresh.clear();
    ((ILinInternalViewServices) view.getServices()).getLayerStyleSupport().setHiddenLayers(false, layersToRefresh);
    disableLayerStyles();
    view = null;
    visibleIndex = 0;
  }

  /**
   * Invalidate the view, such that the layers are visualized.
   */
  private void invalidate() {
    layersToRefresh.clear();
    // A layer is hidden when it belongs to some other group and not to the visible one, so layers
    // shared by groups stay visible.
    for (int i = 0; i < layerStyleSets.length; i++) {
      if (i != visibleIndex) {
        for (com.luciad.internal.view.lightspeed.layer.style.LayerStyleHandle layer : layerStyleSets[i]) {
          if (!layerStyleSets[visibleIndex].contains(layer)) {
            layersToRefresh.add(layer.getLayer());
          }
        }
      }
    }
    ((ILinInternalViewServices) view.getServices()).getLayerStyleSupport().setHiddenLayers(true, layersToRefresh);

    view.invalidate(view.isAutoUpdate(), this, "Flicker");
  }

  /**
   * Sets the visible group of layers at the provided index. Negative indices and indices beyond the number of groups wrap around.
   *
   * @param aIndex zero based index.
   * @throws IllegalStateException if this is not called during an interaction (see {@link #startInteraction} and {@link #terminateInteraction}).
   */
  public void setVisibleIndex(int aIndex) {
    if (view == null) {
      throw new IllegalStateException("Cannot flicker when startInteraction not called.");
    }
    int previousIndex = visibleIndex;
    while (aIndex < 0) aIndex += layerStyleSets.length;
    visibleIndex = aIndex % layerStyleSets.length;

    invalidate();
    // No event is fired when the wrapped index equals the previous one, since
    // PropertyChangeSupport skips equal values.
    fPropertyChangeSupport.firePropertyChange("visibleIndex", previousIndex, visibleIndex);
  }

  /**
   * Returns the current visible layer group index.
   *
   * @return the current visible layer group index.
   */
  public int getVisibleIndex() {
    return visibleIndex;
  }

  /**
   * Returns the groups of layers that this object will flicker among. An empty list is returned if none are set.
   *
   * @return the groups of layers that this object will flicker among.
   */
  public List<Collection<ILspLayer>> getLayers() {
    return layerGroups == null ? Collections.<Collection<ILspLayer>>emptyList() : layerGroups;
  }

  /**
   * Adds a {@link PropertyChangeListener} to listen for property change events fired by this Flicker Support.
   *
   * @param aListener listener to add
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Removes a property change listener
   *
   * @param aListener listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  private static boolean hasNoLayers(Collection<? extends ILspLayer>[] aLayers) {
    if (aLayers == null || aLayers.length == 0) {
      return true;
    }
    for (Collection<? extends ILspLayer> layers : aLayers) {
      if ((layers != null && layers.size() > 0)) {
        return false;
      }
    }
    return true;
  }
}
