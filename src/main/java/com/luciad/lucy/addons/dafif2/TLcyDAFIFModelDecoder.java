/*
 * Extends the DAFIF model decoder so that each decode walks the resulting model tree, loads the
 * elements of every leaf model whose first element type is not in notLoadedDataTypes, and then
 * registers the model under its source in the shared DafifModelMemory.
 */
package com.luciad.lucy.addons.dafif2;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.dafif.TLcdDAFIFModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;

import java.io.IOException;
import java.util.Set;

/**
 * This decoder registers the decoded DAFIF models in a model registry.
 */
class TLcyDAFIFModelDecoder extends TLcdDAFIFModelDecoder {
  private final DafifModelMemory registry;
  private Set<TLcdDataType> notLoadedDataTypes;

  public TLcyDAFIFModelDecoder(final DafifModelMemory aRegistry, final ILcdInputStreamFactory aFactory, Set<TLcdDataType> notLoadedDataTypes) {
    registry = aRegistry;
    setInputStreamFactory(aFactory);
    registry.setDecoder(this);
    this.notLoadedDataTypes = notLoadedDataTypes;
  }

  @Override
  public ILcdModel decode(final String aSource) throws IOException {
    final ILcdModel model = super.decode(aSource);
    loadModelElements(model);
    registry.register(aSource, model);
    return model;
  }

  private void loadModelElements(ILcdModel aModel) {
    if (aModel instanceof ILcdModelContainer) {
      for (int i = 0; i < ((ILcdModelContainer)aModel).modelCount(); i++) {
        loadModelElements(((ILcdModelContainer)aModel).getModel(i));
      }
    } else {
      // Calling elements() makes the leaf load its data now; containers only recurse into their
      // children, and only the first element type of a leaf is checked.
      TLcdDataType type = ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().next();
      if (!notLoadedDataTypes.contains(type)) {
        // data types that are initially not loaded are skipped
        aModel.elements();
      }
    }
  }
}
