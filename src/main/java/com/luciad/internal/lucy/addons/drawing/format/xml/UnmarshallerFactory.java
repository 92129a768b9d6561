/*
 * Builds an XML type unmarshaller for a decoder and passes it the shape supplier held by the
 * decoder library.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;

public interface UnmarshallerFactory<T> {

  public ILcdXMLTypeUnmarshaller<T> createUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier );
}
