/*
 * Handles disposal of the PreviewAddOnAction's application pane. It detaches the customizer from
 * its object and drops the pane and customizer references, so isActive() reports false. It then
 * announces active going from true to false.
 */
package com.luciad.lucy.addons.previewer;

import java.util.EventObject;

/**
 * Resets the PreviewAddOnAction when its application pane is disposed.
 */
class ApplicationPaneListener implements com.luciad.lucy.gui.G {

  final PreviewAddOnAction owner;

  ApplicationPaneListener(PreviewAddOnAction aPreviewAddOnAction) {
    owner = aPreviewAddOnAction;
  }

  @Override
  public void applicationPaneDisposing(EventObject aEvent) {
    if (PreviewAddOnAction.sLogger.isTraceEnabled()) {
      PreviewAddOnAction.sLogger.trace("Received event " + aEvent);
    }
    if (owner.customizer != null) {
      owner.customizer.setObject(null);
    }
    owner.customizer = null;
    owner.applicationPane = null;
    // This fires after the fields are cleared, so a listener that queries isActive() already sees
    // false.
    owner.firePropertyChange(
        "active",
        Boolean.TRUE,
        Boolean.FALSE);
  }
}
