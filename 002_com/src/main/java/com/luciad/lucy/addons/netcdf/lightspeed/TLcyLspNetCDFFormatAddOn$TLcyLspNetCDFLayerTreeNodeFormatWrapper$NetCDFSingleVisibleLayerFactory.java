package com.luciad.lucy.addons.netcdf.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.ILcdLayerTreeNode;

import java.util.Collection;

/**
 * Additional layer factory on top of the normal one which is added; if layers in a tree layer need
 * to be activated, only the last one will.
 */
class TLcyLspNetCDFFormatAddOn$TLcyLspNetCDFLayerTreeNodeFormatWrapper$NetCDFSingleVisibleLayerFactory implements ILspLayerFactory {

  private final ILspLayerFactory layerFactory;
  final TLcyLspNetCDFFormatAddOn$TLcyLspNetCDFLayerTreeNodeFormatWrapper wrapper;

  TLcyLspNetCDFFormatAddOn$TLcyLspNetCDFLayerTreeNodeFormatWrapper$NetCDFSingleVisibleLayerFactory(TLcyLspNetCDFFormatAddOn$TLcyLspNetCDFLayerTreeNodeFormatWrapper aLcyLspNetCDFLayerTreeNodeFormatWrapper, ILspLayerFactory aLayerFactory) {
    wrapper = aLcyLspNetCDFLayerTreeNodeFormatWrapper;
    layerFactory = aLayerFactory;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return layerFactory.canCreateLayers(aModel);
  }

  @Override
  public Collection<ILspLayer> createLayers(ILcdModel aModel) {
    Collection<ILspLayer> layers = layerFactory.createLayers(aModel);
    for (ILspLayer layer : layers) {
      if (layer instanceof t) {
        t treeLayer = (t) layer;
        // Visibility is set for every child; only the one at index hy() - 1 stays visible, e.g.
        // with 3 children only index 2 is shown.
        for (int i = 0; i < treeLayer.hy(); i++) {
          treeLayer.br(i).setVisible(i == treeLayer.hy() - 1); // only show the last layer
        }
      }
    }
    return layers;
  }
}
