/*
 * Saves ASTERIX model lists with the parent encoder and then repoints the saved models at the
 * written file. After the superclass export succeeds, a data source for the destination is set on
 * the list descriptor and on each child descriptor that is an ASTERIX model descriptor. Only then
 * is the listener told of the new source, so it always sees models that are already updated.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXFinalModelEncoder;
import com.luciad.format.asterix.TLcdASTERIXModelListDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelBase;
import com.luciad.model.TLcdModelList;

import java.io.IOException;

/**
 * This encoder saves ASTERIX model lists. After saving, the saved models get the
 * destination file as their data source and the listener is notified.
 */
class AsterixModelEncoder extends TLcdASTERIXFinalModelEncoder {

  private final AsterixModelListMemory listener;

  public AsterixModelEncoder(AsterixModelListMemory aListener) {
    listener = aListener;
  }

  public boolean canSave(ModelBase aModel) {
    // The instanceof test runs first, so models that are not lists are rejected without asking the
    // superclass.
    return aModel instanceof TLcdModelList && super.canSave((ILcdModel) aModel);
  }


  public void export(ModelBase aModel, String aDestination) throws IllegalArgumentException, IOException {
    super.export((ILcdModel) aModel, aDestination);

    // after saved models update data sources
    if (aModel instanceof TLcdModelList) {
      TLcdASTERIXDataSource dataSource = new TLcdASTERIXDataSource(aDestination);
      assignDataSourceToModels((TLcdModelList) aModel, dataSource);
      listener.dataSourceChanged(dataSource, aModel);
    }
  }

  private void assignDataSourceToModels(TLcdModelList aModel, TLcdASTERIXDataSource aDataSource) {
    if (aModel.getModelDescriptor() instanceof TLcdASTERIXModelListDescriptor) {
      ((TLcdASTERIXModelListDescriptor) aModel.getModelDescriptor()).setDataSource(aDataSource);
    }
    for (int i = 0; i < aModel.getModelCount(); i++) {
      // Each child is cast to ModelBase, and assignDataSource leaves any child whose descriptor is
      // not an ALcdASTERIXModelDescriptor unchanged.
      assignDataSource((ModelBase) aModel.getModel(i), aDataSource);
    }
  }

  private void assignDataSource(ModelBase aModel, TLcdASTERIXDataSource aDataSource) {
    if (aModel.getModelDescriptor() instanceof ALcdASTERIXModelDescriptor) {
      ((ALcdASTERIXModelDescriptor) aModel.getModelDescriptor()).setDataSource(aDataSource);
    }
  }

}
