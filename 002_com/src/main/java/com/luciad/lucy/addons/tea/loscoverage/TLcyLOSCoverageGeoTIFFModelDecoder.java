package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.format.raster.GeoTIFFModelDescriptor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * This decoder reuses/extends <code>TLcdGeoTIFFModelDecoder</code>'s behavior
 * to handle line-of-sight coverage files.
 */
class TLcyLOSCoverageGeoTIFFModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  /**
   * All decoding is delegated to this GeoTIFF decoder; only the model descriptor of the result is
   * replaced.
   */
  private final TLcdGeoTIFFModelDecoder geoTiffDecoder = new TLcdGeoTIFFModelDecoder();

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    geoTiffDecoder.setModelReferenceDecoder(aModelReferenceDecoder);
  }

  /**
   * Returns whether the wrapped GeoTIFF decoder can decode the given source.
   *
   * @param aSource the source to check
   * @return whether the source can be decoded
   */
  @Override
  public boolean canDecodeSource(String aSource) {
    return geoTiffDecoder.canDecodeSource(aSource);
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    ILcdModel decodedModel = geoTiffDecoder.decode(aSource);
    // The descriptor is only swapped when the model is a BasicModel with a GeoTIFF descriptor; any
    // other result comes back unchanged, so the encoder's canSave would reject it.
    if (decodedModel instanceof TLcdVectorModel
        && decodedModel.getModelDescriptor() instanceof GeoTIFFModelDescriptor ) {
      GeoTIFFModelDescriptor mdesc = (GeoTIFFModelDescriptor) decodedModel.getModelDescriptor();
      ((TLcdVectorModel) decodedModel).setModelDescriptor(new LosCoverageModelDescriptor(aSource, mdesc.getDisplayName()));
    }
    return decodedModel;
  }

  /**
   * Returns the name of this model decoder.
   *
   * @return the name of this model decoder.
   */
  @Override
  public String getDisplayName() {
    return "Line-of-sight coverage  GeoTIFF Decoder";
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    geoTiffDecoder.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return geoTiffDecoder.getInputStreamFactory();
  }

}
