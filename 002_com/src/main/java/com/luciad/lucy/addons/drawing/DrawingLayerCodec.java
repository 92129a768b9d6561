/*
 * Rebuilds GXY layers from workspace properties for the redlining format UID. createGXYLayer gets
 * a fresh layer from the supplied factory and applies stored state to it, while decodeGXYLayer
 * works on a layer that already exists. Both reach the label painter through findLabelPainter and
 * only touch it when one is found. Encoding is refused in both entry points.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.internal.lucy.addons.drawing.painters.FeatureLabelStyler;
import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.aA;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.y;

import java.io.IOException;

/**
 * Layer codec for legacy redlining layers. It only decodes, and creates the layers
 * with the passed layer factory.
 * */
class DrawingLayerCodec extends ALcyGXYLayerCodecSupport {

  private static final String FORMAT_UID = "com.luciad.lucy.addons.redlining.TLcyRedliningAddOn.redliningFormat v1.0";

  private final ILcdGXYLayerFactory layerFactory;

  public DrawingLayerCodec( ILcdFilter aModelFilter, ILcdGXYLayerFactory aLayerFactory ) {
    // The format UID and the "TLcyRedliningAddOn.layer." key prefix are handed to the base class
    // together with the model filter; the inherited getLayerEncoder used below comes from that
    // base class.
    super( FORMAT_UID, "TLcyRedliningAddOn.layer.", aModelFilter );
    layerFactory = aLayerFactory;
  }

  @Override
  public boolean canEncodeGXYLayer( ILcdGXYLayer aLayer, String aUid ) {
    return false;
  }

  @Override
  public void encodeGXYLayer( ILcdGXYLayer aLayer, String aUid ) throws IOException {
    throw new UnsupportedOperationException( "encodeGXYLayer is not supported by this implementation" );
  }

  @Override
  public ILcdGXYLayer createGXYLayer( ILcdModel aModel, String aUid, ALcyProperties aProperties ) {
    // The factory's result is cast to aS, so the factory must return that type or this line throws
    // ClassCastException.
    aS layer = (aS) layerFactory.createGXYLayer( aModel );

    getLayerEncoder().encodeLayerState( aProperties, aUid, layer );

    aA labelPainterProvider = findLabelPainter( layer );
    if ( labelPainterProvider != null ) {
      getLayerEncoder().decodeLayerExtras( aProperties, aUid, labelPainterProvider, aModel );
    }

    return layer;
  }

  @Override
  public void decodeGXYLayer( ILcdGXYLayer aObject, String aUid, ALcyProperties aProperties ) {
    DrawingLayerCodec.this.getLayerEncoder().decodeLayerState( aObject, aUid, aProperties );

    if ( aObject instanceof aS ) {
      aS layer = (aS) aObject;

      aA labelPainterProvider = findLabelPainter( layer );
      if ( labelPainterProvider != null ) {
        DrawingLayerCodec.this.getLayerEncoder().encodeLabelPainterState( labelPainterProvider, aUid, aProperties );
      }
    }
  }

  /**
   * Returns the default painter only when the layer's label painter provider is a
   * FeatureLabelStyler; any other provider, or none, yields null and both callers then skip the
   * label step.
   */
  private aA findLabelPainter( TLcdGXYLayer aLayer1 ) {
    aA labelPainterProvider = null;
    y gxyLabelPainterProvider = aLayer1.getGXYLabelPainterProvider();
    if ( gxyLabelPainterProvider instanceof FeatureLabelStyler ) {
      labelPainterProvider = ( (FeatureLabelStyler) gxyLabelPainterProvider ).getDefaultPainter();
    }
    return labelPainterProvider;
  }

  @Override
  public String getDisplayName() {
    return "Redlining Format";
  }
}
