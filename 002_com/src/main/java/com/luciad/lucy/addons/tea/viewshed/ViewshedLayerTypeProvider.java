package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.map.d_2;

class ViewshedLayerTypeProvider implements d_2 {
  final ViewshedLayerType owner;

  ViewshedLayerTypeProvider( ViewshedLayerType viewshedLayerType ) {
    this.owner = viewshedLayerType;
  }

  @Override
  public int getGXYLayerType( com.luciad.view.gxy.A gxyLayer ) {
    // Every layer reports layer type 2, whatever the layer.
    return 2;
  }

}
