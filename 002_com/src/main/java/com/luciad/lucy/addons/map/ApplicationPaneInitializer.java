/*
 * Runnable that hands a prepared ApplicationPane to a MapPaneController.
 * MapComponentPaneCodec.createObject runs it through TLcdAWTUtil.invokeAndWait, so the controller
 * gets the pane on the event dispatch thread.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.map.MapPaneController;
import com.luciad.lucy.gui.ApplicationPane;

class ApplicationPaneInitializer implements Runnable {

  final MapPaneController mapComponent;
  final ApplicationPane applicationPane;
  final MapComponentPaneCodec codec;

  ApplicationPaneInitializer(MapComponentPaneCodec codec, MapPaneController mapComponent, ApplicationPane paneObject) {
    this.codec = codec;
    this.mapComponent = mapComponent;
    applicationPane = paneObject;
  }

  public void run() {
    mapComponent.setApplicationPane(applicationPane);
  }
}
