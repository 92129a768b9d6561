/*
 * Describes VPF data to the format framework. The constructor wires one decoding chain: a
 * VpfModelMemory bound to the workspace manager, a TLcyVPFModelDecoder that reports decoded models
 * to that memory, and a status-reporting decoder wrapped around it that informs the environment.
 * The two workspace codecs share that same memory and the static model filter. The format supplies
 * no GXY layer factory or layer type provider, and it claims no GXY layer.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

final class VpfFormat extends com.luciad.lucy.format.a {
  /**
   * Holds no state, so one instance serves every codec this format creates.
   */
  private static final ILcdFilter<ILcdModel> modelFilter = new VpfModelFilter();
  private VpfModelMemory memory;
  private TLinStatusSourceModelDecoder statusDecoder;

  public VpfFormat( com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aProperties );
    memory = new VpfModelMemory( aLucyEnv.getWorkspaceManager() );
    TLcyVPFModelDecoder decoder = new TLcyVPFModelDecoder( memory );
    decoder.setInputStreamFactory( com.luciad.internal.lucy.io.a.w( aLucyEnv ) );
    statusDecoder = new TLinStatusSourceModelDecoder( decoder );
    statusDecoder.addStatusListener( aLucyEnv );
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    return "VPF".equals( aModel.getModelDescriptor().getTypeName() );
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new VpfModelContentTypeProvider( this );
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{statusDecoder};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return null;
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The argument orders differ: the list codec takes the short prefix before the filter, while
    // the model codec takes it after.
    VpfModelListCodec modelListCodec = new VpfModelListCodec( getLongPrefix() + "ModelListCodec", getShortPrefix(), modelFilter, memory );
    VpfModelCodec modelCodec = new VpfModelCodec( getLongPrefix() + "ModelCodec", modelFilter, getShortPrefix(), memory );
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{modelCodec, modelListCodec};
  }

  @Override
  public boolean isGXYLayerOfFormat( ILcdGXYLayer aGXYLayer ) {
    return false;
  }
}
