/*
 * Sets a shared one-element flag to true when the action fires; whoever created the array reads
 * the flag afterwards.
 */
package com.luciad.internal.lucy.auth;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
  final boolean[] cancelled;

  CancelAction( boolean[] aCancelled ) {
    cancelled = aCancelled;
  }

  @Override
  public void actionPerformed( ActionEvent aActionEvent ) {
    cancelled[0] = true;
  }
}
