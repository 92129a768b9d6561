/*
 * Saves VPF models through the generic model-list codec, keyed by a source name and a
 * SourceDescription identifier. Each base-class encode or decode hook forwards to a helper. The
 * source name is one prefixed "sourceName" string, and the identifier is written and read by a
 * SourceDescriptionCodec built with this codec's prefix. describeSource forwards to sourceNameOf,
 * which throws a RuntimeException for every model.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.workspace.ModelListCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Codec required to persist VPF models referenced from within the workspace.
 */
final class VPFModelCodec extends ModelListCodec<String, TLcdVPFModelDecoder, VPFModelListMemory.SourceDescription> {

  private static final String SOURCE_NAME_KEY = "sourceName";

  private final SourceDescriptionCodec sourceDescriptionCodec;

  public VPFModelCodec(String aUID, ILcdFilter<ILcdModel> aModelFilter,
                       String aPrefix, VPFModelListMemory aModelListMemory) {
    super(aUID, aModelFilter, aPrefix, aModelListMemory);
    // Built with the same prefix as this codec, so the identifier keys are that prefix followed by
    // sourceName, typeName and displayName.
    sourceDescriptionCodec = new SourceDescriptionCodec(aPrefix);
  }

  protected String sourceNameOf(ILcdModel aModel) {
    // Throws for any model; describeSource forwards here, so every call to it fails.
    throw new RuntimeException("Method should not be called");
  }

  protected void writeSourceName(ALcyWorkspaceCodec aWSCodec,
                      ALcyProperties aPropertiesSFCT,
                      String aSourceDescription) {
    // Written unchanged, whereas the SourceDescriptionCodec encodes its path through the workspace
    // codec.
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
    // Returns null when any of the three description keys is missing.
    return sourceDescriptionCodec.readSourceDescription(aWSCodec, aProperties);
  }

  protected String readSourceName(ALcyWorkspaceCodec aWSCodec,
                                              ALcyProperties aProperties) {
    // Returns null if the key is absent; the value is read back without any path decoding.
    return aProperties.getString(getPrefix() + SOURCE_NAME_KEY, null);
  }

  @Override
  protected String decodeSource(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    return readSourceName(aWSCodec, aProperties);
  }

  @Override
  protected VPFModelListMemory.SourceDescription decodeIdentifier(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    return readSourceDescription(aWSCodec, aProperties);
  }

  @Override
  protected void encodeIdentifier(VPFModelListMemory.SourceDescription aIDInfo, ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aPropertiesSFCT) {
    writeSourceDescription(aIDInfo, aWSCodec, aModel, aPropertiesSFCT);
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
