/*
 * Decodes GeoTIFF files for hypsometry by delegating every call to a TLcdGeoTIFFModelDecoder.
 * After decoding, it swaps the descriptor for a HypsometryModelDescriptor that carries the source
 * name plus the original display name and elevation flag. The swap happens only when the model is
 * a TLcd2DBoundsIndexedModel with a TLcdGeoTIFFModelDescriptor; otherwise the model is returned as
 * decoded. The reference decoder and input stream factory setters configure the wrapped decoder,
 * so they must be called before decode to take effect.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.format.raster.TLcdGeoTIFFModelDescriptor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;

import java.io.IOException;

/**
 * GeoTIFF model decoder that also sets the correct model descriptor.
 *
 */
class TLcyHypsometryGeoTIFFModelDecoder implements ILcdModelDecoder {

  // Field declarations

  private TLcdGeoTIFFModelDecoder decoder;

  // Initialization

  public TLcyHypsometryGeoTIFFModelDecoder() {
    // One wrapped decoder per instance keeps the configuration set through the setters below.
    decoder = new TLcdGeoTIFFModelDecoder();
  }

  // ILcdModelDecoder implementation

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    decoder.setModelReferenceDecoder(aModelReferenceDecoder);
  }
  
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    decoder.setInputStreamFactory(aInputStreamFactory);
  }
  
  public boolean canDecodeSource(String aSourceName) {
    return decoder.canDecodeSource(aSourceName);
  }
  
  public ILcdModel decode(String aSourceName) throws IOException {
    ILcdModel model = decoder.decode(aSourceName);
    
    // Set correct model descriptor
    if (model instanceof TLcd2DBoundsIndexedModel && model.getModelDescriptor() instanceof TLcdGeoTIFFModelDescriptor) {
      TLcdGeoTIFFModelDescriptor modelDescriptor = (TLcdGeoTIFFModelDescriptor) model.getModelDescriptor();
      TLcd2DBoundsIndexedModel tostsModel = (TLcd2DBoundsIndexedModel) model;
      tostsModel.setModelDescriptor(new HypsometryModelDescriptor(aSourceName, modelDescriptor.getDisplayName(), modelDescriptor.isElevation()));
    }
    
    return model;
  }

  public String getDisplayName() {
    // Fixed name, shown to users in place of the wrapped decoder's own name.
    return "Hypsometry GeoTIFF Decoder";
  }

}
