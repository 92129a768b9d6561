package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.namespace.QName;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.aI;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;

/**
 * Decoding side of an element binding: registers the object factories and unmarshallers for the
 * element and property types on the appropriate tables of the schema.
 */
public class ElementDecoderBinding<T> implements ILcdXMLSchemaBasedDecoderLibrary {
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ILcdXMLSchemaBasedDecoderLibrary.class);
  private QName typeName;
  private QName propertyTypeName;

  private Class<T> boundClass;
  private ValueUnmarshaller<T> decoderFactory;
  private ShapeFormat geometrySupplier;

  /**
   * Constructor with a fixed xml model namespace.
   * @param aLocalPart local element name.
   * @param aBoundClass bound java class.
   * @param aDecoderFactory decoder to generate.
   * @param aGeometrySupplier shape factory.
   */
  public ElementDecoderBinding(String aLocalPart, Class<T> aBoundClass, ValueUnmarshaller<T> aDecoderFactory,
                               ShapeFormat aGeometrySupplier) {
    // Binds in the fixed drawing namespace, so these names match the ones the encoder derives from
    // the same local part.
    this("http://www.luciad.com/resources/drawing/1.0", aLocalPart, aBoundClass, aDecoderFactory,
         aGeometrySupplier);
  }

  /**
   * Standard constructor.
   * @param aUri model URI
   * @param aLocalPart XML element name.
   * @param aBoundClass bound java class.
   * @param aDecoderFactory decoder to generate.
   * @param aGeometrySupplier shape factory.
   */
  public ElementDecoderBinding(String aUri, String aLocalPart, Class<T> aBoundClass,
                               ValueUnmarshaller<T> aDecoderFactory, ShapeFormat aGeometrySupplier) {
    // Names come from the encoder's static helpers, so both sides agree. The property type name
    // comes first, matching the parameter order of the next constructor.
    this(ElementEncoderBinding.propertyTypeName(aUri, aLocalPart),
         ElementEncoderBinding.typeName(aUri, aLocalPart), aBoundClass,
         aDecoderFactory, aGeometrySupplier);
  }

  /**
   * Fully non-conventional constructor. Full control over XML element and type names.
   * @param aPropertyTypeName attribute type
   * @param aTypeName element type
   * @param aBoundClass bound java class
   * @param aDecoderFactory decoder to generate.
   * @param aGeometrySupplier shape factory.
   */
  public ElementDecoderBinding(QName aPropertyTypeName, QName aTypeName, Class<T> aBoundClass,
                              ValueUnmarshaller<T> aDecoderFactory, ShapeFormat aGeometrySupplier) {
    super();
    typeName = aTypeName;
    propertyTypeName = aPropertyTypeName;
    boundClass = aBoundClass;
    decoderFactory = aDecoderFactory;
    geometrySupplier = aGeometrySupplier;
  }

  /**
   * Declarative constructor. Initializes with schema definitions.
   * Requires all definitions passed in to be global.
   * @param aPropertyElement object attribute element definition.
   * @param aPropertyType object attribute type definition.
   * @param aElement element definition.
   * @param aType type definition.
   * @param aBoundClass bound java class.
   * @param aDecoderFactory decoder to generate.
   * @param aGeometrySupplier shape factory.
   */
  public ElementDecoderBinding(TLcdXMLSchemaElement aPropertyElement, TLcdXMLSchemaType aPropertyType, TLcdXMLSchemaElement aElement,
                              TLcdXMLSchemaType aType, Class<T> aBoundClass,
                              ValueUnmarshaller<T> aDecoderFactory,
                              ShapeFormat aGeometrySupplier) {
    super();
    // Any single failed check rejects the binding before a field is set. The two names are then
    // taken from the type definitions, not from the elements.
    if (!aElement.bdO().bdR() || !aType.getIdentifier().bdR() || !aPropertyElement.bdO().bdR() ||
        !aPropertyType.getIdentifier().bdR()) {
      throw new IllegalArgumentException("All elements and types should be global.");
    }
    typeName = aType.getIdentifier().bdZ();
    propertyTypeName = aPropertyType.getIdentifier().bdZ();
    boundClass = aBoundClass;
    decoderFactory = aDecoderFactory;
    geometrySupplier = aGeometrySupplier;
  }

  public void configureDecoder(TLcdXMLSchemaBasedDecoder aSchema) {
    registerDecoder(aSchema);
  }

  /**
   * Registers the object factories and unmarshallers for the type and the property type.
   * @param aSchema Schema to be configured.
   */
  private void registerDecoder(TLcdXMLSchemaBasedDecoder aSchema) {
    // register supporting factories
    aI factory = aSchema.getMapping().bdM();

    // allocate registry
    TLcdXMLTypeUnmarshallerProvider registry = aSchema.getTypeUnmarshallerProvider();

    // register object factories
    TLcdXMLSchemaTypeIdentifier element = TLcdXMLSchemaTypeIdentifier.newInstance(typeName, null, null);
    // The element's object factory is registered before the try, so it stays in place even if
    // creating the unmarshaller fails.
    factory.a(element, boundClass, new ShapeObjectFactory(geometrySupplier));
    try {
      // register unmarshaller
      ILcdXMLTypeUnmarshaller unmarshaller = decoderFactory.createUnmarshaller(aSchema, geometrySupplier);
      registry.a(element, boundClass, unmarshaller);

      TLcdXMLSchemaTypeIdentifier propertyElement =
        TLcdXMLSchemaTypeIdentifier.newInstance(propertyTypeName, null, null);
      factory.a(propertyElement, boundClass, new ShapeObjectFactory(geometrySupplier));
      // The property element reuses the same unmarshaller through a DelegatingUnmarshaller. That
      // wrapper steps into the nested element before handing the content on.
      registry.a(propertyElement, boundClass,
                 new DelegatingUnmarshaller(unmarshaller, aSchema));

    } catch (Exception e) {
      // A failure is only logged. The element then keeps its factory but has no unmarshaller, and
      // the property element gets neither.
      logger.error(e.getMessage(), e);
    }
  }

  public Class<T> getBoundClass() {
    return boundClass;
  }

  public ShapeFormat getGeometrySupplier() {
    return geometrySupplier;
  }
}
