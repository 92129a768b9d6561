/*
 * Callback that receives data repository node events.
 */
package com.luciad.lucy.addons.datarepository;

interface EventHandler {
  public void handle(DataRepositoryNodeEvent aEvent);
}
