/*
 * Wraps another format so that listeners are added to the unfiltered model behind each
 * TLcdASTERIXFilteredModel instead of to the filtered model. The filter handed to the superclass
 * accepts exactly the models that c.cO rejects. An ab model gets listeners on each child only. Any
 * other model gets one on its unwrapped self, plus, when it is an A, one per child.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXFilteredModel;
import com.luciad.internal.lucy.format.as;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.Serializable;

/**
 * Format wrapper for a mutable {@code TLcdASTERIXFilteredModel}. Model listeners are attached to the unfiltered
 * models instead of to the {@code TLcdASTERIXFilteredModel} itself.
 */
class MutableFilteredModelFormatWrapper extends as {

  MutableFilteredModelFormatWrapper(com.luciad.lucy.format.b otherFormat,
                                    boolean removeInvalidTracks) {
    super(otherFormat, removeInvalidTracks,
          (ILcdFilter<ILcdModel> & Serializable) model -> !com.luciad.internal.lucy.addons.asterix.c.cO(model));
  }

  @Override
  protected void a(ILcdModel model, com.luciad.model.ILcdModelListener listener) {
    if (model instanceof com.luciad.model.ab) {
      // ab models are cast to o here, so an ab is expected to also be an o.
      attachListenersToModels((com.luciad.model.o) model, listener);
    } else {
      ILcdModel unwrappedModel = unwrapModel(model);
      unwrappedModel.addModelListener(b(unwrappedModel, listener));
      if (model instanceof com.luciad.model.A) {
        attachListenersToModels((com.luciad.model.o) model, listener);
      }
    }
  }

  private void attachListenersToModels(com.luciad.model.o model, com.luciad.model.ILcdModelListener listener) {
    for (int i = 0; i < model.aak(); i++) {
      // Each child's listener is wrapped by b with the container model, not the child, while the
      // listener is added to the child's unwrapped model.
      unwrapModel(model.dQ(i)).addModelListener(b((ILcdModel) model, listener));
    }
  }

  private ILcdModel unwrapModel(ILcdModel model) {
    if (model instanceof TLcdASTERIXFilteredModel) {
      // Only one level is unwrapped. Any model that is not a TLcdASTERIXFilteredModel is returned
      // as is.
      return (ILcdModel) ((TLcdASTERIXFilteredModel) model).getUnfilteredModel();
    } else {
      return model;
    }
  }
}
