/*
 * Layer factory that claims every model. For each model it builds one layer through the chain of
 * calls starting at com.luciad.format.netcdf.a.a.aHK(), and returns it in an immutable one-element
 * list.
 */
package com.luciad.lucy.addons.netcdf.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.util.Collection;
import java.util.Collections;

class TLcyLspNetCDFFormat$1 implements ILspLayerFactory {
  final TLcyLspNetCDFFormat baseFormat;

  TLcyLspNetCDFFormat$1(TLcyLspNetCDFFormat domainObjectWrapper) {
    baseFormat = domainObjectWrapper;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return true;
  }

  @Override
  public Collection<ILspLayer> createLayers(ILcdModel aModel) {
    return Collections.singletonList(com.luciad.format.netcdf.a.a.aHK().aL(aModel).aHL());
  }
}
