/*
 * Action listener tied to one map component: each action asks the CameraLinkManager to unlink that
 * map. CameraLinkManager attaches one to every overlay it creates.
 */
package com.luciad.internal.lucy.addons.cameralink;

import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnlinkListener implements ActionListener {

  final ILcyGenericMapComponent<?,?> mapComponent;
  final CameraLinkManager manager;

  UnlinkListener(CameraLinkManager aCameraLinkManager, ILcyGenericMapComponent<?,?> aMapComponent) {
    manager = aCameraLinkManager;
    mapComponent = aMapComponent;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    manager.unlink(mapComponent);
  }
}
