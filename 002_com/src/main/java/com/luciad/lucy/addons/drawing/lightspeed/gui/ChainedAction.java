/*
 * Wraps one action so that, after it runs, a second action also runs with the same event, but only
 * if that second action is enabled at that moment.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.gui.DelegatingAction;
import com.luciad.gui.ILcdAction;

import java.awt.event.ActionEvent;

class ChainedAction extends DelegatingAction {
  final ILcdAction triggeredAction;
  final TLcyLspDrawingToolBarFactory factory;

  ChainedAction(TLcyLspDrawingToolBarFactory factory, ILcdAction action, ILcdAction nextAction) {
    super(action);
    this.factory = factory;
    triggeredAction = nextAction;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    if (triggeredAction.isEnabled()) {
      triggeredAction.actionPerformed(e);
    }
  }
}
