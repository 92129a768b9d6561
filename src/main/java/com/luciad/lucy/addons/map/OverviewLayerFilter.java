package com.luciad.lucy.addons.map;

import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class OverviewLayerFilter implements ILcdFilter<ILcdGXYLayer> {

  final TLcyMapOverviewLayerControlFactory factory;

  OverviewLayerFilter(TLcyMapOverviewLayerControlFactory factory) {
    this.factory = factory;
  }

  /**
   * The filter accepts all layers that are not the overview layer.
   *
   * @param aGxyLayer the layer to evaluate if it is the overview layer
   * @return <code>true</code> when the layer is not an overview layer, <code>false</code>
   * when the layer is an overview layer.
   */
  public boolean isNotOverviewLayer(ILcdGXYLayer aGxyLayer) {
    final ILcdModelDescriptor descriptor = aGxyLayer.getModel().getModelDescriptor();
    // A layer counts as an overview layer only when the source, display and type names all equal
    // "Overview". OverviewLayerCodec checks the type name alone.
    return !("Overview".equals(descriptor.getSourceName()) && "Overview".equals(descriptor.getDisplayName()) && "Overview".equals(descriptor.getTypeName()));
  }

  public boolean accept(ILcdGXYLayer aValue) {
    return isNotOverviewLayer(aValue);
  }
}
