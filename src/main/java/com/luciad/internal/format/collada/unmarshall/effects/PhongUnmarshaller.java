/*
 * Unmarshals a phong shading element through the ShadingUnmarshaller reading loop; this subclass
 * only decides that the filled object is a LambertShading.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.effects.LambertShading;

public class PhongUnmarshaller extends ShadingUnmarshaller {

  public PhongUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  /**
   * Protected factory that createObject delegates to, so overriding it changes the produced
   * object.
   */
  protected LambertShading createPhong() {
    return new LambertShading();
  }

  @Override
  protected Object createObject() {
    return createPhong();
  }
}
