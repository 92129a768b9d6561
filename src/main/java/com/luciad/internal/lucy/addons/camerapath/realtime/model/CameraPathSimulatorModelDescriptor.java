/*
 * Model descriptor for camera path simulator track models, passing source, type and display names
 * to TLcdModelDescriptor unchanged.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.model;

import com.luciad.model.TLcdModelDescriptor;

public class CameraPathSimulatorModelDescriptor extends TLcdModelDescriptor {

  public CameraPathSimulatorModelDescriptor(String aSourceName, String aTypeName, String aDisplayName) {
    super(aSourceName, aTypeName, aDisplayName);
  }

}
