/*
 * Wraps a Lucy format so that model listeners also reach the sub-models of ASTERIX models. It
 * filters out models for which c.bO is true. A TLcdModelList gets listeners only on its children.
 * Other models get one on their unwrapped model, and tree nodes get child listeners too.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.format.as;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.Serializable;

/**
 * Format wrapper that also listens to the sub-models of ASTERIX models.
 */
class TLcyASTERIXMutableFilteredModelFormatWrapper extends as {

  TLcyASTERIXMutableFilteredModelFormatWrapper(com.luciad.lucy.format.ALcyFormat aContext, boolean aRemoveLayer) {
    // The filter lambda is made Serializable through the intersection cast.
    super(aContext, aRemoveLayer, (ILcdFilter<ILcdModel> & Serializable) model -> !com.luciad.internal.lucy.addons.asterix.c.bO(model));
  }

  @Override
  protected void a(ILcdModel aModel, com.luciad.model.ILcdModelListener aModelListener) {
    // The list itself gets no listener here, only each child present now; children added later are
    // not covered by this loop.
    if (aModel instanceof com.luciad.model.TLcdModelList) {
      // Listen to each of the sub-models
      addChildListeners((com.luciad.model.o) aModel, aModelListener);
    } else {
      ILcdModel model = unwrapModel(aModel);
      model.addModelListener(b(model, aModelListener));
      if (aModel instanceof com.luciad.model.ILcdModelTreeNode) {
        addChildListeners((com.luciad.model.o) aModel, aModelListener);
      }
    }
  }

  private void addChildListeners(com.luciad.model.o aModelCollection, com.luciad.model.ILcdModelListener aModelListener) {
    for (int i = 0; i < aModelCollection.modelCount(); i++) {
      // Each child's listener is built with the container as its model, not the child.
      unwrapModel(aModelCollection.getModel(i)).addModelListener(b((ILcdModel) aModelCollection, aModelListener));
    }
  }

  private ILcdModel unwrapModel(ILcdModel aModel) {
    // An ab model is replaced by what its Ik() returns, so the listener is added to that object.
    return aModel instanceof com.luciad.format.asterix.ab ? (ILcdModel) ((com.luciad.format.asterix.ab) aModel).Ik() : aModel;
  }
}
