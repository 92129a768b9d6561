/*
 * Event that CameraLinkManager sends to each CameraLinkListener, with type ADD_LINK or REMOVE_LINK
 * and the map concerned. REMOVE_LINK events carry a null name, so listeners must not rely on it.
 */
package com.luciad.internal.lucy.addons.cameralink;

import com.luciad.lucy.map.ILcyGenericMapComponent;

public class CameraLinkEvent {

  private CameraLinkEventType type;
  private String name;
  private ILcyGenericMapComponent<?,?> mapComponent;

  public CameraLinkEvent(CameraLinkEventType aType, String aName, ILcyGenericMapComponent<?,?> aMapComponent) {
    type = aType;
    name = aName;
    mapComponent = aMapComponent;
  }

  public CameraLinkEventType getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public ILcyGenericMapComponent<?,?> getMapComponent() {
    return mapComponent;
  }
}
