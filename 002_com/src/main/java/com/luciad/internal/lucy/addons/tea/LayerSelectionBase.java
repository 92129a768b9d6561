package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.LucyMapPanel;
import com.luciad.lucy.map.ILcyMapComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base class for performing an action when a layer is selected.
 * Subclasses implement {@link #onSelectionChanged()}, which is called every time the selected layers change.
 */
public abstract class LayerSelectionBase extends TeaLayerAction {

  private SelectedLayersListener2 selectionListener = new SelectedLayersListener2(this);
  /**
   * Null until a map with a LucyMapPanel is set, and the getters treat null as an empty selection.
   */
  private List selectedLayers = null;

  /**
   * Constructs the command.
   *
   * @param env the lucy environment.
   */
  protected LayerSelectionBase(ILcyLucyEnv env) {
    super(env);
  }

  /**
   * Called when the selected layers change, implement the UI update logic here.
   */
  protected abstract void onSelectionChanged();

  /**
   * The number of selected layers.
   *
   * @return number of selected layers.
   */
  public int getSelectedCount() {
    return selectedLayers != null ? selectedLayers.size() : 0;
  }

  /**
   * Returns one of the selected layers.
   *
   * @param index index of the layer.
   * @return selected layer
   */
  public Object getSelectedLayer(int index) {
    return selectedLayers != null ? selectedLayers.get(index) : null;
  }

  /**
   * Sets the selected layers.
   *
   * @param selectedLayers list of selected layers in this view
   */
  public void setSelectedLayers(List selectedLayers) {
    // Stored without copying, and the subclass is notified immediately.
    this.selectedLayers = selectedLayers;
    onSelectionChanged();
  }

  @Override
  public void setLayer(ILcyMapComponent mainMap) {
    // Detach from the previous panel before switching, so the old map's selection changes stop
    // reaching this action.
    ILcyMapComponent mc = getLayer();
    if (mc != null && mc.getViewSettings() instanceof LucyMapPanel) {
      ((LucyMapPanel) mc.getViewSettings()).removePropertyChangeListener(selectionListener);
    }
    super.setLayer(mainMap);
    mc = getLayer();
    if (mc != null && mc.getViewSettings() instanceof LucyMapPanel) {
      // The selection is filled before listening, so onSelectionChanged sees the current layers
      // first.
      setSelectedLayers(layersOf(mc));
      // Remove first so the listener is never registered twice
      ((LucyMapPanel) mc.getViewSettings()).removePropertyChangeListener(selectionListener);
      ((LucyMapPanel) mc.getViewSettings()).addPropertyChangeListener(selectionListener);
    } else {
      // The previously stored selection is kept. Only the action is disabled.
      setEnabled(false);
    }
  }

  static List layersOf(ILcyMapComponent component) {
    // Copied because Arrays.asList is a fixed-size view over the returned array.
    return new ArrayList<>(Arrays.asList(component.getSelectedLayers()));
  }
}
