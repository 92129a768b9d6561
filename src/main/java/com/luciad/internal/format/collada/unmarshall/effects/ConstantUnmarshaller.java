/*
 * Unmarshals a constant shading element through the ShadingUnmarshaller reading loop; this
 * subclass only decides that the filled object is a PlainShading.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.effects.PlainShading;

public class ConstantUnmarshaller extends ShadingUnmarshaller {

  public ConstantUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  /**
   * Protected factory that createObject delegates to, so overriding it changes the produced
   * object.
   */
  protected PlainShading createConstant() {
    return new PlainShading();
  }

  @Override
  protected Object createObject() {
    return createConstant();
  }
}
