/*
 * Sets up decoding of one geometry property. After the inherited setup, configureDecoder builds a
 * type identifier from the element name. It passes that identifier, the bound class and a
 * ShapeObjectFactory to the object returned by the mapping's bdM(). It then passes the same
 * identifier and class, with an unmarshaller built by the supplied ValueUnmarshaller, to the type
 * unmarshaller provider. Both the factory and the unmarshaller get the superclass's geometry
 * supplier.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.aI;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;

import javax.xml.namespace.QName;

/**
 * Decoder binding for the geometry property.
 */
public class GeometryPropertyDecoder extends ElementDecoderBinding {
  private static final com.luciad.util.logging.ILcdLogger logger3 = com.luciad.util.logging.TLcdLoggerFactory.getLogger(GeometryPropertyDecoder.class);

  private QName typeName2;
  private QName elementName;
  private ValueUnmarshaller geometryReaderFactory;

  public GeometryPropertyDecoder(QName aName, QName aTypeName, QName aPropertyType,
                                 QName aElementName, Class aPropertyClass,
                                 ValueUnmarshaller aGeometryReaderFactory, ShapeFormat aShapeFormat) {
    // The superclass receives the type name, the shared property base type, the property class, a
    // fresh PropertyValueHandler and the shape format; the element name and the reader factory are
    // kept for configureDecoder.
    super(aTypeName, CoordinateNames.propertyBaseType, aPropertyClass,
          new PropertyValueHandler(), aShapeFormat);
    typeName2 = aPropertyType;
    elementName = aElementName;
    geometryReaderFactory = aGeometryReaderFactory;
  }

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aSchema) {
    super.configureDecoder(aSchema);

    aI elementDecoder = aSchema.getMapping().bdM();
    TLcdXMLTypeUnmarshallerProvider typeDecoder = aSchema.getTypeUnmarshallerProvider();
    TLcdXMLSchemaTypeIdentifier elementQName = TLcdXMLSchemaTypeIdentifier.newInstance(elementName, null, null);

    elementDecoder.a(elementQName, getBoundClass(),
                     new ShapeObjectFactory(getGeometrySupplier()));
    // Any exception here is logged and swallowed, so the ShapeObjectFactory passed on above stays
    // in place while no unmarshaller is handed to the provider.
    try {
      ILcdXMLTypeUnmarshaller readerFactory = geometryReaderFactory.createUnmarshaller(aSchema, getGeometrySupplier());
      typeDecoder.a(elementQName, getBoundClass(), readerFactory);
    } catch (Exception e) {
      logger3.error(e.getMessage(), e);
    }
  }
}
