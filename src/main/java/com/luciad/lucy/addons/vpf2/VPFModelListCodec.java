/*
 * Saves top-level VPF models by the source name taken from each model's descriptor. Writing stores
 * that name as a prefixed "sourceName" string. Reading returns it unchanged, or null when the key
 * is absent. The base-class hooks decodeSource, encodeSource and describeSource forward to these
 * helpers, while the filter and the shared VPFModelListMemory go straight to the base class.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.workspace.TopLevelModelCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Codec required to persist VPF models referenced from within the workspace.
 */
final class VPFModelListCodec extends TopLevelModelCodec<String, TLcdVPFModelDecoder> {

  private static final String SOURCE_NAME_KEY = "sourceName";

  public VPFModelListCodec(String aUID, String aPrefix,
                                       ILcdFilter<ILcdModel> aModelFilter,
                                       VPFModelListMemory aModelListMemory) {
    super(aUID, aPrefix, aModelFilter, aModelListMemory);
  }

  protected void writeSourceName(ALcyWorkspaceCodec aWSCodec,
                               ALcyProperties aPropertiesSFCT,
                               String aSourceDescription) {
    // Stored as is, with no path encoding through the workspace codec.
    aPropertiesSFCT.putString(getPrefix() + SOURCE_NAME_KEY, aSourceDescription);
  }

  protected String sourceNameOf(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    // Whatever the descriptor reports is what gets saved, including null.
    return modelDescriptor.getSourceName();
  }

  protected String readSourceName(ALcyWorkspaceCodec aWSCodec,
                                              ALcyProperties aProperties) {
    return aProperties.getString(getPrefix() + SOURCE_NAME_KEY, null);
  }

  @Override
  protected String decodeSource(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    return readSourceName(aWSCodec, aProperties);
  }

  @Override
  protected void encodeSource(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, String aSourceName) {
    writeSourceName(aWSCodec, aPropertiesSFCT, aSourceName);
  }

  @Override
  protected String describeSource(ILcdModel aModel) {
    return sourceNameOf(aModel);
  }

}
