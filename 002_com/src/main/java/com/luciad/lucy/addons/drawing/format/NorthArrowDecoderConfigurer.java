/*
 * Configures an XML decoder to turn two schema elements into north arrow PointWrapper objects. It
 * registers an object factory and two unmarshallers, all backed by the NorthArrowFormat passed to
 * the constructor. NorthArrowFormat.createXMLSchemaBasedDecoderLibrary creates one configurer per
 * call.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.UnmarshallerRegistry;
import com.luciad.format.xml.bind.schema.XMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.DelegatingUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.GmlSchemas;
import com.luciad.internal.lucy.addons.drawing.format.gml.ShapeFormatUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.ShapeObjectFactory;
import com.luciad.internal.lucy.addons.drawing.shape.PointWrapper;

class NorthArrowDecoderConfigurer implements ILcdXMLSchemaBasedDecoderLibrary {

  final NorthArrowFormat northArrowFormat;

  NorthArrowDecoderConfigurer(NorthArrowFormat aNorthArrowFormat) {
    northArrowFormat = aNorthArrowFormat;
  }

  @Override
  public void configureDecoder(XMLSchemaBasedDecoder aAlcyDecoder) {
    UnmarshallerRegistry objectMapping = aAlcyDecoder.getUnmarshallerRegistry();

    // The object factory is registered in the type mapping, which is a separate registry from the
    // unmarshallers below, and it creates shapes through the north arrow format.
    aAlcyDecoder.getTypeMapping()
      .getObjectFactoryRegistry()
      .registerObjectFactory(GmlSchemas.ELEMENT_SCHEMA_03.getElementName(),
         PointWrapper.class,
         new ShapeObjectFactory(northArrowFormat));
    // The ELEMENT_SCHEMA_16 element is unmarshalled by delegating back into the same decoder.
    objectMapping
      .registerUnmarshaller(GmlSchemas.ELEMENT_SCHEMA_16.getElementName(),
         PointWrapper.class,
         new DelegatingUnmarshaller(PointWrapper.class, aAlcyDecoder));
    // The ELEMENT_SCHEMA_03 element is read by the shape-format unmarshaller tied to this north
    // arrow format.
    objectMapping
      .registerUnmarshaller(GmlSchemas.ELEMENT_SCHEMA_03.getElementName(),
         PointWrapper.class,
         new ShapeFormatUnmarshaller(aAlcyDecoder, northArrowFormat));

  }
}
