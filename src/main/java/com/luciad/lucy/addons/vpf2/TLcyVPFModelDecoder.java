package com.luciad.lucy.addons.vpf2;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * An extension of TLcdVPFModelDecoder that also registers each decoded VPF model
 * together with its source name in the model list memory.
 */
final class TLcyVPFModelDecoder extends TLcdVPFModelDecoder {

  private final VPFModelListMemory modelListMemory;

  public TLcyVPFModelDecoder(VPFModelListMemory aModelListMemory) {
    modelListMemory = aModelListMemory;
    // The memory keeps a back reference to this decoder so it can decode sources again when a
    // workspace is restored.
    modelListMemory.setModelDecoder(this);
  }

  /**
   * Registers the decoded model and its source name in the memory.
   */
  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Only non-null models are recorded, so a decode that yields nothing leaves the memory
    // unchanged.
    ILcdModel model = super.decode(aSourceName);
    if (model != null) {
      modelListMemory.registerSource(aSourceName, model);
    }
    return model;
  }

}
