/*
 * Shows the map components of one or more map managers in a non-editable combo box, rendering each
 * one by its map name. Adding a manager copies its current components into the items and registers
 * a shared listener, which keeps the items in step as components are added or removed. That
 * listener reaches the combo box only through a weak reference. Once the combo box has been
 * collected, the listener unregisters itself from a manager the next time that manager sends an
 * event.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combobox with a dynamic list of map components.
 */
public class MapComponentSelector extends JComboBox {

  private List<TLcyGenericMapManager> mapManagers = new ArrayList<TLcyGenericMapManager>();
  /**
   * A single listener instance is shared by every manager added to this combo box.
   */
  private SelectorMapManagerListener mapManagerListener = new SelectorMapManagerListener(this);
  /**
   * Read and cleared by the listener: when a newly added component is the one held here, that
   * component becomes the selection.
   */
  private WeakReference pendingMapComponent;

  public MapComponentSelector() {
    init();
  }

  /**
   * Shared by the constructors; the renderer shows an empty string for a null value, as when
   * nothing is selected.
   */
  private void init() {
    setRenderer(new BasicComboBoxRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        ILcyGenericMapComponent mapComponent = (ILcyGenericMapComponent) value;
        return super.getListCellRendererComponent(list, mapComponent == null ? "" : mapComponent.getMapName(), index, isSelected, cellHasFocus);
      }
    });
    setEditable(false);
  }

  public MapComponentSelector(ILcyGenericMapComponent[] aMapComponents) {
    super(aMapComponents);
    init();
  }

  /**
   * Chains to the no-argument constructor, so init runs before the managers' components are added.
   */
  public MapComponentSelector(TLcyGenericMapManager... aMapManagerList) {
    this();
    for (TLcyGenericMapManager mapManager : aMapManagerList) {
      addMapManager(mapManager);
    }
  }

  public TLcyGenericMapManager getMapManager(int index) {
    return mapManagers.get(index);
  }

  /**
   * Null managers are ignored. Only the components present now are copied; components added later
   * arrive through the listener.
   */
  public void addMapManager(TLcyGenericMapManager aMapManager) {
    if (aMapManager != null) {
      mapManagers.add(aMapManager);
      aMapManager.addMapManagerListener(mapManagerListener);
      for (int index = 0; index < aMapManager.getMapComponentCount(); index++) {
        addItem(aMapManager.getMapComponent(index));
      }
    }
  }

  /**
   * Removes the items for the components that the manager holds at the time of the call.
   */
  public void removeMapManager(TLcyGenericMapManager aMapManager) {
    if (aMapManager != null) {
      mapManagers.remove(aMapManager);
      aMapManager.removeMapManagerListener(mapManagerListener);
      for (int index = 0; index < aMapManager.getMapComponentCount(); index++) {
        removeItem(aMapManager.getMapComponent(index));
      }
    }
  }

  public ILcyGenericMapComponent getSelectedMapComponent() {
    return (ILcyGenericMapComponent) getSelectedItem();
  }

  static class SelectorMapManagerListener implements ILcyGenericMapManagerListener {

    private final WeakReference<MapComponentSelector> selectorRef;

    public SelectorMapManagerListener(MapComponentSelector aSelector) {
      selectorRef = new WeakReference<MapComponentSelector>(aSelector);
    }

    /**
     * Returns null once the combo box has been collected, and in that case also removes this
     * listener from the manager that sent the event.
     */
    private MapComponentSelector getSelector(TLcyGenericMapManager aMapManager) {
      MapComponentSelector selector = selectorRef.get();
      if (selector == null) {
        aMapManager.removeMapManagerListener(this);
      }
      return selector;
    }

    public void mapManagerChanged(TLcyGenericMapManagerEvent aMapManagerEvent) {
      MapComponentSelector selector = getSelector(aMapManagerEvent.getMapManager());
      if (selector == null) {
        return;
      }

      ILcyGenericMapComponent map_component = aMapManagerEvent.getMapComponent();
      // map component added or removed
      if (aMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED) {
        selector.addItem(map_component);

        // If this map was pending, select it
        Object pending_map = selector.pendingMapComponent == null ? null : selector.pendingMapComponent.get();
        if (pending_map == map_component) {
          selector.setSelectedItem(map_component);
          selector.pendingMapComponent = null;
        }
        ALinGUIUtil.revalidate(selector);
      } else if (aMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED) {
        selector.removeItem(map_component);
        ALinGUIUtil.revalidate(selector);
      }
    }
  }
}
