/*
 * Create controller that, after the base class starts or ends an interaction, fires an optional
 * action with the START_INTERACTION or TERMINATE_INTERACTION command. This lets one listener, such
 * as the curve type group, tell the two events apart.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.create.CreateController;
import com.luciad.view.lightspeed.controller.create.CreateControllerModel;

import java.awt.event.ActionEvent;

class InteractionNotifyingController extends CreateController {
  final ILcdAction startAction;
  final ILcdAction terminateAction;
  final TLcyLspDrawingToolBarFactory factory;

  InteractionNotifyingController(TLcyLspDrawingToolBarFactory factory, CreateControllerModel controllerModel, ILcdAction startAction, ILcdAction terminateAction) {
    super(controllerModel);
    this.factory = factory;
    this.startAction = startAction;
    this.terminateAction = terminateAction;
  }

  @Override
  protected void startInteractionImpl(ILspView view) {
    super.startInteractionImpl(view);
    // Either action may be null, because the factory passes null for suppliers that are not
    // composite curves; a disabled action is skipped.
    if (startAction != null && startAction.isEnabled()) {
      startAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, TLcyLspDrawingToolBarFactory.START_INTERACTION));
    }
  }

  @Override
  protected void terminateInteractionImpl(ILspView view) {
    // Notified after the base termination, in the same order as at start.
    super.terminateInteractionImpl(view);
    if (terminateAction != null && terminateAction.isEnabled()) {
      terminateAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, TLcyLspDrawingToolBarFactory.TERMINATE_INTERACTION));
    }
  }
}
