/*
 * Declares the four XML schema types of the camera path format, each identified by a single
 * qualified name from CameraPathNames. Both configurators register one binding class against each
 * of these identifiers, for reading and for writing.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import javax.xml.namespace.QName;

public class CameraPathBindings {

  /**
   * Also serves as the type of the root element declared in CameraPathRootBinding, so decoding of
   * a whole file starts at this type.
   */
  public static final TLcdXMLSchemaType CAMERA_PATH_BINDING = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{CameraPathNames.MODEL_LIST_TYPE}, null),
      com.luciad.internal.format.gml32.xml.f.xkq
  );

  public static final TLcdXMLSchemaType VIEW_MODEL_BINDING = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{CameraPathNames.VIEW_MODEL_TYPE}, null),
      com.luciad.internal.format.gml32.xml.f.xkq
  );

  public static final TLcdXMLSchemaType VIEW_MODEL_PROPERTY_BINDING = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{CameraPathNames.VIEW_MODEL_PROPERTY_TYPE}, null),
      null
  );

  public static final TLcdXMLSchemaType VIEW_BINDING = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{CameraPathNames.VIEW_TYPE}, null),
      null
  );

}
