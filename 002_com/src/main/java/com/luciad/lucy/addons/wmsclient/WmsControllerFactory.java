/*
 * Supplies the connection action factory with holders that bind a map component to a WMS model.
 * TLcyWMSClientAddOn passes an instance when it builds its ConnectionActionFactory. The data
 * source argument is not used in creating the holder.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.WmsLayerHolder;
import com.luciad.internal.lucy.util.connections.AbstractDataSourceHolderFactory;
import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.wms.client.model.WmsModel;

class WmsControllerFactory extends AbstractDataSourceHolderFactory<WmsModel, ILcdDataSource> {
  final TLcyWMSClientAddOn addOn;

  WmsControllerFactory(TLcyWMSClientAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public DataSourceHolder<WmsModel, ILcdDataSource> createHolder(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, WmsModel aModel, ILcdDataSource aDataSource) {
    // With a null model, the holder is built from the map component alone.
    return null != aModel ? new WmsLayerHolder(aMapComponent, aModel) : new WmsLayerHolder(aMapComponent);
  }
}
