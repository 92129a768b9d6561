/*
 * Decodes a GeoTIFF file through a wrapped TLcdGeoTIFFModelDecoder and relabels the result as a
 * line-of-sight coverage model. Source checks, reference decoding and stream factories are all
 * handed to the wrapped decoder, so they must be set through the setters here before decode is
 * called.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.format.raster.TLcdGeoTIFFModelDescriptor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;

import java.io.IOException;

class TLcyLOSCoverageGeoTIFFModelDecoder implements ILcdModelDecoder {

  private TLcdGeoTIFFModelDecoder geoTIFFDecoder;

  public TLcyLOSCoverageGeoTIFFModelDecoder() {
    geoTIFFDecoder = new TLcdGeoTIFFModelDecoder();
  }

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    geoTIFFDecoder.setModelReferenceDecoder(aModelReferenceDecoder);
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return geoTIFFDecoder.canDecodeSource(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    ILcdModel model = geoTIFFDecoder.decode(aSourceName);

    // The descriptor is swapped only when both the model and its descriptor have the expected
    // GeoTIFF types; any other model is returned with the descriptor the wrapped decoder gave it,
    // and the new descriptor keeps the GeoTIFF display name.
    if (model instanceof TLcd2DBoundsIndexedModel && model.getModelDescriptor() instanceof TLcdGeoTIFFModelDescriptor) {
      TLcdGeoTIFFModelDescriptor model_descriptor = (TLcdGeoTIFFModelDescriptor) model.getModelDescriptor();
      ((TLcd2DBoundsIndexedModel) model).setModelDescriptor(new LosCoverageModelDescriptor(aSourceName, model_descriptor.getDisplayName()));
    }
    return model;
  }

  @Override
  public String getDisplayName() {
    return "Line-of-sight coverage  GeoTIFF Decoder";
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // One factory serves both the plain and the image input streams of the wrapped decoder.
    geoTIFFDecoder.setInputStreamFactory(aInputStreamFactory);
    geoTIFFDecoder.setImageInputStreamFactory(aInputStreamFactory);

  }
}
