/*
 * Builds GXY layers for OpenFlight models. A model whose descriptor is the OpenFlight descriptor
 * class gets a visible, read-only, unlabelled layer painted by a new OpenFlightPainterProvider,
 * and any other model yields null. createLayerForCodec builds the layer the same way and then lets
 * the layer codec apply saved properties to it.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.internal.lucy.map.ad;
import com.luciad.internal.lucy.util.aH;
import com.luciad.internal.lucy.util.aw;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.l;

class TLcyGXYOpenFlightLayerFactory implements ILcdGXYLayerFactory{

  private String shortPrefix;
  private final aw layerCodec =
      new aw("com.luciad.lucy.addons.openflight.TLcyOpenFlightDecoderAddOn.GXYLayerCodec");

  public TLcyGXYOpenFlightLayerFactory( String shortPrefix ) {
    this.shortPrefix = shortPrefix;
  }

  @Override
  public A createGXYLayer( ILcdModel aModel ) {

    boolean flag = aModel.getModelDescriptor() instanceof com.luciad.format.object3d.openflight.c;

    if (flag) {
      ad gxylayer = new ad(aModel, shortPrefix);
      // Selection, editing and labelling are all switched off, so the layer only displays
      // geometry.
      gxylayer.setSelectable(false);
      gxylayer.setSelectableSupported(false);
      gxylayer.setEditable(false);
      gxylayer.setLabeled(false);
      gxylayer.setSelectionLabeled(false);
      gxylayer.setVisible(true);
      gxylayer.setGXYPen(aH.a(aModel.getModelReference(), l.VpC));
      gxylayer.setGXYPainterProvider(new OpenFlightPainterProvider());
      return gxylayer;
    }

    return null;
  }

  public A createLayerForCodec( ILcdModel aModel, String aName, a_2 aProperties ) {
    A gxylayer = createGXYLayer(aModel);
    // For a model that is not OpenFlight, gxylayer is null and is passed to the codec as is.
    layerCodec.a(aProperties, "TLcyOpenFlightDecoderAddOn.", gxylayer);
    return gxylayer;
  }
}
