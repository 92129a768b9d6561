/*
 * Combines several layer-to-style mappers into one and consults them in list order. Lookups go to
 * the first mapper that reports holding a style for the layer, while attach and detach use
 * detachItem both to find the mapper that owns a pairing and to release it.
 */
package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.view.ILcdLayer;

import java.util.List;

public class CompositeLayerStyleSelector extends ElementList<LayerItemMapper> implements LayerItemMapper {

  public CompositeLayerStyleSelector() {
  }

  public CompositeLayerStyleSelector(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, LayerItemMapper.class);
  }

  public void addStyle(LayerItemMapper aList) {
    add(aList);
  }

  public void removeStyle(LayerItemMapper aList) {
    remove(aList);
  }

  @Override
  public com.luciad.lucy.map.ILcyLayerStyle getItem(ILcdLayer aLayer) {
    // Returns the style from the first mapper whose hasItem is true, or null if there is none.
    for (LayerItemMapper layerItemMapper : getList()) {
      if (layerItemMapper.hasItem(aLayer)) {
        return layerItemMapper.getItem(aLayer);
      }
    }
    return null;
  }

  @Override
  public boolean hasItem(ILcdLayer aLayer) {
    for (LayerItemMapper layerItemMapper : getList()) {
      if (layerItemMapper.hasItem(aLayer)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void attachItem(com.luciad.lucy.map.ILcyLayerStyle aItem, ILcdLayer aLayer) {
    boolean attached = false;
    List<LayerItemMapper> list = getList();
    for (int i = 0; i < list.size() && !attached; i++) {
      LayerItemMapper layerItemMapper = list.get(i);
      // A successful detach identifies the owning mapper, which then gets the item back; if no
      // mapper detaches it, the item is attached nowhere.
      if (layerItemMapper.detachItem(aItem, aLayer)) {
        layerItemMapper.attachItem(aItem, aLayer);
        attached = true;
      }
    }
  }

  @Override
  public boolean detachItem(com.luciad.lucy.map.ILcyLayerStyle aItem, ILcdLayer aLayer) {
    for (LayerItemMapper layerItemMapper : getList()) {
      // Stops at the first mapper that detached the pair, so later mappers holding the same pair
      // keep it.
      if (layerItemMapper.detachItem(aItem, aLayer)) {
        return true;
      }
    }
    return false;
  }

  public int styleCount() {
    return getList().size();
  }

  public LayerItemMapper getStyleAt(int i) {
    return getList().get(i);
  }

}
