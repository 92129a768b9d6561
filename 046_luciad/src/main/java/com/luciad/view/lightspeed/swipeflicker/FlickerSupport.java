package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.internal.lightspeed.InternalView;
import com.luciad.util.collections.CompactSet;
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
 * Provides support for the flicker navigation control pattern.
 * <p/>
 * Alternates between two (or more) collections of layers. The visible collection is selected using {@link
 * #setVisibleIndex(int)}
 * <p/>
 * This class supports the following properties:
 * <ul>
 * <li>{@code layers}: The collections of layers to flicker. Read-only, use {@link #setLayers(java.util.Collection[])} or {@link
 * #setLayers(java.util.List)} to set a new collection.</li>
 * </ul>
 */
final class FlickerSupport {

  /**
   * Replaced in the constructor, so events carry the given source, not this helper.
   */
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  //Settings
  private Set<com.luciad.internal.view.effects.grouping.clip.GroupedLayer>[] layerSets;
  private List<Collection<ILspLayer>> layers;

  //Runtime
  private int visibleIndex = 0;
  private ILspView view;
  private Set<ILspLayer> hiddenLayers;

  public FlickerSupport(Object source) {
    changeSupport = new PropertyChangeSupport(source);
  }

  public void setLayers(Collection<? extends ILspLayer>... layers) {
    // Fails when there is no collection or every collection is null or empty.
    if (allEmpty(layers)) {
      throw new IllegalArgumentException("Please provide at least two layer collections, got none.");
    }
    // Checked after the emptiness test, so one non-empty collection gets the "only one" message.
    if (layers.length < 2) {
      throw new IllegalArgumentException("Please provide at least two layer collections, got only one.");
    }

    List<Collection<ILspLayer>> prevValue = this.layers;
    if (view != null) {
      restoreLayers();
    }
    this.layerSets = new Set[layers.length];
    this.layers = new ArrayList<Collection<ILspLayer>>(layers.length);

    for (int i = 0; i < layerSets.length; i++) {
      // A null collection becomes an empty set, so indexes stay aligned with the arguments.
      layerSets[i] = new HashSet<com.luciad.internal.view.effects.grouping.clip.GroupedLayer>();
      CompactSet layerSet = new CompactSet();
      if (layers[i] != null) {
        layerSet.addAll(layers[i]);
        for (ILspLayer layer : layers[i]) {
          layerSets[i].add(new com.luciad.internal.view.effects.grouping.clip.GroupedLayer(layer));
        }
      }
      this.layers.add(Collections.unmodifiableSet(layerSet));
    }
    this.layers = Collections.unmodifiableList(this.layers);
    this.hiddenLayers = new CompactSet();
    // A new set of layers always starts on collection 0.
    visibleIndex = 0;

    //Update if already running
    if (view != null) {
      // Layers are forced visible before hiding is recomputed for the current index.
      showLayers();
      invalidate();
    }

    changeSupport.firePropertyChange("layers", prevValue, this.layers);
  }

  public void setLayers(List<? extends Collection<? extends ILspLayer>> layers) {
    // The list is copied into an array; element order gives the indexes.
    setLayers(layers.toArray(new Collection[layers.size()]));
  }

  /**
   * Removes all layers from this support, so that calls to {@link #getLayers()} will return an empty list.
   * <p/>
   * This is not allowed when {@link #startInteraction(com.luciad.view.lightspeed.ILspView)} was already called (without a call to {@link
   * #terminateInteraction(com.luciad.view.lightspeed.ILspView)}).
   */

  public void removeAllLayers() {
    if (view != null) {
      throw new IllegalStateException("Cannot remove layers when active, please call terminateInteraction first.");
    }

    // hiddenLayers stays set; startInteraction then fails until setLayers is called again.
    layerSets = null;
    layers = null;
  }

  public void startInteraction(ILspView view) {
    if (view == null) {
      throw new IllegalArgumentException("Please provide a valid view, got null.");
    }
    // layerSets is null before any setLayers and after removeAllLayers.
    if (layerSets == null) {
      throw new IllegalStateException("Cannot call startInteraction after terminateInteraction. You need to create a new TLspFlickerSupport.");
    }

    this.view = view;
    showLayers();
    invalidate();
  }

  private void showLayers() {
    if (layerSets != null) {
      for (Set<com.luciad.internal.view.effects.grouping.clip.GroupedLayer> layerSet : layerSets) {
        for (com.luciad.internal.view.effects.grouping.clip.GroupedLayer layer : layerSet) {
          layer.show();
        }
      }
    }
  }

  private void restoreLayers() {
    if (layerSets != null) {
      for (Set<com.luciad.internal.view.effects.grouping.clip.GroupedLayer> layerSet : layerSets) {
        for (com.luciad.internal.view.effects.grouping.clip.GroupedLayer layer : layerSet) {
          layer.restore();
        }
      }
    }
  }

  /**
   * Stops flickering layers in the given view.
   *
   * @param view The lightspeed view for which the flicker layers should be hidden.
   */
  public void terminateInteraction(ILspView view) {
    if (this.view == null) {
      return;
    }
    // Hiding is turned off with an empty set, so nothing stays hidden.
    hiddenLayers.clear();
    ((InternalView) this.view.getInternalView()).getLayerGroupManager().setLayerHiding(false, hiddenLayers);
    // Layers go back to the state they had before showLayers.
    restoreLayers();
    this.view = null;
    visibleIndex = 0;
  }

  /**
   * Caches the hidden layers and triggers an invalidation. This method must be called on every relevant change to trigger an invalidation.
   */
  private void invalidate() {
    hiddenLayers.clear();
    // A layer is hidden only when it is missing from the visible collection, so shared layers stay
    // shown.
    for (int i = 0; i < layerSets.length; i++) {
      if (i != visibleIndex) {
        for (com.luciad.internal.view.effects.grouping.clip.GroupedLayer layer : layerSets[i]) {
          if (!layerSets[visibleIndex].contains(layer)) {
            hiddenLayers.add(layer.getLayer());
          }
        }
      }
    }
    ((InternalView) view.getInternalView()).getLayerGroupManager().setLayerHiding(true, hiddenLayers);

    view.invalidate(view.getRepaintScope(), this, "Flicker");
  }

  /**
   * Changes the index of the layer collection used for flicker.
   *
   * @param visibleIndex the new index to use for flicker. The index is the index in the collection of collections that were set through {@link
   *                     #setLayers(Collection[])} or {@link #setLayers(List)}. The index will be wrapped so that it is valid. Specifying 1 for a flicker
   *                     navigation control with 2 layer collections will select the same layer collection as index 3 for example.
   */
  public void setVisibleIndex(int visibleIndex) {
    if (view == null) {
      throw new IllegalStateException("Cannot flicker when startInteraction not called.");
    }
    int prevValue = this.visibleIndex;
    // Negative indexes wrap: with 3 sets, -1 becomes 2 and 4 becomes 1.
    while (visibleIndex < 0) {
      visibleIndex += layerSets.length;
    }
    this.visibleIndex = visibleIndex % layerSets.length;
    invalidate();
    // No event fires when the wrapped index matches the previous one.
    changeSupport.firePropertyChange("visibleIndex", prevValue, this.visibleIndex);
  }

  /**
   * Returns the index in the collection of collections of the current set of layers that is visible.
   *
   * @return the index of the currently active layer collection.
   */
  public int getVisibleIndex() {
    return visibleIndex;
  }

  /**
   * Returns an unmodifiable view on the layer collections. The returned list contains one or more collections, depending on how many layer collections {@link
   * #setLayers(Collection[])} or {@link #setLayers(List)} received.
   *
   * @return an unmodifiable list containing one or more layer collections.
   */
  public List<Collection<ILspLayer>> getLayers() {
    return layers == null ? Collections.<Collection<ILspLayer>>emptyList() : layers;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  private static boolean allEmpty(Collection<? extends ILspLayer>[] layers) {
    // A null or zero-length array counts as all empty.
    if (layers == null || layers.length == 0) {
      return true;
    }
    for (Collection<? extends ILspLayer> layerList : layers) {
      if (layerList != null && layerList.size() > 0) {
        return false;
      }
    }
    return true;
  }
}
