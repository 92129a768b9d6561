/*
 * Mirrors the sub-layers of a CompositeGXYLayer as an ILcdLayered list. The constructor copies the
 * current sub-layers in order and listens to the source layer. Batched property events then call
 * dispatch, and syncLayers adds missing layers, removes extra ones and reorders the rest to match
 * the source. dispose must be called to stop listening. Most ILcdLayered methods delegate to
 * LayerListSupport.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.gui.binding.BatchingPropertyListener;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.LayerListSupport;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.gxy.CompositeGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class SubLayerGroup extends BatchingPropertyListener implements ILcdLayered {

  private static Logger sLogger = LoggerFactory.getLogger(SubLayerGroup.class.getName());

  private CompositeGXYLayer sourceLayer;

  private final LayerListSupport layerList = new LayerListSupport(this);

  public SubLayerGroup(CompositeGXYLayer aSubLayerGroup) {
    // The filter lets through only the SubGXYLayerCount property, compared case-insensitively.
    super(true, aPropertyName -> "SubGXYLayerCount".equalsIgnoreCase(aPropertyName));
    sourceLayer = aSubLayerGroup;
    for (int i = 0; i < sourceLayer.getSubLayerCount(); i++) {
      ILcdGXYLayer layer = sourceLayer.getSubLayer(i);
      layerList.addLayer(layer);
    }
    sourceLayer.addPropertyChangeListener(this);
  }

  public void dispose() {
    sourceLayer.removePropertyChangeListener(this);
  }

  public CompositeGXYLayer getSourceLayer() {
    return sourceLayer;
  }

  @Override
  protected void dispatch(PropertyChangeEvent aEvent, Map<String, Object> aAccumulatorMap) {
    // The event and the accumulated values are not used. Every dispatch resyncs the whole list
    // from the source.
    syncLayers();
  }

  private void syncLayers() {
    for (int i = 0; i < sourceLayer.getSubLayerCount(); i++) {
      ILcdGXYLayer layer = sourceLayer.getSubLayer(i);
      if (!containsLayer(layer)) {
        layerList.addLayer(layer);
      }
    }

    // Layers to drop are collected first and removed afterwards. This way the list is not changed
    // while its enumeration is still in use.
    Enumeration layers = layers();
    List<ILcdGXYLayer> layersToRemove = new ArrayList<ILcdGXYLayer>();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      if (!sourceLayer.containsSubLayer(layer)) {
        layersToRemove.add(layer);
      }
    }

    for (int i = 0; i < layersToRemove.size(); i++) {
      removeLayer(layersToRemove.get(i));
    }

    // Reordering runs only once the counts agree. Otherwise a warning is logged and the order is
    // left as is.
    if (sourceLayer.getSubLayerCount() == layerCount()) {
      // Each pass moves the source's layer at the first mismatched index to its source position.
      // For example, with source [A,B,C] and mirror [B,C,A], index 0 differs, so A moves to index
      // 0, giving [A,B,C]. The next search then returns -1.
      for (int i = findMismatchedLayerIndex(); i != -1; i = findMismatchedLayerIndex()) {
        ILcdGXYLayer toMove = sourceLayer.getSubLayer(i);
        addLayerAt(sourceLayer.indexOfSubLayer(toMove), toMove);
      }
    } else {
      sLogger.warn("subLayerCountChanged: " + "Layer count not equal for [" + sourceLayer.getLabel() + "], internal error.", this);
    }
  }

  /**
   * Returns -1 when every position matches and the first differing index otherwise. It returns 0
   * when the counts differ.
   */
  private int findMismatchedLayerIndex() {
    if (sourceLayer.getSubLayerCount() == layerCount()) {
      for (int i = 0; i < layerCount(); i++) {
        if (sourceLayer.getSubLayer(i) != getLayer(i)) {
          return i;
        }
      }
      return -1;
    }
    return 0;
  }

  @Override
  public synchronized int layerCount() {
    return layerList.layerCount();
  }

  @Override
  public Enumeration layers() {
    return layerList.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return layerList.layersBackwards();
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return layerList.indexOf(aLayer);
  }

  /**
   * Delegates to moveLayerAt. syncLayers uses it only for layers already present in the list.
   */
  public void addLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    layerList.moveLayerAt(aIndex, aLayer);
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return layerList.getLayer(aIndex);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aLayerId) throws NoSuchElementException {
    return layerList.layerOf(aLayerId);
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aListener) {
    layerList.addLayeredListener(aListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aListener) {
    layerList.removeLayeredListener(aListener);
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return layerList.containsLayer(aLayer);
  }

  /**
   * Affects only this mirror list, not the source composite layer.
   */
  @Override
  public synchronized void removeLayer(ILcdLayer aLayer) {
    layerList.removeLayer(aLayer);
  }

  public synchronized void removeAllLayers() {
    layerList.removeAllLayers();
  }
}
