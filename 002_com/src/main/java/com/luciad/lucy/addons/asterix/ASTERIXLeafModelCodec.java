/*
 * Saves and restores one ASTERIX leaf model in a workspace. The superclass hooks are routed to
 * typed methods here. The leaf's identity (category, optional UAP and model type) is written under
 * prefixed keys, and its data source is written through the shared source codec. On save, the
 * superclass runs first and then the decoder's per-model metadata is merged into the same
 * properties. On load, the source is read and its metadata is handed to the decoder before the
 * superclass rebuilds the model, and a missing source ends the load with a warning.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;

/**
 * Workspace codec for ASTERIX leaf models, identified by category, UAP and model type.
 */
final class ASTERIXLeafModelCodec extends com.luciad.internal.lucy.p.m {

  /**
   * These keys are appended to getPrefix(), so the stored key names depend on both; renaming one
   * stops loadLeafInfo from finding values written under the old name.
   */
  private static final String MODEL_TYPE_KEY = "modelType";
  private static final String CATEGORY_KEY = "category";
  private static final String UAP_KEY = "uap";

  private final ILcyASTERIXModelDecoder decoder;
  private final o sourceCodec;

  ASTERIXLeafModelCodec(String aName,
                        ILcdFilter<ILcdModel> aFilter,
                        String aClassKey,
                        e aAsterixModelRegistry,
                        ILcyASTERIXModelDecoder aDecoder) {
    super(aName, aFilter, aClassKey, aAsterixModelRegistry);
    decoder = aDecoder;
    // The source codec uses the same class key that is passed to the superclass.
    sourceCodec = new o(aClassKey);
  }

  protected void storeSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties, TLcdASTERIXDataSource aSource) {
    sourceCodec.a(aWorkspaceCodec, aProperties, aSource);
  }

  protected TLcdASTERIXDataSource getSourceFromModel(ILcdModel aModel) {
    com.luciad.model.ILcdModelDescriptor md = aModel.getModelDescriptor();
    // Only descriptors of type com.luciad.format.asterix.e can yield a source; any other
    // descriptor, including null, ends in IllegalArgumentException.
    if (md instanceof com.luciad.format.asterix.e) {
      return ((com.luciad.format.asterix.e) md).HU();
    }
    throw new IllegalArgumentException("Can only get the source description of an ASTERIX leaf-model, not of " + md);
  }

  protected void storeLeafInfo(f aLeafInfo, com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ILcdModel aModel, ALcyProperties aProperties) {
    // loadLeafInfo treats -1 as "no category", so a leaf stored with category -1 reads back as
    // missing identity.
    aProperties.putInt(getPrefix() + CATEGORY_KEY, aLeafInfo.HM());
    // The UAP is optional: it is not written when null, and loadLeafInfo then reads it back as
    // null.
    if (aLeafInfo.fsM() != null) {
      aProperties.putString(getPrefix() + UAP_KEY, aLeafInfo.fsM());
    }
    aProperties.putString(getPrefix() + MODEL_TYPE_KEY, aLeafInfo.fsN());
  }

  @Override
  protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ILcdModel aModel, ALcyProperties aProperties) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    // The superclass writes its entries first, then the decoder's metadata for this model is
    // merged in, so metadata keys overwrite any equal keys written before.
    super.a(aCodec, aModel, aProperties);
    storeModelMetaData(aModel, aProperties);
  }

  @Override
  protected ILcdModel c(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    TLcdASTERIXDataSource dataSource = loadSource(aCodec, aProperties);
    // Without a source the model cannot be rebuilt, so this returns null with a warning instead of
    // throwing.
    if (dataSource == null) {
      aCodec.getLogListener().warn(this, "The source name for the ASTERIX file(s) could not be read from the workspace.");
      return null;
    }

    // This must run before super.c so the decoder holds this source's settings when the model is
    // created again.
    storeSourceMetaData(dataSource, aProperties);

    ILcdModel leaf = super.c(aCodec, aProperties);

    return leaf;
  }

  /**
   * Loads the source from the workspace.
   *
   * @param aCodec      the codec
   * @param aProperties the properties which hold the workspace aspects for this leaf
   */
  protected TLcdASTERIXDataSource loadSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    return sourceCodec.p(aCodec, aProperties);
  }

  /**
   * Loads the category, UAP and model type of this leaf from the workspace.
   *
   * @param aProperties the properties which hold the workspace aspects for this leaf
   */
  protected f loadLeafInfo(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    // -1 is the absence marker; e.g. properties with no category key give -1 and no leaf info.
    int category = aProperties.getInt(getPrefix() + CATEGORY_KEY, -1);
    if (category == -1) {
      return null;
    }

    String kind = aProperties.getString(getPrefix() + UAP_KEY, null);
    String modelType = aProperties.getString(getPrefix() + MODEL_TYPE_KEY, null);
    // Category and model type are required while the UAP may be null; e.g. category 62 stored
    // without a model type gives null.
    if (modelType == null) {
      return null;
    }

    return new f(category, kind, modelType);
  }

  private void storeModelMetaData(ILcdModel aModelContext, ALcyProperties aProperties) {
    // gX returns a fresh property set that is empty for models the decoder does not track, so
    // untracked models add nothing.
    aProperties.putAll(decoder.gX(aModelContext));
  }

  private void storeSourceMetaData(TLcdASTERIXDataSource aSource, ALcyProperties aProperties) {
    // In TLcyASTERIXModelDecoder this keeps only keys under its metadata prefix and stores them
    // per source for the next decode of that source.
    decoder.a(aSource, aProperties);
  }

  @Override
  protected Object d(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    return loadSource(aCodec, aProperties);
  }

  @Override
  protected Object e(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    return loadLeafInfo(aCodec, aProperties);
  }

  @Override
  protected void a(Object aIdentity, com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ILcdModel aModel, ALcyProperties aProperties) {
    // The identity object must be an f, as returned by loadLeafInfo; anything else throws
    // ClassCastException.
    storeLeafInfo((f) aIdentity, aCodec, aModel, aProperties);
  }

  @Override
  protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, Object aSourceDescription) {
    // The source description must be a TLcdASTERIXDataSource; anything else throws
    // ClassCastException.
    storeSource(aCodec, aProperties, (TLcdASTERIXDataSource) aSourceDescription);
  }

  @Override
  protected Object fv(ILcdModel aModel) {
    return getSourceFromModel(aModel);
  }
}
