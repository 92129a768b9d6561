/*
 * Camera path painter whose outline, fill and selection each get a separate
 * CameraPathRealtimeStyle instance, so none of them share saved depth-function state.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.opengl;

import com.luciad.internal.lucy.addons.camerapath.opengl.CameraPathPainter;

class CameraPathRealtimePainter extends CameraPathPainter {

  public CameraPathRealtimePainter() {
    setOutlineStyle(new CameraPathRealtimeStyle());
    setFillStyle(new CameraPathRealtimeStyle());
    setSelectionStyle(new CameraPathRealtimeStyle());
  }
}
