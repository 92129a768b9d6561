package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyMapLayerControl;
import com.luciad.lucy.map.TLcyMapLayerControlFactory;
import com.luciad.lucy.util.TLcyCompositeAndFilter;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Customisation of the {@code TLcyMapLayerControlFactory}, necessary to add additional filters to the layer control.
 * <p/>
 * For id 25, overview layers and lon-lat grid layers are filtered out.
 */
public class TLcyMapOverviewLayerControlFactory extends TLcyMapLayerControlFactory {
  @Override
  protected ILcdFilter<ILcdGXYLayer> createEnabledFilter(int aID, ILcyMapLayerControl aLayerControl) {
    ILcdFilter<ILcdGXYLayer> super_filter = super.createEnabledFilter(aID, aLayerControl);

    // Combine the default filter with the custom filters, which are only added for id 25.
    TLcyCompositeAndFilter<ILcdGXYLayer> my_filter = new TLcyCompositeAndFilter<ILcdGXYLayer>();
    my_filter.addFilter(super_filter);
    // Id 25 is the only id that gets the extra filters; for every other id the result behaves like
    // the superclass filter.
    if (aID == 25) {
      my_filter.addFilter(new NotOverviewFilter());
      my_filter.addFilter(new NotLonLatGridLayerFilter());
    }
    return my_filter;
  }

  private class NotOverviewFilter implements ILcdFilter<ILcdGXYLayer> {
    public boolean isNotOverviewLayer(ILcdGXYLayer aLayer) {
      ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();
      // A layer is filtered out only when its source, display and type names are all "Overview".
      // If any one of them differs, the layer stays enabled.
      return !"Overview".equals(modelDescriptor.getSourceName()) ||
             !"Overview".equals(modelDescriptor.getDisplayName()) ||
             !"Overview".equals(modelDescriptor.getTypeName());
    }

    @Override
    public boolean accept(ILcdGXYLayer aObject) {
      return isNotOverviewLayer(aObject);
    }
  }

  private class NotLonLatGridLayerFilter implements ILcdFilter<ILcdGXYLayer> {
    public boolean isNotLonLatGridLayer(ILcdGXYLayer aLayer) {
      // Matching is by class, not by model type, so only LonLatGridLayer instances and their
      // subclasses are excluded.
      return !(aLayer instanceof com.luciad.internal.lucy.map.LonLatGridLayer);
    }

    @Override
    public boolean accept(ILcdGXYLayer aObject) {
      return isNotLonLatGridLayer(aObject);
    }
  }

}
