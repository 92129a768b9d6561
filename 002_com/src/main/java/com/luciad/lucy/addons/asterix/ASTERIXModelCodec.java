/*
 * Saves and restores ASTERIX container models in a workspace. It reuses the source codec and
 * decoder metadata handling of the leaf codec but has no leaf identity. On save, the superclass
 * writes first and then the decoder's metadata for the model is merged in. On load, the source is
 * read and its metadata, if any, is passed to the decoder before the superclass rebuilds the
 * model.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.at;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;

/**
 * Workspace codec for ASTERIX models.
 */
final class ASTERIXModelCodec extends com.luciad.internal.lucy.p.l {

  private final ILcyASTERIXModelDecoder decoder;
  private final o sourceCodec;

  public ASTERIXModelCodec(String aName,
                           ILcdFilter<ILcdModel> aFilter,
                           e aAsterixModelRegistry,
                           String aCodecPrefix,
                           ILcyASTERIXModelDecoder aDecoder) {
    super(aName, aCodecPrefix, aFilter, aAsterixModelRegistry);
    decoder = aDecoder;
    // The source codec is keyed by the same codec prefix that is passed to the superclass.
    sourceCodec = new o(aCodecPrefix);
  }

  @Override
  protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ILcdModel aModel, ALcyProperties aProperties) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    // Metadata is written after the superclass, so its keys win on any clash.
    super.a(aWorkspaceCodec, aModel, aProperties);
    storeModelMetaData(aModel, aProperties);
  }

  protected TLcdASTERIXDataSource getSourceFromModel(ILcdModel aModel) {
    // There is no type check here: a descriptor that is not an at throws ClassCastException.
    return ((at) aModel.getModelDescriptor()).HU();
  }

  protected void storeSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties, TLcdASTERIXDataSource aSource) {
    sourceCodec.a(aWorkspaceCodec, aProperties, aSource);
  }

  @Override
  protected ILcdModel c(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    TLcdASTERIXDataSource source = loadSource(aWorkspaceCodec, aProperties);
    // Unlike the leaf codec, a null source does not stop the load: its metadata step is skipped
    // and super.c still runs.
    storeSourceMetaData(source, aProperties);
    return super.c(aWorkspaceCodec, aProperties);
  }

  private void storeModelMetaData(ILcdModel aModelContext, ALcyProperties aProperties) {
    aProperties.putAll(decoder.gX(aModelContext));
  }

  protected TLcdASTERIXDataSource loadSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties) {
    return sourceCodec.p(aWorkspaceCodec, aProperties);
  }

  private void storeSourceMetaData(TLcdASTERIXDataSource aSource, ALcyProperties aProperties) {
    // Guards the null source that loadSource can return, so the decoder is only called with a real
    // source.
    if (aSource != null) {
      decoder.a(aSource, aProperties);
    }
  }

  @Override
  protected Object d(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties) {
    return loadSource(aWorkspaceCodec, aProperties);
  }

  @Override
  protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties, Object aSource) {
    storeSource(aWorkspaceCodec, aProperties, (TLcdASTERIXDataSource) aSource);
  }

  @Override
  protected Object fv(ILcdModel node) {
    return getSourceFromModel(node);
  }
}
