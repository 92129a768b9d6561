package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingElement;
import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingObjectMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.ExtrudedShapeMarshaller;

/**
 * Configures the encoding of {@link SldDomainObject}s (combinations of a geometry and a style) and extruded shapes,
 * each with its own marshaller.
 */
class SldEncoderLibrary implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary {

  @Override
  public void configureEncoder(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder aEncoder) {
    com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider binderFactory = aEncoder.getTypeMarshallerProvider();
    // Default supported objects.
    Class[] lSupportedObjects = new Class[]{SldDomainObject.class};
    // All supported classes share the domain object schema type, each with its own marshaller
    // instance.
    for (int i = 0; i < lSupportedObjects.length; i++) {
      Class lObjectClass = lSupportedObjects[i];
      binderFactory.a(DrawingElement.DOMAIN_OBJECT.getSchemaTypeName(), lObjectClass, new DrawingObjectMarshaller(aEncoder));
    }
    Class lExtrudedClass = com.luciad.shape.b.L.class;
    // Pairs with the extruded shape unmarshaller in SldDecoderLibrary.
    binderFactory.a(DrawingElement.EXTRUDED_SHAPE.getSchemaTypeName(), lExtrudedClass, new ExtrudedShapeMarshaller(aEncoder));
  }

}
