/*
 * Builds the view adapter a DAFIF loader uses for a view: each call creates a new
 * DafifLayerController tied to the add-on, the loader, the map component given at construction,
 * the view and the current layer factory.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.ILcdDAFIFLoaderViewAdapter;
import com.luciad.format.dafif.gui.ILcdDAFIFLoaderViewAdapterFactory;
import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class ViewAdapterFactory implements ILcdDAFIFLoaderViewAdapterFactory {

  private final TLcyDAFIFAddOn addOn;
  private ILcyLucyEnv lucyEnv;
  private ILcdGXYLayerFactory layerFactory;
  private ILcyMapComponent mapComponent;

  public ViewAdapterFactory( ILcyLucyEnv env, TLcyDAFIFAddOn addOn, ILcdGXYLayerFactory layerFactory, ILcyMapComponent mapComponent ) {
    this.lucyEnv = env;
    this.addOn = addOn;
    this.layerFactory = layerFactory;
    this.mapComponent = mapComponent;
  }

  @Override
  public ILcdDAFIFLoaderViewAdapter createDAFIFLoaderViewAdapter( TLcdDAFIFLoader dafifLoader, ILcdGXYView gxyView ) {
    // Layer settings are read from the add-on's base format on each call, and the layer factory is
    // the one last set by the constructor or setLayerFactory.
    return new DafifLayerController( addOn, dafifLoader, mapComponent, gxyView, layerFactory, addOn.baseFormat.getLayerSettings(), lucyEnv );
  }

  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory;
  }

  public void setLayerFactory( ILcdGXYLayerFactory layerFactory ) {
    this.layerFactory = layerFactory;
  }
}
