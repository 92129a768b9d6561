/*
 * Keeps a copy of the layers selected in the active map component and passes each change to the
 * subclass's selectionChanged hook. Only a layer control that is a TLcyMapLayerControl is listened
 * to. For any other control, or a null component, the action is disabled. The listener reacts only
 * to "selectedLayers" events, and re-reads the selection from the map component each time.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapLayerControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class LayerSelectionAddon extends LucyAction {

  private LayerSelectionListener selectionListener = new LayerSelectionListener();
  /**
   * Stays null until a selection is first set, so the count is 0 and getSelectedLayer returns
   * null.
   */
  private List selectedLayers = null;

  protected LayerSelectionAddon(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  protected abstract void selectionChanged();

  public int getSelectedLayerCount() {
    return selectedLayers != null ? selectedLayers.size() : 0;
  }

  public Object getSelectedLayer(int aIndex) {
    return selectedLayers != null ? selectedLayers.get(aIndex) : null;
  }

  /**
   * Calls the hook on every call, even when the list is unchanged.
   */
  public void setSelectedLayers(List aLayerList) {
    selectedLayers = aLayerList;
    selectionChanged();
  }

  @Override
  public void setActiveMapComponent(ILcyMapComponent aActiveMapComponent) {
    ILcyMapComponent old_map_component = getActiveMapComponent();
    if (old_map_component != null && old_map_component.getLayerControl() instanceof TLcyMapLayerControl) {
      ((TLcyMapLayerControl) old_map_component.getLayerControl()).removePropertyChangeListener(selectionListener);
    }

    super.setActiveMapComponent(aActiveMapComponent);

    ILcyMapComponent new_map_component = getActiveMapComponent();
    if (new_map_component != null && new_map_component.getLayerControl() instanceof TLcyMapLayerControl) {
      // The selection is taken, and the hook fired, before the listener is attached.
      setSelectedLayers(selectedLayersOf(new_map_component));
      ((TLcyMapLayerControl) new_map_component.getLayerControl()).removePropertyChangeListener(selectionListener);
      ((TLcyMapLayerControl) new_map_component.getLayerControl()).addPropertyChangeListener(selectionListener);
    } else {
      // The previous selectedLayers list is kept here, not cleared.
      setEnabled(false);
    }
  }

  private static List selectedLayersOf(ILcyMapComponent aMapComponent) {
    // Copies the array into a new ArrayList, so the stored list does not depend on the array the
    // map component returned.
    return new ArrayList(Arrays.asList(aMapComponent.getSelectedLayers()));
  }


  private class LayerSelectionListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Other property changes on the layer control are ignored.
      if ("selectedLayers".equals(aEvent.getPropertyName())) {
        setSelectedLayers(selectedLayersOf(getActiveMapComponent()));
      }
    }
  }
}
