/*
 * Saves the style of a selected Lightspeed layer to a file. findEncoderIndex picks a position in
 * the composite layer-style codec list. The parent then passes that position back to
 * getFileTypeDescriptors and writeLayerStyle. Each of these methods builds a fresh
 * TLcyCompositeLayerStyleCodec from the Lucy environment and indexes its list again. An index is
 * therefore meaningful only while the environment yields the same codec order between the lookup
 * and the write. The style itself comes from a composite style provider, also rebuilt from the
 * environment on each call.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.TLcyCompositeLayerStyleCodec;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.TLcyLayerStyleCodecHolder;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * This action saves the style of a selected {@code ILspLayer}.
 * The style associated with this layer is written to the specified or chosen destination.
 */
public class SaveLayerStyleAction extends com.luciad.internal.lucy.map.action.SaveLayerStyleAction {

  /**
   * Creates a new action to save the chosen layer style for a selected layer
   *
   * @param aMapComponent The map component where the layers are defined.
   * @param aLucyEnv      A Lucy environment.
   * @param aSaveAs       Boolean to indicate whether the save as workflow must be used.
   */
  public SaveLayerStyleAction( ILcyGenericMapComponent aMapComponent, ILcyLucyEnv aLucyEnv, boolean aSaveAs ) {
    super( aMapComponent, aLucyEnv, aSaveAs );
  }

  /**
   * Returns the index of the first codec that can encode the layer's style and has a file type
   * descriptor, or -1. It returns -1 when no provider can give a style or no codec qualifies.
   * Example: for codecs [A (encodes, no descriptor), B (encodes, descriptor), C], A is skipped and
   * the result is 1.
   */
  protected int findCodecIndex( ILspLayer aLayer ) {
    TLcyCompositeLayerStyleCodec compositeLayerStyleCodec = new TLcyCompositeLayerStyleCodec( getLucyEnv() );
    List<TLcyLayerStyleCodecHolder> list = compositeLayerStyleCodec.getList();

    TLcyCompositeLayerStyleProvider layerStyleProvider = new TLcyCompositeLayerStyleProvider( getLucyEnv() );
    if ( layerStyleProvider.canGetStyle( aLayer ) ) {
      ILcyLayerStyle style = layerStyleProvider.getStyle( aLayer );
      for ( int i = 0; i < list.size(); i++ ) {
        TLcyLayerStyleCodecHolder holder = list.get( i );
        ILcyLayerStyleCodec layerStyleCodec = holder.getAssociatedObject();
        if ( layerStyleCodec.canEncode( aLayer, style ) && holder.getFileTypeDescriptor() != null ) {
          return i;
        }
      }
    }

    return -1;
  }

  @Override
  protected ALcyFileTypeDescriptor[] getFileTypeDescriptors( int aLayerCodecIndex ) {
    TLcyCompositeLayerStyleCodec compositeLayerStyleCodec = new TLcyCompositeLayerStyleCodec( getLucyEnv() );
    List<TLcyLayerStyleCodecHolder> list = compositeLayerStyleCodec.getList();
    // Offers exactly one file type, that of the chosen codec. The index must be a valid position,
    // so -1 makes List.get throw IndexOutOfBoundsException.
    return new ALcyFileTypeDescriptor[]{list.get( aLayerCodecIndex ).getFileTypeDescriptor()};
  }

  protected void exportLayer( ILspLayer aLayer, String aDestinationName, int aLayerCodecIndex ) throws IOException {
    TLcyCompositeLayerStyleCodec compositeLayerStyleCodec = new TLcyCompositeLayerStyleCodec( getLucyEnv() );

    TLcyCompositeLayerStyleProvider layerStyleProvider = new TLcyCompositeLayerStyleProvider( getLucyEnv() );
    // The style is fetched again here rather than reused from findCodecIndex, so the style written
    // is the layer's style at write time.
    ILcyLayerStyle style = layerStyleProvider.getStyle( aLayer );

    ILcyLayerStyleCodec layerStyleCodec = compositeLayerStyleCodec.getList().get( aLayerCodecIndex ).getAssociatedObject();
    ILcdOutputStreamFactory outputStreamFactory = TLinIOUtil.createFileOutputStreamFactory( getLucyEnv() );
    // The destination name is resolved through the environment's file output stream factory.
    OutputStream outputStream = outputStreamFactory.createOutputStream( aDestinationName );

    // The finally block closes the stream whether encode succeeds or throws. An exception from
    // close replaces any exception thrown by encode.
    try {
      layerStyleCodec.encode( aLayer, style, outputStream );
    }
    finally {
      outputStream.close();
    }
  }

  @Override
  protected void writeLayerStyle( ILcdLayer layer, String destinationName, int layerCodecIndex ) throws IOException {
    // The cast requires a Lightspeed layer; any other layer type throws ClassCastException.
    exportLayer( (ILspLayer) layer, destinationName, layerCodecIndex );
  }

  @Override
  protected int findEncoderIndex( ILcdLayer layer ) {
    // A -1 result means no usable codec; any other value is an index valid for the current codec
    // list.
    return findCodecIndex( (ILspLayer) layer );
  }
}
