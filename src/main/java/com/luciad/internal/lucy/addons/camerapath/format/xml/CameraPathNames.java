/*
 * Qualified names of the camera path format, all in one namespace. Changing any string changes the
 * XML that is written and read, so files saved earlier would no longer decode.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import javax.xml.namespace.QName;

public class CameraPathNames {
  public static final String NAMESPACE = "http://www.luciad.com/resources/camerapath/1.0";
  /**
   * Root element name, used both by the encoder's writeModel and by CameraPathRootBinding.
   */
  public static final QName MODEL_LIST_ELEMENT = new QName(NAMESPACE, "CameraPathModelListList");
  public static final QName MODEL_LIST_TYPE = new QName(NAMESPACE, "CameraPathModelListListType");
  public static final QName VIEW_MODEL_PROPERTY_TYPE = new QName(NAMESPACE, "CameraViewModelPropertyType");
  public static final QName VIEW_MODEL_TYPE = new QName(NAMESPACE, "CameraViewModelType");
  public static final QName VIEW_TYPE = new QName(NAMESPACE, "CameraViewType");
}
