/*
 * Posted by CancelAction.enableLater to set the action's enabled state on the event dispatch
 * thread.
 */
package com.luciad.lucy.gui.keys;

class SetEnabledTask implements Runnable {
  final boolean enabled;
  final CancelAction action;

  SetEnabledTask( CancelAction aCancelAction, boolean aEnable ) {
    this.action = aCancelAction;
    this.enabled = aEnable;
  }

  @SuppressWarnings( "deprecation" )
  public void run() {
    this.action.setEnabled( this.enabled );
  }
}
