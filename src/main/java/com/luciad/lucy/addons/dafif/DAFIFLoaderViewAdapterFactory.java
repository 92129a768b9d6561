/*
 * Builds one DAFIFLayerManager for each loader and view it is given. Each manager receives the
 * Lucy environment, the add-on, the map component, the current layer factory, and the default
 * layer factory of the add-on's base format for configuration.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.ILcdDAFIFLoaderViewAdapter;
import com.luciad.format.dafif.gui.ILcdDAFIFLoaderViewAdapterFactory;
import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYView;

class DAFIFLoaderViewAdapterFactory implements ILcdDAFIFLoaderViewAdapterFactory {

  private ILcdGXYLayerFactory layerFactory;
  private final TLcyDAFIFAddOn addOn;
  private ILcyMapComponent mapComponent;
  private ILcyLucyEnv fLucyEnv;

  public DAFIFLoaderViewAdapterFactory( ILcyLucyEnv aLucyEnv, TLcyDAFIFAddOn aAddOn, ILcdGXYLayerFactory aLayerFactory, ILcyMapComponent aMapComponent ) {
    fLucyEnv = aLucyEnv;
    addOn = aAddOn;
    layerFactory = aLayerFactory;
    mapComponent = aMapComponent;
  }

  @Override
  public ILcdDAFIFLoaderViewAdapter createDAFIFLoaderViewAdapter( TLcdDAFIFLoader aDAFIFLoader, ILcdGXYView aGXYView ) {
    return new DAFIFLayerManager(
        addOn,
        aDAFIFLoader,
        mapComponent,
        aGXYView,
        layerFactory,
        addOn.baseFormat.getLayerFactory(),
        fLucyEnv);
  }

  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory;
  }

  /**
   * Only managers created after this call see the new factory, since each manager keeps the
   * factory it was given.
   */
  public void setLayerFactory( ILcdGXYLayerFactory aLayerFactory ) {
    layerFactory = aLayerFactory;
  }
}
