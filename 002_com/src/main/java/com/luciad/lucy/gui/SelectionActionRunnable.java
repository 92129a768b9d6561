package com.luciad.lucy.gui;

import java.awt.event.ActionEvent;

import com.luciad.gui.ILcdAction;

/**
 * Runs a stored action later by casting it to ILcdAction and calling actionPerformed with a new
 * ACTION_PERFORMED event that carries the stored source and an empty command.
 */
class SelectionActionRunnable
    implements Runnable {

  final Object action;
  final Object source;
  final ItemSelectionHandler handler;

  SelectionActionRunnable(ItemSelectionHandler handler, Object action, Object source) {
    this.handler = handler;
    this.action = action;
    this.source = source;
  }

  public void run() {
    ((ILcdAction) action).actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
  }
}
