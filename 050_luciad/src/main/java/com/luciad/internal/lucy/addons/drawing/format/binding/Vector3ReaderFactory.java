/*
 * Creates a new Vector3Reader for each namespace and shape format; Vector3Reader.FACTORY holds one
 * shared instance.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.lucy.addons.drawing.format.DrawingShapeFormat;

class Vector3ReaderFactory implements DecoderFactory {

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller createDecoder( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace, DrawingShapeFormat aShapeFormat ) {
    return new Vector3Reader( aNamespace, aShapeFormat );
  }
}
