/*
 * Describes the Oracle Locator vector format for GXY views. It supplies one Oracle spatial model
 * decoder, a shared model content type provider and a layer type provider. It also hands its base
 * class a filter that accepts only models whose descriptor is a TLcdOracleSpatialModelDescriptor.
 * Construction passes the fixed prefixes and that filter up to the base class, so the format keeps
 * no state of its own.
 */
package com.luciad.lucy.addons.oracle.locator;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDecoder;
import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDescriptor;
import com.luciad.internal.lucy.format.ModelContentTypeProvider;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * ALcyFormat for the Oracle Locator format.
 */
class OracleLocatorFormat extends ALcyGXYVectorFormat {

  private static final String FORMAT = "OracleLocator.";
  /**
   * Both prefixes end in the FORMAT segment. UID_PREFIX becomes the add-on's fully qualified class
   * name followed by "OracleLocator.", and PREFIX is that same string without the package part.
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.oracle.locator.TLcyOracleLocatorDecoderAddOn." + FORMAT;
  private static final String PREFIX = "TLcyOracleLocatorDecoderAddOn." + FORMAT;
  private static final String KEY = "TLcyOracleLocatorDecoderAddOn.OracleLocator";

  public OracleLocatorFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties, new IsOracleModelFilter());
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{new TLcdOracleSpatialModelDecoder(true)};
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return ModelContentTypeProvider.INSTANCE;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer gets the same type value, whichever layer is passed in.
        return 1;
      }
    };
  }

  private static class IsOracleModelFilter implements ILcdFilter<ILcdModel> {
    @Override
    public boolean accept(ILcdModel o) {
      return o.getModelDescriptor() instanceof TLcdOracleSpatialModelDescriptor;
    }
  }
}
