/*
 * Unmarshals a lambert shading element through the ShadingUnmarshaller reading loop; this subclass
 * only decides that the filled object is a ConstantShading.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.effects.ConstantShading;

public class LambertUnmarshaller extends ShadingUnmarshaller {

  public LambertUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  /**
   * Protected factory that createObject delegates to, so overriding it changes the produced
   * object.
   */
  protected ConstantShading createLambert() {
    return new ConstantShading();
  }

  @Override
  protected Object createObject() {
    return createLambert();
  }
}
