/*
 * Mirrors the sub-layers of an ILcdGXYLayerList as an ILcdLayered, so that code working with
 * ILcdLayered can follow the list. The constructor copies the list's current sub-layers into a
 * TLcdLayeredSupport and then registers itself as a property listener on the list. When a change
 * of the SubGXYLayerCount property passes the filtering base class, firePropertiesChanged brings
 * the mirror back in step: it adds layers, removes layers and restores the order. All ILcdLayered
 * methods delegate to that same support object, which also fires the layered events. Call dispose
 * to stop following the list.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.gui.properties.FilteredPropertyListener;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerList;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.NoSuchElementException;

public class GXYSubLayerListAdapter extends FilteredPropertyListener implements ILcdLayered {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GXYSubLayerListAdapter.class.getName());

  private ILcdGXYLayerList layerList;
  /**
   * Holds the mirrored layers in the list's order and fires layered events to listeners added
   * through addLayeredListener.
   */
  private final TLcdLayeredSupport layeredSupport = new TLcdLayeredSupport(this);


  public GXYSubLayerListAdapter(ILcdGXYLayerList aLayerList) {
    // The predicate lets through only the SubGXYLayerCount property, compared ignoring case, so
    // other property changes of the list do not trigger a resync.
    super(true, aPropertyName -> "SubGXYLayerCount".equalsIgnoreCase(aPropertyName));
    layerList = aLayerList;
    for (int i = 0; i < layerList.getSubGXYLayerCount(); i++) {
      ILcdGXYLayer layer = layerList.getSubGXYLayer(i);
      layeredSupport.addLayer(layer);
    }
    layerList.addPropertyChangeListener(this);
  }

  /**
   * Unregisters the listener added in the constructor; afterwards the mirrored layers stay as they
   * are and no longer follow the list.
   */
  public void dispose() {
    layerList.removePropertyChangeListener(this);
  }

  public ILcdGXYLayerList getLayerList() {
    return layerList;
  }

  @Override
  protected void firePropertiesChanged(PropertyChangeEvent aLastReceivedPropertyChangeEvent, Map<String, Object> aPropertyNamesAndNewValuesMap) {
    syncWithLayerList();
  }

  /**
   * Works in three passes: it adds layers the list has but the mirror lacks, removes layers the
   * mirror has but the list lacks, then fixes the order. New layers are added without an index, so
   * the order pass is what puts them in their place.
   */
  private void syncWithLayerList() {
    for (int i = 0; i < layerList.getSubGXYLayerCount(); i++) {
      ILcdGXYLayer layer = layerList.getSubGXYLayer(i);
      if (!containsLayer(layer)) {
        layeredSupport.addLayer(layer);
      }
    }

    Enumeration layers = layers();
    // Removals are collected first and done after the enumeration, so the support is not changed
    // while its layers are being walked.
    ArrayList layers_to_remove = new ArrayList();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      if (!layerList.containsSubGXYLayer(layer)) {
        layers_to_remove.add(layer);
      }
    }

    for (int i = 0; i < layers_to_remove.size(); i++) {
      removeLayer((ILcdLayer) layers_to_remove.get(i));
    }

    // Reordering is attempted only when both sides hold the same number of layers; otherwise a
    // warning is logged and the order is left as it is.
    if (layerList.getSubGXYLayerCount() == layerCount()) {
      // Each pass moves the list's layer at the first mismatching index to that index in the
      // mirror. Example: list [A, B, C] and mirror [B, C, A]; index 0 differs, so A is moved to 0,
      // giving [A, B, C], and the next search returns -1.
      for (int misordered_index = findMisorderedLayerIndex(); misordered_index != -1; misordered_index = findMisorderedLayerIndex()) {
        ILcdGXYLayer misordered_layer = layerList.getSubGXYLayer(misordered_index);
        int new_index = layerList.indexOf(misordered_layer);
        moveLayerAt(new_index, misordered_layer);
      }
    } else {
      sLogger.warn("subLayerCountChanged: Layer count not equal for [" + layerList.getLabel() + "], internal error.", this);
    }
  }


  /**
   * Compares by identity and returns the first index where the list and the mirror hold different
   * layer instances, or -1 when every index agrees; when the counts differ it returns 0.
   */
  private int findMisorderedLayerIndex() {
    if (layerList.getSubGXYLayerCount() == layerCount()) {
      for (int index = 0; index < layerCount(); index++) {
        if (layerList.getSubGXYLayer(index) != getLayer(index)) {
          return index;
        }
      }
      return -1;
    }
    return 0;
  }


  public synchronized int layerCount() {
    return layeredSupport.layerCount();
  }

  public Enumeration layers() {
    return layeredSupport.layers();
  }

  public Enumeration layersBackwards() {
    return layeredSupport.layersBackwards();
  }

  public int indexOf(ILcdLayer aILcdLayer) throws NoSuchElementException {
    return layeredSupport.indexOf(aILcdLayer);
  }

  public void moveLayerAt(int i, ILcdLayer aILcdLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    layeredSupport.moveLayerAt(i, aILcdLayer);
  }

  public ILcdLayer getLayer(int i) throws ArrayIndexOutOfBoundsException {
    return layeredSupport.getLayer(i);
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return layeredSupport.layerOf(aModel);
  }

  public void addLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    layeredSupport.addLayeredListener(aILcdLayeredListener);
  }

  public void removeLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    layeredSupport.removeLayeredListener(aILcdLayeredListener);
  }

  public boolean containsLayer(ILcdLayer aILcdLayer) {
    return layeredSupport.containsLayer(aILcdLayer);
  }

  public synchronized void removeLayer(ILcdLayer aILcdLayer) {
    layeredSupport.removeLayer(aILcdLayer);
  }

  public synchronized void removeAllLayers() {
    layeredSupport.removeAllLayers();
  }
}
