package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.effects.ConstantShading2;

/**
 * All parsing comes from ShadingUnmarshaller. createObject defers to createConstant so that a
 * subclass can supply the result.
 */
public class ConstantUnmarshaller extends ShadingUnmarshaller {

  public ConstantUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected ConstantShading2 createConstant() {
    return new ConstantShading2();
  }

  @Override
  protected Object createObject() {
    return createConstant();
  }
}
