/*
 * Describes Oracle Locator vector data to the GXY format base class. Models are accepted through
 * OracleLocatorModelFilter and decoded by a single TLcdOracleSpatialModelDecoder. Layer types come
 * from OracleLocatorLayerTypeProvider.
 */
package com.luciad.lucy.addons.oracle.locator;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDecoder;
import com.luciad.internal.lucy.format.V;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;

/**
 * Vector format for Oracle Locator data.
 */
class OracleLocatorVectorFormat extends ALcyGXYVectorFormat {

  private static final String DEFAULT_PREFIX = "OracleLocator.";
  /**
   * Both prefixes append DEFAULT_PREFIX to the decoder add-on's class name. The short one becomes
   * "TLcyOracleLocatorDecoderAddOn.OracleLocator.", and the long one uses the fully qualified name
   * instead.
   */
  private static final String SHORT_PREFIX = TLcyOracleLocatorDecoderAddOn.class.getSimpleName() + "." + DEFAULT_PREFIX;
  private static final String LONG_PREFIX = TLcyOracleLocatorDecoderAddOn.class.getName() + "." + DEFAULT_PREFIX;

  public OracleLocatorVectorFormat(ILcyLucyEnv aLookup, a_2 aPrefs) {
    super(aLookup, LONG_PREFIX, SHORT_PREFIX, aPrefs, new OracleLocatorModelFilter());
  }

  public ILcdModelDecoder[] createModelDecoders() {
    // Each call returns a new array holding a new decoder instance.
    return new ILcdModelDecoder[]{new TLcdOracleSpatialModelDecoder(true)};
  }

  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return V.EgS;
  }

  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Hands this format to the provider, which keeps it in its format field.
    return new OracleLocatorLayerTypeProvider(this);
  }

}
