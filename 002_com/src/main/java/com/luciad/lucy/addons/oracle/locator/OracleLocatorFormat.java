/*
 * Describes the Oracle Locator vector format to the GXY format framework. It builds property-key
 * prefixes from the add-on class name and limits models to Oracle Spatial ones through
 * OracleSpatialModelFilter. It also supplies a spatial model decoder, the shared content-type
 * resolver and a layer type provider.
 */
package com.luciad.lucy.addons.oracle.locator;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDecoder;
import com.luciad.internal.lucy.format.ContentTypeResolver;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;

class OracleLocatorFormat extends ALcyGXYVectorFormat {

  private static final String LOCATOR_KEY_PREFIX = "OracleLocator.";
  /**
   * The full prefix is built from the qualified add-on class name, which gives
   * com.luciad.lucy.addons.oracle.locator.TLcyOracleLocatorDecoderAddOn.OracleLocator.
   */
  private static final String LOCATOR_FULL_KEY_PREFIX = TLcyOracleLocatorDecoderAddOn.class.getName() + "." + LOCATOR_KEY_PREFIX;
  /**
   * The short form of the same prefix comes from the simple class name, which gives
   * TLcyOracleLocatorDecoderAddOn.OracleLocator.
   */
  private static final String LOCATOR_SHORT_KEY_PREFIX = TLcyOracleLocatorDecoderAddOn.class.getSimpleName() + "." + LOCATOR_KEY_PREFIX;

  public OracleLocatorFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, LOCATOR_FULL_KEY_PREFIX, LOCATOR_SHORT_KEY_PREFIX, aProperties, new OracleSpatialModelFilter());
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // A new single-decoder array is built on every call, so callers never share decoder instances.
    return new ILcdModelDecoder[]{
      new TLcdOracleSpatialModelDecoder(true)
    };
  }

  @Override
  protected ModelContentTypeResolver createModelContentTypeProvider() {
    return ContentTypeResolver.INSTANCE;
  }

  @Override
  protected LayerItem createGXYLayerTypeProvider() {
    return new OracleLocatorLayerTypeProvider(this);
  }
}
