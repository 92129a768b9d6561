/*
 * Record of one camera link: the map component, the CameraLinker driving it and the link name.
 * CameraLinkManager stores these records and finds them by map identity.
 */
package com.luciad.internal.lucy.addons.cameralink;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.link.CameraLinker;

public class CameraLink<T extends ILcyGenericMapComponent<?,?>> {

  private T mapComponent;
  private CameraLinker linker;
  private String name;

  public CameraLink(T aMapComponent, CameraLinker aLinker, String aName) {
    mapComponent = aMapComponent;
    linker = aLinker;
    name = aName;
  }

  public T getMapComponent() {
    return mapComponent;
  }

  public CameraLinker getLinker() {
    return linker;
  }

  public String getName() {
    return name;
  }
}
