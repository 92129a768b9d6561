/*
 * Describes Oracle GeoRaster property files (.ogr) to Lucy. The constructor creates a model store
 * bound to the workspace manager and one OracleGeoRasterDecoder, which is registered with the
 * store and is the only decoder offered. That decoder writes each decoded model back into the
 * store. Models are recognised by their GeoRaster model descriptor, and workspace saving combines
 * three codecs that share the store or the decoder.
 */
package com.luciad.lucy.addons.oracle.georaster;

import com.luciad.format.oracle.georaster.TLcdOracleGeoRasterModelDescriptor;
import com.luciad.internal.lucy.format.w;
import com.luciad.internal.lucy.p.D;
import com.luciad.internal.lucy.p.F;
import com.luciad.internal.lucy.p.G;
import com.luciad.internal.lucy.p.H;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.be;

class OracleGeoRasterFormat extends w {

  private static final String SUB_PREFIX = "OracleGeoRaster.";
  private static final String LONG_SUB_PREFIX = "com.luciad.lucy.addons.oracle.georaster.TLcyOracleGeoRasterDecoderAddOn." + SUB_PREFIX;
  private static final String SHORT_SUB_PREFIX = "TLcyOracleGeoRasterDecoderAddOn." + SUB_PREFIX;

  private ILcdModelDecoder decoder;
  D modelStore;

  public OracleGeoRasterFormat( com.luciad.lucy.ILcyLucyEnv aLucyEnv, a_2 aProperties ) {
    super( aLucyEnv, LONG_SUB_PREFIX, SHORT_SUB_PREFIX, aProperties, SHORT_SUB_PREFIX, "Oracle GeoRaster Property Files", new String[]{"*.ogr"}, "ogr" );
    modelStore = new D( aLucyEnv.getWorkspaceManager() );
    // The decoder keeps a reference to this format and reads modelStore from it while decoding, so
    // modelStore must be assigned before the decoder is created or used.
    decoder = new OracleGeoRasterDecoder( this, be.ger(), aLucyEnv );
    modelStore.j( decoder );
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[] { decoder };
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof TLcdOracleGeoRasterModelDescriptor;
  }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    H raster = new H( getLongPrefix() + "ModelCodec", createModelOfFormatFilter(), getShortPrefix(), modelStore );
    G rasterCollection = new G( getLongPrefix() + "ModelContainerCodec",
                                               new OracleGeoRasterContainerFilter(), modelStore, getShortPrefix() );
    // This codec is given the shared decoder and the OracleGeoRasterFilter, and its keys use the
    // sub-prefix constants directly.
    F rasterFile = new F( LONG_SUB_PREFIX + "modelCodec", new OracleGeoRasterFilter( this ), decoder, SHORT_SUB_PREFIX );
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] { raster, rasterCollection, rasterFile };
  }

}
