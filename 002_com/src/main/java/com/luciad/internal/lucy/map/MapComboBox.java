/*
 * Combo box listing the map components of any number of map managers, each shown by its name
 * through MapNameRenderer. Adding a manager records it, registers the shared weak listener on it
 * and appends each map it holds at that moment. Removing a manager undoes those three steps.
 * getSelectedMap casts the current selection back to a map component.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

/**
 * A combo box, displaying all the map components that are currently in several MapManagers.
 */
public class MapComboBox extends JComboBox {
  private List<TLcyGenericMapManager> managers = new ArrayList<TLcyGenericMapManager>();
  private WeakMapManagerListener managerListener = new WeakMapManagerListener(this);
  WeakReference weakRef;

  public MapComboBox() {
    init();
  }

  private void init() {
    setRenderer(new MapNameRenderer(this));
    setEditable(false);
  }

  public MapComboBox(ILcyGenericMapComponent[] aItems) {
    super(aItems);
    init();
  }

  /**
   * Chains to the no-arg constructor first so the renderer is set before any items arrive; null
   * entries in the varargs are skipped by addMapManager.
   */
  public MapComboBox(TLcyGenericMapManager... aDatabases) {
    this();
    for (TLcyGenericMapManager database : aDatabases) {
      addMapManager(database);
    }
  }

  /**
   * Indexes follow the order of addMapManager calls; an out-of-range index throws
   * IndexOutOfBoundsException.
   */
  public TLcyGenericMapManager getManager(int aIndex) {
    return managers.get(aIndex);
  }

  public void addMapManager(TLcyGenericMapManager aMapManager) {
    if (aMapManager != null) {
      managers.add(aMapManager);
      aMapManager.addMapManagerListener(managerListener);
      for (int i = 0; i < aMapManager.getMapComponentCount(); i++) {
        addItem(aMapManager.getMapComponent(i));
      }
    }
  }

  public void removeMapManager(TLcyGenericMapManager aMapManager) {
    if (aMapManager != null) {
      // List.remove drops only the first equal entry, so a manager added twice still stays listed
      // once.
      managers.remove(aMapManager);
      aMapManager.removeMapManagerListener(managerListener);
      for (int i = 0; i < aMapManager.getMapComponentCount(); i++) {
        removeItem(aMapManager.getMapComponent(i));
      }
    }
  }

  public ILcyGenericMapComponent getSelectedMap() {
    return (ILcyGenericMapComponent) getSelectedItem();
  }
}
