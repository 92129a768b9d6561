package com.luciad.lucy.map;

import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.internal.util.logging.TraceLoggers;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.MenuView;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ProxyLayer;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Panel that holds a map component together with its action bars and popup menu, and keeps
 * track of the selected layers of that map component.
 */
public class LucyMapPanel extends JPanel implements MapComponentContainer {

  private static Logger sLogger = LoggerFactory.getLogger(LucyMapPanel.class.getName());

  @Deprecated
  public static void setClassTraceOn(boolean pTraceOn) {
    sLogger = TraceLoggers.setTraceOn(sLogger, pTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean pTraceOn) {
    sLogger = TraceLoggers.setTraceOn(sLogger, this, pTraceOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * One listener instance is reused across map components, so it can be removed and re-added by
   * identity.
   */
  private PropertyChangeListener selectionListener = new SelectedLayersListener(this);

  private UnwrappingEncoderMorpher mapComponent;
  private ILcdGXYLayer selectedLayer;

  private ILcyActionBar actionBar;
  private MenuView popupMenu;
  private ILcyActionBar orderActionBar;

  /**
   * Creates a map panel for the given map component.
   */
  public LucyMapPanel(UnwrappingEncoderMorpher pMapComponent) {
    setMapComponent(pMapComponent);
    MenuUtils.configure(this);
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public ILcyActionBar getActionBar() {
    return actionBar;
  }

  public ILcyActionBar getOrderActionBar() {
    return orderActionBar;
  }

  public MenuView getPopupMenu() {
    return popupMenu;
  }

  /**
   * Setting this will fire a <code>'actionBar'</code> <code>PropertyChangeEvent</code>.
   */
  public void setActionBar(ILcyActionBar pActionBar) {
    ILcyActionBar oldActionBar = actionBar;
    actionBar = pActionBar;
    firePropertyChange("actionBar", oldActionBar, actionBar);
  }

  /**
   * Setting this will fire a <code>'orderActionBar'</code> <code>PropertyChangeEvent</code>.
   */
  public void setOrderActionBar(ILcyActionBar pOrderActionBar) {
    ILcyActionBar oldOrderActionBar = orderActionBar;
    orderActionBar = pOrderActionBar;
    firePropertyChange("orderActionBar", oldOrderActionBar, orderActionBar);
  }

  /**
   * Setting this will fire a <code>'popupMenu'</code> <code>PropertyChangeEvent</code>.
   */
  public void setPopupMenu(MenuView pPopupMenu) {
    MenuView oldPopupMenu = popupMenu;
    popupMenu = pPopupMenu;
    firePropertyChange("popupMenu", oldPopupMenu, popupMenu);
  }

  /**
   * Overridden so that listeners in this package can fire property changes on this panel.
   */
  @Override
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    super.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * Returns the map component of this panel.
   */
  public UnwrappingEncoderMorpher getMapComponent() {
    return mapComponent;
  }

  /**
   * Sets the map component; it replaces the currently used map component (if there is one).
   * Note that when setting a map component on the panel, the <code>selectedLayer</code>
   * property is updated with the following rules:
   * <ul>
   * <li>if the new map component contains the currently selected layer, the selection
   * is unchanged;</li>
   * <li>if the new map component does not contain the currently selected layer, and
   * the new map component does have layers, the first layer is set as the selection;</li>
   * <li>if the new map component does not have any layers, or if the map component is being reset
   * to <code>null</code>, then the selection is cleared.</li>
   * </ul>
   * Setting this will fire a <code>'mapComponent'</code> <code>PropertyChangeEvent</code>.
   */
  public void setMapComponent(UnwrappingEncoderMorpher pModelMapComponent) {
    //Retain old map
    UnwrappingEncoderMorpher oldMapComponent = mapComponent;

    //Remove selection listener from the current map (if it exists)
    if (mapComponent != null) {
      mapComponent.removePropertyChangeListener(selectionListener);
    }

    //Set up the new map and adapt the selection layer
    mapComponent = pModelMapComponent;
    ILcdGXYView map =
        (mapComponent == null) ?
        null :
        mapComponent.getMainMap();
    if (map != null) {
      // A selection that is still present in the new map is kept as is.
      if (!map.containsLayer(selectedLayer)) {
        //Set a valid selectedLayer
        if (map.layerCount() > 0) {
          //Set the selection to the first layer
          setSelectedLayers(new ILcdGXYLayer[]{(ILcdGXYLayer) map.getLayer(0)});
        } else {
          //No layers on the map, clear the selection
          setSelectedLayers(new ILcdGXYLayer[0]);
        }
      }
    } else {
      //No map, clear the selection
      setSelectedLayers(new ILcdGXYLayer[0]);
    }

    //Put the selection listener on the new map
    if (mapComponent != null) {
      // Removing before adding ensures that setting the same map component twice leaves a single
      // registration.
      mapComponent.removePropertyChangeListener(selectionListener);
      mapComponent.addPropertyChangeListener(selectionListener);
    }
    firePropertyChange("mapComponent", oldMapComponent, mapComponent);
  }

  //Selection

  /**
   * Returns the selected layer of this layer control.
   * <p>
   * This property is deprecated in favor of
   * {@link #getSelectedLayers()
   * an array of selected layers}.
   */
  @Deprecated
  public ILcdGXYLayer getSelectedLayer() {
    return selectedLayer;
  }

  /**
   * Sets the layer as the new selection of this layer control.
   * Setting this will fire a <code>'selectedLayer'</code> <code>PropertyChangeEvent</code>,
   * and updates the selected layers of the underlying map component.
   * <p>
   * This property is deprecated in favor of
   * {@link #setSelectedLayers(GXYLayer[])
   * an array of selected layers}.
   */
  @Deprecated
  public void setSelectedLayer(ILcdGXYLayer aLayer) {
    updateSelectedLayer(aLayer, true);
  }

  /**
   * Updates the selected layer if the specified layer is not yet selected.
   *
   * @param aLayer the layer to be selected
   * @param aForceSelection if <code>true</code>, the selected layers of the map component are
   * updated as well
   */
  final void updateSelectedLayer(ILcdGXYLayer aLayer, boolean aForceSelection) {
    ILcdGXYLayer oldSelection = selectedLayer;
    selectedLayer = aLayer;
    // Only a real change fires an event and pushes to the map component. Because nested calls pass
    // false, the panel and the listener do not call each other endlessly.
    if (oldSelection != selectedLayer) {
      firePropertyChange("selectedLayer", oldSelection, selectedLayer);
      if (aForceSelection) {
        if (aLayer != null) {
          // False here keeps applySelectedLayers from calling back into updateSelectedLayer.
          applySelectedLayers(new ILcdGXYLayer[]{aLayer}, false);
        } else {
          applySelectedLayers(null, false);
        }
      }
    }
  }

  /**
   * Returns the selected layers of the layer control.
   *
   * @see #setSelectedLayers
   */
  public ILcdGXYLayer[] getSelectedLayers() {
    return (mapComponent == null) ? new ILcdGXYLayer[0] : mapComponent.getSelectedLayers();
  }

  /**
   * Sets the layers as the new selection of this layer control.
   *
   * @param pLayers an array of layers, can be <code>null</code> to deselect the current selection
   *
   * @see #getSelectedLayers()
   */
  public void setSelectedLayers(ILcdGXYLayer[] pLayers) {
    applySelectedLayers(pLayers, true);
  }

  private void applySelectedLayers(ILcdGXYLayer[] pLayers, boolean aForceSelection) {
    if (pLayers == null) {
      if (mapComponent != null) {
        mapComponent.setSelectedLayers(new ILcdGXYLayer[0]);
      }
      if (aForceSelection) {
        updateSelectedLayer(null, false);
      }
    } else {
      // The result has the same length and order as the input, with each element replaced where
      // needed.
      ILcdGXYLayer[] selectedLayers = new ILcdGXYLayer[pLayers.length];
      for (int i = 0; i < pLayers.length; i++) {
        ILcdGXYLayer layer = pLayers[i];
        // A ProxyLayer absent from the main map is replaced by the layer the map component
        // associates with it.
        if (layer instanceof ProxyLayer && !mapComponent.getMainMap().containsLayer(layer)) {
          selectedLayers[i] = (ILcdGXYLayer) mapComponent.getLayerFor((ProxyLayer) layer);
        } else {
          selectedLayers[i] = pLayers[i];
        }
      }
      if (mapComponent != null) {
        mapComponent.setSelectedLayers(selectedLayers);
      }
      if (aForceSelection) {
        if (pLayers.length > 0) {
          // The first resolved layer, not the proxy, becomes selectedLayer. An empty array clears
          // it.
          updateSelectedLayer(selectedLayers[0], false);
        } else {
          updateSelectedLayer(null, false);
        }
      }
    }
  }
}
