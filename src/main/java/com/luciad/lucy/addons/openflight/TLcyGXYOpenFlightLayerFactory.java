/*
 * Creates read-only 2D layers for OpenFlight models that cannot be selected, edited or labeled.
 * Each layer draws with the fastest pen for the model's reference and paints through its own
 * OpenFlightPainterProvider. createLayerWithProperties builds the same layer and then applies
 * legacy style settings from properties.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.format.object3d.openflight.TLcdOpenFlightModelDescriptor;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Factory for GXY layers of OpenFlight models.
 */
class TLcyGXYOpenFlightLayerFactory implements ILcdGXYLayerFactory {

  /**
   * The codec ID equals OpenFlightDecoderFormat.UID_PREFIX followed by "GXYLayerCodec".
   */
  private final GXYLayerStyleCodec layerCodec = new GXYLayerStyleCodec("com.luciad.lucy.addons.openflight.TLcyOpenFlightDecoderAddOn.GXYLayerCodec");
  private String layerID;

  /**
   * Creates a new layer factory with the given layer ID.
   * @param aLayerID the ID of the layers created by this layer factory.
   */
  public TLcyGXYOpenFlightLayerFactory(String aLayerID) {
    layerID = aLayerID;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdModelDescriptor lModelDescriptor = aModel.getModelDescriptor();
    // Any other descriptor type yields null instead of a layer.
    if (lModelDescriptor instanceof TLcdOpenFlightModelDescriptor) {
      IdentifiedGXYLayer gxyLayer = new IdentifiedGXYLayer(aModel, layerID);
      gxyLayer.setSelectable(false);
      gxyLayer.setSelectableSupported(false);
      gxyLayer.setEditable(false);
      gxyLayer.setLabeled(false);
      gxyLayer.setSelectionLabeled(false);
      gxyLayer.setVisible(true);
      gxyLayer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
      // A new provider per layer means each layer keeps its own shape cache.
      gxyLayer.setGXYPainterProvider(new OpenFlightPainterProvider());

      return gxyLayer;
    } else {
      return null;
    }
  }

  public ILcdGXYLayer createLayerWithProperties(ILcdModel aModel, String aPrefix, ALcyProperties aProperties) {
    ILcdGXYLayer gxyLayer = createGXYLayer(aModel);
    // Legacy settings are read under the fixed "TLcyOpenFlightDecoderAddOn." key prefix, equal to
    // OpenFlightDecoderFormat.PREFIX, whatever aPrefix holds.
    layerCodec.decodeLegacyLayer(aProperties, "TLcyOpenFlightDecoderAddOn.", gxyLayer);
    return gxyLayer;
  }

}
