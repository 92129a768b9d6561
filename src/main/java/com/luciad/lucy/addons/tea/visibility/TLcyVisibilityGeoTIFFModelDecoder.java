/*
 * Decodes GeoTIFF files through a wrapped GeoTIFF decoder and swaps the descriptor of each
 * suitable result for a VisibilityModelDescriptor, so the model is recognized as a visibility
 * result. The model-reference and input-stream setters forward to the wrapped decoder, so they
 * only take effect if called before decode.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.format.raster.TLcdGeoTIFFModelDescriptor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;

import java.io.IOException;

/**
 * Will decode the visible-area GeoTIFF file. Sets the correct model descriptor for it.
 */
class TLcyVisibilityGeoTIFFModelDecoder implements ILcdModelDecoder {

  private TLcdGeoTIFFModelDecoder geoTiffDecoder;

  TLcyVisibilityGeoTIFFModelDecoder() {
    geoTiffDecoder = new TLcdGeoTIFFModelDecoder();
  }

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    geoTiffDecoder.setModelReferenceDecoder(aModelReferenceDecoder);
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return geoTiffDecoder.canDecodeSource(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    ILcdModel model = geoTiffDecoder.decode(aSourceName);
    // The descriptor is replaced only when both the model and its descriptor have the expected
    // types. The new descriptor keeps the GeoTIFF display name but uses the requested source name,
    // and any other model is returned unchanged.
    if (model instanceof TLcd2DBoundsIndexedModel && model.getModelDescriptor() instanceof TLcdGeoTIFFModelDescriptor) {
      TLcdGeoTIFFModelDescriptor model_descriptor = (TLcdGeoTIFFModelDescriptor) model.getModelDescriptor();
      ((TLcd2DBoundsIndexedModel) model).setModelDescriptor(new VisibilityModelDescriptor(aSourceName, model_descriptor.getDisplayName()));
    }
    return model;
  }

  @Override
  public String getDisplayName() {
    return "Visibility GeoTIFF Decoder";
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    geoTiffDecoder.setInputStreamFactory(aInputStreamFactory);
  }

}
