/*
 * Sets up a schema-based XML decoder for the drawing objects. configureDecoder makes two calls on
 * the decoder's type unmarshaller provider: one pairs the SLD domain object schema type with
 * SldDomainObject, and one pairs the extruded-shape schema type with com.luciad.shape.b.L.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingElement;
import com.luciad.internal.lucy.addons.drawing.format.gml.ExtrudedShapeUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.StyledShapeUnmarshaller;

/**
 * Configures the decoding of SLD domain objects and extruded shapes.
 */
class SldDecoderLibrary implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary {

  final SldDomainObjectSupplier supplier;

  SldDecoderLibrary(SldDomainObjectSupplier aSupplier) {
    supplier = aSupplier;
  }

  @Override
  public void configureDecoder(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aDecoder) {
    com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider binderFactory = aDecoder.getTypeUnmarshallerProvider();
    // The styled-shape unmarshaller gets its Lucy environment from the supplier passed to the
    // constructor, and that field is read only when configureDecoder runs.
    binderFactory.a(SldDomainObjectSupplier.SCHEMA_TYPE, SldDomainObject.class, new StyledShapeUnmarshaller(aDecoder, supplier.lucyEnv));
    // The extruded-shape unmarshaller needs only the decoder, not the supplier.
    binderFactory.a(DrawingElement.EXTRUDED_SHAPE.getSchemaTypeName(), com.luciad.shape.b.L.class, new ExtrudedShapeUnmarshaller(aDecoder));
  }

}
