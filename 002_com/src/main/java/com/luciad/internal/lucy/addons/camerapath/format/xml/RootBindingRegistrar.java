/*
 * Passes the camera path root element declaration to the mapping object that both configurators
 * supply.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.schema.aB;

class RootBindingRegistrar {

  public static void configureRoot(aB aRootFilters) {
    registerRootElement(aRootFilters);
  }

  private static void registerRootElement(aB aRootFilters) {
    aRootFilters.b(CameraPathRootBinding.ROOT_ELEMENT);
  }
}
