/*
 * Keeps the decoder and per-model identifiers that the workspace codecs need to restore VPF
 * models. Loading a source decodes it again with the decoder from getModelDecoder.
 * TLcyVPFModelDecoder hands itself to setModelDecoder when it is built, and it registers each
 * model it decodes back into this memory. Child identifiers are SourceDescriptions built from the
 * model descriptor and the given source name.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.workspace.ModelListMemory;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDescriptor;

import java.io.IOException;

/**
 * Storage for the information required to restore VPF models in
 * workspaces.
 */
final class VPFModelListMemory extends ModelListMemory<String, TLcdVPFModelDecoder, VPFModelListMemory.SourceDescription> {

  protected VPFModelListMemory(TLcyWorkspaceManager aWorkspaceManager) {
    super(aWorkspaceManager);
  }

  @Override
  protected ILcdModel loadModel(String aSource) throws IOException {
    // Goes through decodeModel, so a load uses the same decoder instance as normal decoding.
    return decodeModel(aSource);
  }

  @Override
  protected SourceDescription computeChildIdentifier(ILcdModel aModel, ILcdModelContainer aContainer, int aModelInContainerIndex, SourceDescription aParentIdentification, String aSourceName) {
    // Container, index and parent identifier are passed on but not used; only the model's
    // descriptor and the source name shape the result.
    return createSourceDescription(aModel, aContainer, aModelInContainerIndex, aParentIdentification, aSourceName);
  }

  protected ILcdModel decodeModel(String aSourceName) throws IOException {
    TLcdVPFModelDecoder decoder = getModelDecoder();
    return decoder.decode(aSourceName);
  }

  /**
   * Returns the source description of a VPF model.
   */
  protected SourceDescription createSourceDescription(ILcdModel aSubModel,
                                                      ILcdModelContainer aModelContainer,
                                                      int aModelInContainerIndex,
                                                      SourceDescription aParentIdentificationOrNull,
                                                      String aSourceName) {
    ILcdModelDescriptor modelDescriptor = aSubModel.getModelDescriptor();

    // Only an exact "VPF" type name passes; any other, for example "SHP", throws
    // IllegalArgumentException instead of producing an identifier.
    if ("VPF".equals(modelDescriptor.getTypeName())) {
      return new SourceDescription(aSourceName, modelDescriptor.getTypeName(), modelDescriptor.getDisplayName());
    } else {
      throw new IllegalArgumentException(
          "This model list memory can only handle VPF models");
    }
  }
  
  /**
   * Value identifier of a VPF model. equals and hashCode compare all three fields and accept
   * nulls, so two descriptions built from equal strings count as the same key.
   */
  static final class SourceDescription {
    public final String source;
    public final String typeName;
    public final String displayName;

    SourceDescription(String aSource, String aTypeName, String aDisplayName) {
      source = aSource;
      typeName = aTypeName;
      displayName = aDisplayName;
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;

      SourceDescription that = (SourceDescription) aO;

      // Two null fields count as equal; null against non-null does not.
      if (source != null ? !source.equals(that.source) : that.source != null) return false;
      if (typeName != null ? !typeName.equals(that.typeName) : that.typeName != null) return false;
      return displayName != null ? displayName.equals(that.displayName) : that.displayName == null;
    }

    @Override
    public int hashCode() {
      // Combines the fields with the usual multiplier 31, and each null field adds 0; for example,
      // all three null gives 0.
      int result = source != null ? source.hashCode() : 0;
      result = 31 * result + (typeName != null ? typeName.hashCode() : 0);
      result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
      return result;
    }
  }
}
