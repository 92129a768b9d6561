/*
 * Reads a GeoSPOT descriptor, then builds one BIL decoder configured with the descriptor's
 * reference, the tile buffer and this decoder's input stream factory. It asks that BIL decoder for
 * one raster per IMAGE line. The rasters go, in file order, into one model with the same reference
 * and a GeoSPOT descriptor.
 */
package com.luciad.format.raster;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;

/**
 * Decodes GeoSPOT data sets: a description file (<code>*.dsc</code>, one scene) or directory file
 * (<code>*.rep</code>, the scenes of a data set) names the reference and the images (see
 * {@link RasterDescriptorFile}); each image is a band-interleaved-by-line file (<code>*.bil</code>) with its
 * header (<code>*.hdr</code>) beside it, which {@link TLcdBILModelDecoder} reads. The model holds one raster
 * per image.
 */
public class TLcdGeoSPOTModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  public static final String DISPLAY_NAME = "GeoSPOT";

  /**
   * Handed to the BIL decoder that each decode creates, so the tiles of every image go through
   * this buffer.
   */
  private final ILcdBuffer fBuffer;
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();

  public TLcdGeoSPOTModelDecoder(ILcdBuffer aBuffer) {
    fBuffer = aBuffer;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".dsc") || TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".rep");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    RasterDescriptorFile descriptor = RasterDescriptorFile.read(aSourceName, fInputStreamFactory);
    // One BIL decoder serves every image of the data set, so all rasters share the descriptor's
    // reference.
    TLcdBILModelDecoder bilDecoder = new TLcdBILModelDecoder(fBuffer, descriptor.getModelReference());
    // Set before any raster is created, so image and header files are read the same way as the
    // descriptor.
    bilDecoder.setInputStreamFactory(fInputStreamFactory);
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(descriptor.getModelReference());
    model.setModelDescriptor(new TLcdGeoSPOTModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName)));
    for (String[] image : descriptor.getImages()) {
      // Only the file name is used; any further values on an IMAGE line are ignored.
      model.addElement(bilDecoder.createRaster(image[0]), ILcdModel.NO_EVENT);
    }
    return model;
  }
}
