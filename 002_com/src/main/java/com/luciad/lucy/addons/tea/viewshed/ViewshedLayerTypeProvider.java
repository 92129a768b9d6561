/*
 * Classifies every GXY layer as type 2, whatever layer is passed in. All layers handled by this
 * provider therefore share one classification.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;

class ViewshedLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final ViewshedLayerType owner;

  ViewshedLayerTypeProvider( ViewshedLayerType viewshedLayerType ) {
    this.owner = viewshedLayerType;
  }

  @Override
  public int getGXYLayerType( com.luciad.view.gxy.ILcdGXYLayer gxyLayer ) {
    return 2;
  }

}
