/*
 * Answers a layer-type query by asking the contained providers in list order and returning the
 * first non-zero type, or 0 when none recognises the layer. Providers are added, removed and read
 * by index through thin wrappers over the inherited list, and trace logging records each provider
 * tried.
 */
package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.Collection;

public class CompositeLayerList extends ElementList<com.luciad.lucy.map.ILcyGXYLayerTypeProvider> implements com.luciad.lucy.map.ILcyGXYLayerTypeProvider {
  private static Logger sLogger;
  static {
    sLogger = LoggerFactory.getLogger(CompositeLayerList.class.getName());
  }

  public CompositeLayerList() {
  }

  public CompositeLayerList(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, com.luciad.lucy.map.ILcyGXYLayerTypeProvider.class);
  }


  public void addLayer(com.luciad.lucy.map.ILcyGXYLayerTypeProvider aList) {
    add(aList);
  }

  public void removeLayer(com.luciad.lucy.map.ILcyGXYLayerTypeProvider aList) {
    remove(aList);
  }

  public int layerCount() {
    return getList().size();
  }

  public com.luciad.lucy.map.ILcyGXYLayerTypeProvider getLayer(int i) {
    return getList().get(i);
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // The label is looked up only when tracing is on, so a null layer is tolerated here, and the
    // default text only ever appears in trace output.
    String label = "no label available";
    if (sLogger.isTraceEnabled()) {
      if (aLayer != null) {
        label = aLayer.getLabel();
      }
      sLogger.trace("getGXYLayerType: layer[" + label + "] ...");
    }
    return findLayerType(getList(), aLayer, label);
  }

  private int findLayerType(Collection<com.luciad.lucy.map.ILcyGXYLayerTypeProvider> aList, ILcdGXYLayer aLayer, String label) {
    for (com.luciad.lucy.map.ILcyGXYLayerTypeProvider layerItem : aList) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("getGXYLayerType: layer[" + label + "]: trying[" + layerItem + "] ...");
      }
      int result = layerItem.getGXYLayerType(aLayer);
      // Zero means no type; e.g. providers returning 0, 3 and 5 yield 3, and the third provider is
      // never asked.
      if (result != 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("getGXYLayerType: layer[" + label + "]: found[" + layerItem + "] ...");
        }
        return result;
      }
    }
    return 0;
  }

}
