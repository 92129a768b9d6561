package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.aD;
import com.luciad.format.xml.bind.schema.aI;
import com.luciad.format.xml.bind.schema.aK;
import com.luciad.format.xml.bind.schema.aq;
import com.luciad.format.xml.bind.schema.h;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;

import javax.xml.namespace.QName;

/**
 * Decoder binding for the geometry property.
 */
public class GeometryPropertyDecoder extends ElementDecoderBinding {
  /**
   * Binding failures are logged here instead of aborting schema configuration.
   */
  private static final com.luciad.util.logging.ILcdLogger logger3 = com.luciad.util.logging.TLcdLoggerFactory.getLogger(GeometryPropertyDecoder.class);

  private QName typeName2;
  private QName elementName;
  private ValueUnmarshaller geometryReaderFactory;

  public GeometryPropertyDecoder(QName aName, QName aTypeName, QName aPropertyType,
                                 QName aElementName, Class aPropertyClass,
                                 ValueUnmarshaller aGeometryReaderFactory, ShapeFormat aShapeFormat) {
    // aTypeName is declared as an extension of the common property base type.
    super(aTypeName, CoordinateNames.propertyBaseType, aPropertyClass,
          new PropertyValueHandler(), aShapeFormat);
    typeName2 = aPropertyType;
    elementName = aElementName;
    geometryReaderFactory = aGeometryReaderFactory;
  }

  @Override
  public void configureDecoder(aq aSchema) {
    super.configureDecoder(aSchema);

    // The object factory and the type reader are registered under the same element name and bound
    // class.
    aI elementDecoder = aSchema.bdH().bdM();
    aK typeDecoder = aSchema.bdG();
    aD elementQName = aD.a(elementName, null, null);

    elementDecoder.a(elementQName, getBoundClass(),
                     new ShapeObjectFactory(getGeometrySupplier()));
    // If the reader cannot be created the error is only logged, leaving the element with its
    // object factory but without a type reader.
    try {
      h readerFactory = geometryReaderFactory.createUnmarshaller(aSchema, getGeometrySupplier());
      typeDecoder.a(elementQName, getBoundClass(), readerFactory);
    } catch (Exception e) {
      logger3.error(e.getMessage(), e);
    }
  }
}
