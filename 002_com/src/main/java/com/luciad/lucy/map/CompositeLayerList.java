package com.luciad.lucy.map;

import com.luciad.lucy.LucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.Collection;

/**
 * A LayerItem that asks its elements in list order. The first nonzero layer type wins, so element
 * order decides between items that claim the same layer.
 */
public class CompositeLayerList extends ElementList<LayerItem> implements LayerItem {
  private static Logger sLogger;
  static {
    sLogger = LoggerFactory.getLogger(CompositeLayerList.class.getName());
  }

  public CompositeLayerList() {
  }

  public CompositeLayerList(LucyEnv aLucyEnv) {
    super(aLucyEnv, LayerItem.class);
  }


  public void addLayer(LayerItem aList) {
    add(aList);
  }

  public void removeLayer(LayerItem aList) {
    remove(aList);
  }

  public int layerCount() {
    return getList().size();
  }

  public LayerItem getLayer(int i) {
    return getList().get(i);
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // The label is only read when trace logging is on, so a null layer is tolerated here.
    String label = "no label available";
    if (sLogger.isTraceEnabled()) {
      if (aLayer != null) {
        label = aLayer.getLabel();
      }
      sLogger.trace("getGXYLayerType: layer[" + label + "] ...");
    }
    return findLayerType(getList(), aLayer, label);
  }

  private int findLayerType(Collection<LayerItem> aList, ILcdGXYLayer aLayer, String label) {
    for (LayerItem layerItem : aList) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("getGXYLayerType: layer[" + label + "]: trying[" + layerItem + "] ...");
      }
      int result = layerItem.getGXYLayerType(aLayer);
      if (result != 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("getGXYLayerType: layer[" + label + "]: found[" + layerItem + "] ...");
        }
        return result;
      }
    }
    // Zero means that no element recognised the layer.
    return 0;
  }

}
