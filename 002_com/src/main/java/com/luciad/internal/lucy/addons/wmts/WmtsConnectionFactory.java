/*
 * Builds the WmtsConnection holders that the connection framework asks for, using the Lucy context
 * given at construction to create WMTS clients.
 */
package com.luciad.internal.lucy.addons.wmts;

import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.internal.lucy.util.connections.DataSourceHolderFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

class WmtsConnectionFactory extends DataSourceHolderFactory<ILcdDataSource, ILcdDataSource> {
  private final ILcyLucyEnv lucyContext;

  WmtsConnectionFactory(ILcyLucyEnv aLucyContext) {
    lucyContext = aLucyContext;
  }

  @Override
  public DataSourceHolder<ILcdDataSource, ILcdDataSource> createHolder(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdDataSource aSelectedData, ILcdDataSource aSelectedView) {
    // Only the selected view data source is used and aSelectedData is ignored. If it is null, or
    // building the connection throws anything, including a failed cast, the result is a connection
    // with no client and no URI.
    if (aSelectedView != null) {
      try {
        return new WmtsConnection(aMapComponent, aSelectedView, lucyContext);
      } catch (Exception ex) {
        // fall back to a connection without a client
      }
    }
    return new WmtsConnection(aMapComponent);
  }
}
