/*
 * Registers USGS DEM elevation files as a layer format. The constructor supplies default file type
 * settings for .dem, .dem.gz and .dem.zip. createModelDecoders builds one DEM decoder that reads
 * through the format's input stream factory, with geoid datum support configurable by property.
 * isModelOfFormat recognizes models by their descriptor type.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.DemModelDescriptor;
import com.luciad.format.raster.TLcdDEMModelDecoder;
import com.luciad.internal.lucy.format.LayerFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.SharedResources;

class DemFormat extends LayerFormat {

  private static final String shortKeyPrefix = "DEMFormat";
  private static final String qualifiedKeyPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + shortKeyPrefix + ".";
  private static final String addOnKeyPrefix = "TLcyDefaultDecodersAddOn." + shortKeyPrefix + ".";

  public DemFormat(ILcyLucyEnv aEnv, ALcyProperties aProperties) {
    super(aEnv,
          qualifiedKeyPrefix,
          addOnKeyPrefix,
          aProperties,
          shortKeyPrefix + ".", "DEM (USGS Digital Elevation Model) Files", new String[]{"*.dem", "*.dem.gz", "*.dem.zip"}, "dem");
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    final ILcyLucyEnv lucyEnv = getLucyEnv();
    TLcdDEMModelDecoder decoder = new TLcdDEMModelDecoder(
      SharedResources.getInstance()) {
    };
    decoder.setInputStreamFactory(getInputStreamFactory());
    // The decoder's own setting serves as the default. If the property is missing and the decoder
    // reports false, false is simply set back, so an absent property changes nothing.
    boolean defaultSupportGeoidDatums = decoder.isSupportGeoidDatums();
    // The key is built as DEMFormat.modelDecoder.supportGeoidDatums and is looked up in the
    // format's properties.
    boolean supportGeoidDatums = getProperties().getBoolean(shortKeyPrefix + "." + "modelDecoder.supportGeoidDatums", defaultSupportGeoidDatums);
    decoder.setSupportGeoidDatums(supportGeoidDatums);
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Only models with a DemModelDescriptor, or a subtype of it, match.
    return aModel.getModelDescriptor() instanceof DemModelDescriptor;
  }

}
