/*
 * Unmarshals a blinn shading element: ShadingUnmarshaller supplies the child-reading loop, and
 * this subclass only supplies the BlinnShading object that gets filled.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.effects.BlinnShading;

public class BlinnUnmarshaller extends ShadingUnmarshaller {

  public BlinnUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  /**
   * Protected factory that createObject delegates to, so overriding it changes the produced
   * object.
   */
  protected BlinnShading createBlinn() {
    return new BlinnShading();
  }

  @Override
  protected Object createObject() {
    return createBlinn();
  }
}
