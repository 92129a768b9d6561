package com.luciad.lucy.addons.geospatialpdf;

import com.luciad.internal.lucy.codec.D;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * Model decoder that delegates to another decoder.
 * Every decoded model is recorded, together with its source, in the model memory.
 */
class TLcyGeospatialPDFFormat$ModelListMemoryModelDecoder implements ILcdModelDecoder {

  private final ILcdModelDecoder decoder;
  private final D modelList;

  TLcyGeospatialPDFFormat$ModelListMemoryModelDecoder(ILcdModelDecoder aDecoder, D aModelList) {
    decoder = aDecoder;
    modelList = aModelList;
  }

  @Override
  public String getDisplayName() {
    return decoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    return decoder.canDecodeSource(aSource);
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    ILcdModel modelContext = decoder.decode(aSource);
    // Reached only when decode returned normally, so a failed decode reports nothing.
    modelList.g(aSource, modelContext);
    return modelContext;
  }

}
