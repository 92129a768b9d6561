package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;

import java.lang.ref.WeakReference;

import javax.swing.JComboBox;

/**
 * Combo box that lists the map components of a map manager. A map component that is passed to
 * {@link #selectMapComponent} before it is in the list is selected as soon as it is added.
 *
 * @deprecated
 */
@Deprecated
public class MapComponentComboBox extends JComboBox {
  private ILcyMapManager mapManager;
  /**
   * The listener holds this box only weakly, so a registered manager does not keep the box alive.
   */
  private MapComponentComboListener listener = new MapComponentComboListener(this);
  /**
   * Weak so that a requested but never added component can still be collected; cleared once that
   * component is added.
   */
  WeakReference pendingSelection;

  public MapComponentComboBox() {
    init();
  }

  private void init() {
    setRenderer(new MapComponentRenderer(this));
  }

  /**
   * This constructor skips init, so the display-name renderer is not installed and no manager is
   * attached.
   */
  public MapComponentComboBox(ILcyMapComponent[] items) {
    super(items);
  }

  /**
   * Creates a new combo box with the given reference to the map component manager
   *
   * @param aMapManager the manager that manages the map components in the application.
   */
  public MapComponentComboBox(ILcyMapManager aMapManager) {
    this();
    setMapManager(aMapManager);
  }

  /**
   * Gets the map manager to which this combo box is listening
   */
  public ILcyMapManager getMapManager() {
    return mapManager;
  }

  /**
   * Sets the map manager to which this combo box is listening
   */
  public void setMapManager(ILcyMapManager aMapManager) {
    // Detach from the old manager first so it stops sending add and remove events here.
    if (mapManager != null) {
      mapManager.removeMapManagerListener(listener);
    }
    mapManager = aMapManager;

    // The list is rebuilt from scratch to mirror the new manager; a null manager leaves it empty.
    removeAllItems();
    if (mapManager != null) {
      mapManager.addMapManagerListener(listener);
      for (int i = 0; i < mapManager.getMapComponentCount(); i++) {
        addItem(mapManager.getMapComponent(i));
      }
    }
  }

  /**
   * Gets the selected map component in this combo box.
   */
  public ILcyMapComponent getSelectedMapComponent() {
    return (ILcyMapComponent) getSelectedItem();
  }

  /**
   * Selects the given map component in this combo box. If the component is not yet in the combo box, it is
   * selected as soon as it is added.
   *
   * @param aMapComponent a map component that should be selected in this combo box.
   */
  public void selectMapComponent(ILcyMapComponent aMapComponent) {
    setSelectedItem(aMapComponent);
    // The null test also treats passing null as a pending selection.
    if (getSelectedItem() == null || getSelectedItem() != aMapComponent) {
      // the selection could not be made because the given component is not in the list yet.
      pendingSelection = new WeakReference(aMapComponent);
    }
  }
}
