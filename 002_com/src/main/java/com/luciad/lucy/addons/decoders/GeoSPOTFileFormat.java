/*
 * Declares a GeoSPOT format on top of LayerFormat. The constructor passes the file type
 * description (two patterns and a dsc extension) to the superclass. createModelDecoders builds one
 * TLcdGeoSPOTModelDecoder that reads through the format's input stream factory, and
 * isModelOfFormat matches models by descriptor type.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.geospot.TLcdGeoSPOTModelDecoder;
import com.luciad.format.geospot.a;
import com.luciad.internal.lucy.format.LayerFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.be;

class GeoSPOTFileFormat extends LayerFormat {

  private static final String shortPrefix = "GeoSPOTFormat.";
  private static final String propertyPrefix = "TLcyGeoSPOTDecoderAddOn.GeoSPOTFormat.";
  private static final String longPrefix = "com.luciad.lucy.addons.decoders.TLcyGeoSPOTDecoderAddOn.GeoSPOTFormat.";

  public GeoSPOTFileFormat(ILcyLucyEnv aLucy, ALcyProperties aProperties) {
    super(aLucy, longPrefix, propertyPrefix,
            aProperties, propertyPrefix, "GeoSPOT Files", new String[]{"*.dsc", "*.rep"}, "dsc");
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    ILcyLucyEnv lucyEnv = getLucyEnv();
    // Each call builds a new decoder; be.ger() and the Lucy environment go to its constructor.
    TLcdGeoSPOTModelDecoder result = new TLcdGeoSPOTModelDecoder(be.ger(), lucyEnv) {
    };

    // Reads go through the format's input stream factory, which is set before the decoder is
    // returned.
    result.setInputStreamFactory(getInputStreamFactory());
    return new ILcdModelDecoder[]{result};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Decided only by descriptor type; a null descriptor gives false.
    return aModel.getModelDescriptor() instanceof a;
  }
}
