/*
 * Turns each model change into a ModelChangeTask and runs it on the view thread. Once the
 * controller has no view, it detaches itself from that model instead.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.view.lightspeed.ILspView;

class ModelListener implements ILcdModelListener {
  boolean enabled;
  final EditController controller;

  ModelListener(EditController controller) {
    this.controller = controller;
    enabled = true;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent changes) {
    ILcdModel model = changes.getModel();
    // Events without a model are ignored.
    if (model == null) {
      return;
    }

    // The task is created before the view is checked, but it is only run when a view exists.
    ModelChangeTask task = new ModelChangeTask(this, model, changes);
    ILspView view = controller.getViewContext().getView();
    if (view == null) {
      model.removeModelListener(this);
    } else {
      ((LightspeedViewImpl) DebugSupport.getAccessor().access(view)).runOnViewThread(task);
    }
  }
}
