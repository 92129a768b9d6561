/*
 * Creates a map through the add-on's back end on the thread that runs it; the action's mapType is
 * read at run time.
 */
package com.luciad.lucy.addons.lspmap;

class CreateMapTask implements Runnable {
  final CreateMapAction action;

  CreateMapTask(CreateMapAction action) {
    this.action = action;
  }

  @Override
  public void run() {
    action.addOn.getMapBackEnd().createMap(action.mapType);
  }
}
