/*
 * Lightspeed version of the MGCP format. It handles models whose descriptor type name is "MGCP"
 * and builds their layers with the library's MGCP layer factory. On each resulting layer of type A
 * it then replaces two styler slots, changing the layers in place before returning the same
 * collection.
 */
package com.luciad.lucy.addons.mgcp.lightspeed;

import com.luciad.format.mgcp.view.lightspeed.TLspMGCPLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collection;

class MgcpLspFormat extends com.luciad.lucy.format.lightspeed.d {

  final TLspMGCPLayerFactory layerFactory = new TLspMGCPLayerFactory();

  MgcpLspFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new ILspLayerFactory() {
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // This factory does no filtering of its own; the MGCP type check is in canHandleModel.
        return true;
      }

      @Override
      public Collection<p> createLayers(ILcdModel aModel) {
        Collection<p> layers = layerFactory.createLayers(aModel);
        // Layers that are not of type A are returned unchanged.
        layers.stream()
              .filter(A.class::isInstance)
              .map(A.class::cast)
              .forEach(layer -> {
                // The styler from slot WIV is converted by a_2.bv(...).l, wrapped in MgcpLspStyler
                // and set on slot WIW. Slot WIZ gets the same conversion of slot WIY, without the
                // wrapper.
                layer.setStyler(
                        S.WIW,
                        new MgcpLspStyler(
                                com.luciad.lucy.map.lightspeed.a_2.bv(getLucyEnv()).l(
                                        layer.getStyler(S.WIV))
                        )
                );
                layer.setStyler(S.WIZ,
                                com.luciad.lucy.map.lightspeed.a_2.bv(getLucyEnv()).l(
                                        layer.getStyler(S.WIY)
                                )
                );
              });
        return layers;
      }
    };
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    return "MGCP".equals(aModel.getModelDescriptor().getTypeName());
  }
}
