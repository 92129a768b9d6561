/*
 * Sets up the SpatiaLite vector format for GXY maps. It extends both preference prefixes with a
 * SpatiaLite segment and decodes with a single SpatiaLite model decoder. It also returns a shared
 * content-type resolver and a layer type provider that belongs to this format.
 */
package com.luciad.lucy.addons.spatialite;

import com.luciad.format.sqlite.spatialite.TLcdSpatiaLiteModelDecoder;
import com.luciad.internal.lucy.format.ContentTypeResolver;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;

class SpatiaLiteVectorFormat extends ALcyGXYVectorFormat {
  private static final String spatiaLitePrefix = "SpatiaLite.";

  public SpatiaLiteVectorFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    // Appending "SpatiaLite." keeps this format's preference keys separate, e.g. long prefix "a."
    // becomes "a.SpatiaLite.". The filter passed up accepts a model only when its descriptor is a
    // SpatiaLiteModelDescriptor.
    super(aLucyEnv, aLongPrefix + spatiaLitePrefix, aShortPrefix + spatiaLitePrefix, aPreferences, new SpatiaLiteDescriptorFilter());
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{new TLcdSpatiaLiteModelDecoder(true)};
  }

  @Override
  protected ModelContentTypeResolver createModelContentTypeProvider() {
    return ContentTypeResolver.INSTANCE;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new SpatiaLiteLayerTypeProvider(this);
  }

}
