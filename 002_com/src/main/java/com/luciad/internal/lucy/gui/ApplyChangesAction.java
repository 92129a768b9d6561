/*
 * Action that first applies pending changes on its ChangeApplier and then passes the same event on
 * to the delegate. It forwards only when the delegate is non-null and enabled, so a missing or
 * disabled delegate still gets the changes applied.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.changes.ChangeApplier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ApplyChangesAction extends AbstractAction {

  final ChangeApplier target;
  final Action delegate;

  ApplyChangesAction(String name, ChangeApplier target,
                     Action delegate) {
    super(name);
    this.target = target;
    this.delegate = delegate;
  }

  public void actionPerformed(ActionEvent arg0) {
    target.applyChanges();
    if (delegate != null && delegate.isEnabled()) {
      delegate.actionPerformed(arg0);
    }
  }

}
