/*
 * Pane owner that forwards the pane's disposing event to the loader action, which applyContent
 * must set first through setAction.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.util.EventObject;

class AppPaneListener implements ILcyApplicationPaneOwner {
  private DAFIFLoaderAction action;


  @Override
  public void applicationPaneDisposing(EventObject aEvent) {
    action.disposePane();
  }

  public void setAction(DAFIFLoaderAction aAction) {
    action = aAction;
  }
}
