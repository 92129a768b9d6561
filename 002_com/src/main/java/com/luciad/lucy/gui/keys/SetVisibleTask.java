/*
 * Posted by CancelAction.showLater to write the action's "Visible" property on the event dispatch
 * thread.
 */
package com.luciad.lucy.gui.keys;

class SetVisibleTask implements Runnable {
  final boolean visible;
  final CancelAction action;

  SetVisibleTask( CancelAction aCancelAction, boolean aVisible ) {
    this.action = aCancelAction;
    this.visible = aVisible;
  }

  @SuppressWarnings( "deprecation" )
  public void run() {
    this.action.putValue( "Visible", this.visible );
  }
}
