/*
 * Decodes GeoTIFF files as visibility results by delegating to a GeoTIFF model decoder, with the
 * reference decoder and input stream factory passed on to it. After decoding, a raster descriptor
 * is swapped for a visibility descriptor that keeps the source name and display name, which is the
 * descriptor type the visibility encoder accepts.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.DefaultModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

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
    // Models that are not a DefaultModel, or whose descriptor is not a raster descriptor, come
    // back from the inner decoder unchanged.
    ILcdModel result = geoTiffDecoder.decode(aSourceName);
    // Replace the raster descriptor so the model is recognized as a visibility result
    if (result instanceof DefaultModel && result.getModelDescriptor() instanceof RasterModelDescriptor) {
      RasterModelDescriptor descriptor = (RasterModelDescriptor) result.getModelDescriptor();
      ((DefaultModel) result).setModelDescriptor(new VisibilityModelDescriptor(aSourceName, descriptor.getDisplayName()));
    }
    return result;
  }

  @Override
  public String getDisplayName() {
    return "Visibility GeoTIFF Decoder";
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    geoTiffDecoder.setInputStreamFactory(aInputStreamFactory);
  }
}
