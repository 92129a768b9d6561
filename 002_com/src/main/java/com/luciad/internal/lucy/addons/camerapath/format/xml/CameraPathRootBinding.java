package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.schema.aA;
import com.luciad.format.xml.bind.schema.az;

public class CameraPathRootBinding {

  /**
   * Maps the camera path list element to the list binding; the decoder and encoder both register
   * it as their root.
   */
  public static final az ROOT_ELEMENT = new az(
      aA.f(CameraPathNames.MODEL_LIST_ELEMENT),
      CameraPathBindings.CAMERA_PATH_BINDING,
      null
  );

}
