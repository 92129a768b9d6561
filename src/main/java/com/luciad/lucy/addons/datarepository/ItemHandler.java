/*
 * Callback that receives model buffer change events.
 */
package com.luciad.lucy.addons.datarepository;

interface ItemHandler {
  public void handle(DataRepositoryModelBufferChangedEvent aEvent);
}
