/*
 * Provides a Lucy file format for VPF models with no GXY layer support: it recognises models by
 * the "VPF" type name, decodes them through one decoder chain and saves them in workspaces. The
 * constructor builds one VPFModelListMemory and wires a TLcyVPFModelDecoder to it, so each model
 * that decoder returns is registered there. It then wraps that decoder in a status decoder that
 * reports to the Lucy environment. Both workspace codecs created later receive the same memory.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * VPF support for Lucy.
 */
final class VPFFormat extends ALcyFileFormat {

  /**
   * Applies the same test as isModelOfFormat and is passed to both workspace codecs.
   */
  private static final ILcdFilter<ILcdModel> VPF_MODEL_FILTER = new ILcdFilter<ILcdModel>() {
    public boolean isVpfModel(ILcdModel aModel) {
      return "VPF".equals(aModel.getModelDescriptor().getTypeName());
    }

    @Override
    public boolean accept(ILcdModel aObject) {
      return isVpfModel(aObject);
    }
  };

  private TLinStatusSourceModelDecoder statusDecoder;
  private VPFModelListMemory modelListMemory;

  public VPFFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    // Must exist before the decoder is built, because TLcyVPFModelDecoder's constructor hands
    // itself to this memory.
    modelListMemory = new VPFModelListMemory(aLucyEnv.getWorkspaceManager());
    TLcyVPFModelDecoder delegate = new TLcyVPFModelDecoder(modelListMemory);
    delegate.setInputStreamFactory(TLinIOUtil.createDefaultInputStreamFactory(aLucyEnv));
    statusDecoder = new TLinStatusSourceModelDecoder(delegate);
    statusDecoder.addStatusListener(aLucyEnv);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return "VPF".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aGXYLayer) {
    // Returns false for every layer, in line with the null layer factory and null layer type
    // provider below.
    return false;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        return 2;
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{
        statusDecoder
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return null;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Each codec gets its own suffix on the long prefix but the same short prefix, and the model
    // codec comes first in the returned array.
    VPFModelListCodec modelListCodec = new VPFModelListCodec(
        getLongPrefix() + "ModelListCodec",
        getShortPrefix(), VPF_MODEL_FILTER, modelListMemory);
    VPFModelCodec modelCodec = new VPFModelCodec(
        getLongPrefix() + "ModelCodec",
        VPF_MODEL_FILTER, getShortPrefix(), modelListMemory);
    return new ALcyWorkspaceObjectCodec[]{
        modelCodec, modelListCodec};
  }

}
