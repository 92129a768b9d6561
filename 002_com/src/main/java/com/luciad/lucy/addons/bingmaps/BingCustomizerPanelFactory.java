/*
 * Offers the custom-URL instruction panel for data source containers that hold exactly one source,
 * where that source is either null or a custom Bing Maps source. The panel's filter calls back
 * into this factory, so both apply the same test.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.TLcdCustomBingMapsDataSource;
import com.luciad.internal.lucy.util.datasource.DataSourceContainer;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.ILcdFilter;

import java.util.List;

class BingCustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  final TLcyBingMapsAddOn addOn;

  BingCustomizerPanelFactory(TLcyBingMapsAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    if (aObject instanceof DataSourceContainer) {
      DataSourceContainer container = (DataSourceContainer) aObject;
      List datasources = container.getDataSources();
      // Containers with zero or several sources are rejected.
      if (datasources.size() == 1) {
        ILcdDataSource lDataSource = (ILcdDataSource) datasources.get(0);
        // A null entry is accepted as well as a custom source.
        return lDataSource == null || lDataSource instanceof TLcdCustomBingMapsDataSource;
      }
    }
    return false;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    ILcdFilter filter = new BingCustomizerPanelFilter(this);
    return new BingCustomUrlCustomizerPanel(addOn, filter);
  }
}
