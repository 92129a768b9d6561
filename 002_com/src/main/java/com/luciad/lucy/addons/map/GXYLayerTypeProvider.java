/*
 * Reports a model content type and a GXY layer type. Both branches of the model filter test return
 * 8. A layer gets 2 when it is an AreaOfInterestLayer and 0 otherwise.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;

class GXYLayerTypeProvider implements ILcyGXYLayerTypeProvider, com.luciad.lucy.model.ILcyModelContentTypeProvider {
  private final com.luciad.util.ILcdFilter contentFilter = new ModelAcceptFilter();

  // implementation for ModelContentTypeResolver
  @Override
  public int getModelContentType(com.luciad.model.ILcdModel model) {
    if (contentFilter.accept(model)) {
      return 8;
    } else return 8;
  }

  // implementation for LayerItem
  @Override
  public int getGXYLayerType(com.luciad.view.gxy.ILcdGXYLayer layer) {
    if (layer instanceof com.luciad.lucy.map.AreaOfInterestLayer) {
      return 2;
    } else return 0;
  }
}
