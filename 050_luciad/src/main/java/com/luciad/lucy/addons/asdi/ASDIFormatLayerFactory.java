/*
 * Builds a map layer for a model by passing it to the wrapped format's layer factory and casting
 * the result, so both factory methods return the same layer.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.map.aU;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class ASDIFormatLayerFactory implements ILcdGXYLayerFactory {

  final o format;

  ASDIFormatLayerFactory( o asdiFileFormat ) {
    format = asdiFileFormat;
  }

  public aU createModelLayer( com.luciad.model.ILcdModel aModel ) {
    return (aU) format.NIC.createGXYLayer( aModel );
  }

  @Override
  public com.luciad.view.gxy.A createGXYLayer( com.luciad.model.ILcdModel aModel ) {
    return createModelLayer( aModel );
  }
}
