/*
 * Answers type queries from the map framework: a model's content type is 7 for ModelProxy
 * instances and 8 otherwise, and a layer's type is 2 for dynamic longitude/latitude grid layers
 * and 0 otherwise.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyDynamicLonLatGridLayer;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

class LonLatGridTypeProvider implements ILcyGXYLayerTypeProvider, ILcyModelContentTypeProvider {

  public int getModelContentType(ILcdModel aModel) {
    if (aModel instanceof com.luciad.internal.lucy.map.ModelProxy) {
      return 7;
    }
    return 8;
  }

  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    if (aGXYLayer instanceof TLcyDynamicLonLatGridLayer) {
      return 2;
    } else {
      return 0;
    }
  }
}
