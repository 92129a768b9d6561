package com.luciad.lucy.addons.vpf2;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Codec required to persist VPF models referenced from within the workspace.
 */
final class VPFModelCodec extends com.luciad.internal.lucy.workspace.e {

  private static final String SOURCE_NAME_KEY = "sourceName";

  private final SourceDescriptionCodec sourceDescriptionCodec;

  public VPFModelCodec(String aUID, ILcdFilter<ILcdModel> aModelFilter,
                       String aPrefix, VPFModelListMemory aModelListMemory) {
    super(aUID, aModelFilter, aPrefix, aModelListMemory);
    // This codec uses the same prefix as the base class, so source-name entries share one key
    // space.
    sourceDescriptionCodec = new SourceDescriptionCodec(aPrefix);
  }

  protected String sourceNameOf(ILcdModel aModel) {
    // This codec persists models through source descriptions, so it never identifies a model by
    // its source name.
    throw new RuntimeException("Method should not be called");
  }

  protected void writeSourceName(ALcyWorkspaceCodec aWSCodec,
                      ALcyProperties aPropertiesSFCT,
                      String aSourceDescription) {
    aPropertiesSFCT.putString(getPrefix() + SOURCE_NAME_KEY, aSourceDescription);
  }

  protected void writeSourceDescription(VPFModelListMemory.SourceDescription aIDInfo,
                      ALcyWorkspaceCodec aWSCodec,
                      ILcdModel aModel,
                      ALcyProperties aPropertiesSFCT) {
    sourceDescriptionCodec.writeSourceDescription(aWSCodec, aPropertiesSFCT, aIDInfo);
  }

  protected VPFModelListMemory.SourceDescription readSourceDescription(ALcyWorkspaceCodec aWSCodec,
                                              ALcyProperties aProperties) {
    return sourceDescriptionCodec.readSourceDescription(aWSCodec, aProperties);
  }

  protected String readSourceName(ALcyWorkspaceCodec aWSCodec,
                                              ALcyProperties aProperties) {
    return aProperties.getString(getPrefix() + SOURCE_NAME_KEY, null);
  }

  @Override
  protected Object b(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    return readSourceName(aWSCodec, aProperties);
  }

  @Override
  protected Object c(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    // The result may be null when the stored description is incomplete.
    return readSourceDescription(aWSCodec, aProperties);
  }

  @Override
  protected void a(Object aIDInfo, ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aPropertiesSFCT) {
    // The cast assumes the identification came from VPFModelListMemory.createSourceDescription.
    writeSourceDescription((VPFModelListMemory.SourceDescription) aIDInfo, aWSCodec, aModel, aPropertiesSFCT);
  }

  @Override
  protected void a(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, Object aSourceName) {
    writeSourceName(aWSCodec, aPropertiesSFCT, (String) aSourceName);
  }

  @Override
  protected Object eg(ILcdModel aModel) {
    // Any call here throws, because sourceNameOf always does.
    return sourceNameOf(aModel);
  }

}
