package com.luciad.lucy.map;

import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Map layer control of a {@link TLcyMapComponent}.
 * It has an optional action bar, an optional order action bar and an optional popup menu.
 */
public class TLcyMapLayerControl extends JPanel implements ILcyMapLayerControl {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyMapLayerControl.class.getName());

  /**
   * Changes the trace requirement for this class and all its instances.
   *
   * @param aClassTraceOn <code>true</code> if trace must be on, <code>false</code> otherwise.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The static logger is replaced by a filtered wrapper, so the trace setting applies to every
    // instance of this class.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Changes the trace requirement for this instance.
   *
   * @param aTraceOn <code>true</code> if trace must be on, <code>false</code> otherwise.
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // This also reassigns the shared static logger, so the setting is seen by all instances, not
    // only this one.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns true if trace is currently on for this instance.
   *
   * @return <code>true</code> if trace is on, <code>false</code> otherwise.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * The map component of this control.
   */
  private TLcyMapComponent mapComponent;

  /** The currently selected layer of the view. */
  private ILcdGXYLayer selectedLayer;

  /** The action toolbar to display. */
  private ILcyActionBar actionBar;

  /** The popup menu to display. */
  private ILcyPopupMenu popupMenu;

  private ILcyActionBar orderActionBar;

  /**
   * Creates a new map layer control for the given map component.
   *
   * @param aMapComponent The given map component.
   */
  public TLcyMapLayerControl(TLcyMapComponent aMapComponent) {
    // MenuUtils.install receives a control whose map component and initial selection are already set.
    setMapComponent(aMapComponent);
    MenuUtils.install(this);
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

  public ILcyPopupMenu getPopupMenu() {
    return popupMenu;
  }

  public void setActionBar(ILcyActionBar aActionBar) {
    ILcyActionBar old_value = actionBar;
    actionBar = aActionBar;
    firePropertyChange("actionBar", old_value, actionBar);
  }

  public void setOrderActionBar(ILcyActionBar aOrderActionBar) {
    ILcyActionBar old = orderActionBar;
    orderActionBar = aOrderActionBar;
    firePropertyChange("orderActionBar", old, orderActionBar);
  }

  public void setPopupMenu(ILcyPopupMenu aPopupMenu) {
    ILcyPopupMenu old = popupMenu;
    popupMenu = aPopupMenu;
    firePropertyChange("popupMenu", old, popupMenu);
  }

  public TLcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public void setMapComponent(TLcyMapComponent aMapComponent) {
    TLcyMapComponent old_value = mapComponent;
    // The listener is taken off the previous component so its selection changes no longer reach
    // this control.
    if (mapComponent != null) {
      mapComponent.removePropertyChangeListener(selectionListener);
    }
    mapComponent = aMapComponent;

    ILcdGXYView gxy_view = mapComponent == null ? null : mapComponent.getMainGXYView();
    if (gxy_view != null) {
      // The current selection is kept when the new view still contains it; otherwise the view's
      // first layer is selected, or nothing when the view has no layers.
      if (!gxy_view.containsLayer(selectedLayer)) {
        if (gxy_view.layerCount() > 0) {
          setSelectedLayers(new ILcdGXYLayer[]{(ILcdGXYLayer) gxy_view.getLayer(0)});
        } else {
          setSelectedLayers(new ILcdGXYLayer[]{});
        }
      }
    } else if (mapComponent != null) {
      setSelectedLayers(new ILcdGXYLayer[]{});
    } else {
      updateSelectedLayer(null, false);
    }


    // Removing before adding keeps the listener registered exactly once, even when the same
    // component is set again.
    if (mapComponent != null) {
      mapComponent.removePropertyChangeListener(selectionListener);
      mapComponent.addPropertyChangeListener(selectionListener);
    }

    firePropertyChange("mapComponent", old_value, mapComponent);
  }

  @Deprecated
  public ILcdGXYLayer getSelectedLayer() {
    return selectedLayer;
  }

  @Deprecated
  public void setSelectedLayer(ILcdGXYLayer aLayer) {
    updateSelectedLayer(aLayer, true);
  }

  /**
   * Keeps the single selection in step with the multiple selection; the flag stops the two update
   * methods from calling each other back and forth.
   */
  private void updateSelectedLayer(ILcdGXYLayer aLayer, boolean aUpdateMultipleSelection) {
    ILcdGXYLayer old_value = selectedLayer;
    selectedLayer = aLayer;
    // The event and the multiple-selection update happen only when the layer changes, compared by
    // identity.
    if (old_value != selectedLayer) {
      firePropertyChange("selectedLayer", old_value, selectedLayer);
      if (aUpdateMultipleSelection) {
        if (aLayer != null) {
          updateSelectedLayers(new ILcdGXYLayer[]{aLayer}, false);
        } else {
          updateSelectedLayers(null, false);
        }
      }
    }
  }

  public ILcdGXYLayer[] getSelectedLayers() {
    return mapComponent.getSelectedLayers();
  }

  public void setSelectedLayers(ILcdGXYLayer[] aSelectedLayers) {
    updateSelectedLayers(aSelectedLayers, true);
  }

  /**
   * A null array clears the map component's selection, the same as an empty array.
   */
  private void updateSelectedLayers(ILcdGXYLayer[] aSelectedLayers, boolean aUpdateSingleSelection) {
    if(aSelectedLayers==null) {
      mapComponent.setSelectedLayers(new ILcdGXYLayer[0]);
      if (aUpdateSingleSelection) {
        updateSelectedLayer(null, false);
      }
    } else {
      ILcdGXYLayer[] newLayers = new ILcdGXYLayer[aSelectedLayers.length];
      for (int i = 0; i < aSelectedLayers.length; i++) {
        ILcdGXYLayer selectedLayer = aSelectedLayers[i];
        // A layer list that is not itself in the main view is replaced by the map component's tree
        // node for it, keeping positions: [listA, layerB] becomes [nodeA, layerB].
        if (selectedLayer instanceof ILcdGXYLayerList && !mapComponent.getMainGXYView().containsLayer(selectedLayer)) {
          newLayers[i] = (ILcdGXYLayer) mapComponent.findTreeNodeForLayerList((ILcdGXYLayerList) selectedLayer);
        } else {
          newLayers[i] = aSelectedLayers[i];
        }
      }
      mapComponent.setSelectedLayers(newLayers);
      if (aUpdateSingleSelection) {
        if (aSelectedLayers.length > 0) {
          // The first entry after replacement, not the caller's original, becomes the single
          // selected layer.
          updateSelectedLayer(newLayers[0], false);
        } else {
          updateSelectedLayer(null, false);
        }
      }
    }
  }

  /**
   * Forwards the map component's "selectedLayers" change as this control's own event and makes the
   * first layer the single selection; a null, non-array or empty value clears it.
   */
  private PropertyChangeListener selectionListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("selectedLayers".equals(evt.getPropertyName())) {
        firePropertyChange("selectedLayers", evt.getOldValue(), evt.getNewValue());
        Object value = evt.getNewValue();

        ILcdGXYLayer newSelectedLayer = null;
        if (value != null && value instanceof ILcdGXYLayer[] && ((ILcdGXYLayer[]) value).length>0) {
          ILcdGXYLayer[] selectedlayers = (ILcdGXYLayer[]) value;
          newSelectedLayer = selectedlayers[0];
        }
        // false because the map component already holds this selection, so it is not written back.
        updateSelectedLayer(newSelectedLayer, false);
      }
    }
  };

}
