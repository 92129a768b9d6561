/*
 * Creates a new EllipseReader for each namespace and shape format; EllipseReader.FACTORY holds one
 * shared instance.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.lucy.addons.drawing.format.DrawingShapeFormat;

class EllipseReaderFactory implements DecoderFactory {

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller createDecoder( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace, DrawingShapeFormat aShapeFormat ) {
    return new EllipseReader( aNamespace, aShapeFormat );
  }
}
