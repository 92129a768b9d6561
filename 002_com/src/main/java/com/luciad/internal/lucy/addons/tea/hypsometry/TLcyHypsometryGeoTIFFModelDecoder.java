/*
 * Wraps the GeoTIFF model decoder so that decoded models carry a HypsometryModelDescriptor.
 * Configuration and canDecodeSource go straight to the wrapped decoder. decode lets the wrapped
 * decoder build the model, then swaps the descriptor when the model and its descriptor have the
 * expected types.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.format.raster.at;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;

import java.io.IOException;

class TLcyHypsometryGeoTIFFModelDecoder implements ILcdModelDecoder {

  private TLcdGeoTIFFModelDecoder geoTiffDecoder = new TLcdGeoTIFFModelDecoder();

  public TLcyHypsometryGeoTIFFModelDecoder() {
  }

  public void setModelReferenceDecoder( ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    geoTiffDecoder.a( aModelReferenceDecoder );
  }

  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    geoTiffDecoder.setInputStreamFactory( aInputStreamFactory );
  }

  @Override
  public boolean canDecodeSource( String aURIString ) {
    return geoTiffDecoder.canDecodeSource( aURIString );
  }

  @Override
  public ILcdModel decode( String aURIString ) throws IOException {
    ILcdModel model = geoTiffDecoder.decode( aURIString );
    // The new descriptor takes the requested URI, the old descriptor's display name and the value
    // from KH(); models of any other type, or with any other descriptor, come back unchanged.
    if ( model instanceof E && model.getModelDescriptor() instanceof at ) {
      at model_descriptor = (at) model.getModelDescriptor();
      ( (E) model ).setModelDescriptor( new HypsometryModelDescriptor( aURIString, model_descriptor.getDisplayName(), model_descriptor.KH() ) );
    }
    return model;
  }

  @Override
  public String getDisplayName() {
    return "Hypsometry GeoTIFF Decoder";
  }
}
