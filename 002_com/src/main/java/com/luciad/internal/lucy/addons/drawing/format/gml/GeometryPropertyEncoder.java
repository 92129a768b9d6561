/*
 * Sets up encoding of one geometry property. The superclass gets the shape property type and the
 * shared ShapeTypeMarshaller.shapeFactory. configureEncoder then passes a marshaller built by the
 * supplied MarshallerType, together with the bound class, to the type marshaller provider under a
 * type identifier made from the element name.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;

import javax.xml.namespace.QName;

/**
 * Encoder binding for the geometry property.
 */
public class GeometryPropertyEncoder extends ElementEncoderBinding {
  private static final com.luciad.util.logging.ILcdLogger logger4 = com.luciad.util.logging.TLcdLoggerFactory.getLogger(GeometryPropertyEncoder.class);

  private QName typeName3;
  private QName elementName2;
  private MarshallerType<?> geometryWriterFactory;

  public GeometryPropertyEncoder(QName aName, QName aTypeName, QName aPropertyType,
                                 QName aElementName, Class aPropertyClass,
                                 MarshallerType aGeometryWriterFactory) {
    super(aName, aTypeName, CoordinateNames.shapePropertyType,
          CoordinateNames.propertyBaseType, aPropertyClass,
          ShapeTypeMarshaller.shapeFactory);
    typeName3 = aPropertyType;
    elementName2 = aElementName;
    geometryWriterFactory = aGeometryWriterFactory;
  }

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aSchema) {
    super.configureEncoder(aSchema);

    TLcdXMLTypeMarshallerProvider elementEncoder = aSchema.getTypeMarshallerProvider();
    TLcdXMLSchemaTypeIdentifier elementQName = TLcdXMLSchemaTypeIdentifier.newInstance(elementName2, null, null);

    // An exception from creating or passing on the marshaller is logged and not rethrown, so the
    // element keeps only what the superclass set up.
    try {
      ILcdXMLTypeMarshaller writerFactory = geometryWriterFactory.createMarshaller(aSchema);
      elementEncoder.a(elementQName, getBoundClass(),
                       writerFactory);
    } catch (Exception e) {
      logger4.error(e.getMessage(), e);
    }
  }
}
