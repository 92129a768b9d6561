/*
 * Declares the global model list element, typed by CAMERA_PATH_BINDING. Its name matches the
 * element the encoder writes at the root of every file.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

public class CameraPathRootBinding {

  public static final TLcdXMLSchemaElement ROOT_ELEMENT = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CameraPathNames.MODEL_LIST_ELEMENT),
      CameraPathBindings.CAMERA_PATH_BINDING,
      null
  );

}
