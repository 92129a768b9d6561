/*
 * Extends the ASTERIX final-format encoder to accept only model lists. After a successful export
 * it points the list descriptor and each child's descriptor at a data source for the destination.
 * It then registers that source with the shared model-list memory, so the written file becomes
 * associated with the exported model.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXFinalModelEncoder;
import com.luciad.format.asterix.TLcdASTERIXModelListDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;

import java.io.IOException;

class TLcyASTERIXFinalModelEncoder extends TLcdASTERIXFinalModelEncoder {

  /**
   * Shared with other ASTERIX classes; receives the new source-to-model registration after each
   * export of a model list.
   */
  private final TLcyASTERIXModelListMemory modelListMemory;

  public TLcyASTERIXFinalModelEncoder(TLcyASTERIXModelListMemory aModelListMemory) {
    modelListMemory = aModelListMemory;
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    // Both checks must pass: a plain model the superclass could save is still refused here.
    return aModel instanceof TLcdModelList && super.canSave(aModel);
  }

  @Override
  public void export(ILcdModel aModel, String aDestinationName)
      throws IllegalArgumentException, IOException {
    // The superclass writes first; if it throws, no descriptor is changed and nothing is
    // registered.
    super.export(aModel, aDestinationName);

    // also update the source of the model and submodels
    if (aModel instanceof TLcdModelList) {
      TLcdASTERIXDataSource updatedSource = new TLcdASTERIXDataSource(aDestinationName);
      updateModelListSource((TLcdModelList) aModel, updatedSource);
      modelListMemory.registerSource(updatedSource, aModel);
    }
  }

  private void updateModelListSource(TLcdModelList aModelList,
                                     TLcdASTERIXDataSource aUpdatedSource) {
    // Only a list descriptor of the ASTERIX type is repointed; any other descriptor is left
    // unchanged.
    if (aModelList.getModelDescriptor() instanceof TLcdASTERIXModelListDescriptor) {
      ((TLcdASTERIXModelListDescriptor) aModelList.getModelDescriptor()).setDataSource(aUpdatedSource);
    }
    // Only direct children are visited, so a model list nested inside the list keeps its own list
    // descriptor's source.
    for (int i = 0; i < aModelList.getModelCount(); i++) {
      updateModelSource(aModelList.getModel(i), aUpdatedSource);
    }
  }

  private void updateModelSource(ILcdModel aModel, TLcdASTERIXDataSource aDestinationName) {
    if (aModel.getModelDescriptor() instanceof ALcdASTERIXModelDescriptor) {
      ((ALcdASTERIXModelDescriptor) aModel.getModelDescriptor()).setDataSource(aDestinationName);
    }
  }
}
