/*
 * Calls restartEditing on the EditInteraction reached through the listener's owner field.
 */
package com.luciad.view.lightspeed.creation;

class ViewRefreshTask implements Runnable {
  final ViewPropertyListener owner;

  ViewRefreshTask(ViewPropertyListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.owner.restartEditing();
  }
}
