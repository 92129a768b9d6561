package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.TLcdXMLJavaClassResolver;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
 * This encoder library can be used to add support for new geometry types to the XML drawing format.
 * Note that the shape supplier must be able to supply objects of the same class as the aGeometryClass
 * defined here. See {@link ShapeDecoderLibrary} for the decoding part.
 *
 * Note: the most general constructor uses a lot of arguments to allow the highest flexibility.
 * To make this simpler, use one of the convenient constructors.
 */
public class ShapeEncoderLibrary<T> implements ILcdXMLSchemaBasedEncoderLibrary {

  /**
   * The logger is keyed on the library interface rather than this class.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcdXMLSchemaBasedEncoderLibrary.class);

  private QName geometryElement;
  private QName geometryType;

  private QName propertyElement;
  private QName propertyType;

  private Class<T> geometryClass;
  private MarshallerFactory<T> marshallerFactory;

  /**
   * Creates a new encoder library for the shape type in the default drawing namespace.
   * The elements corresponding to this shape type are aShapeName and aShapeName + "Property".
   * @param aShapeName the name of the shape's xsd element
   * @param aGeometryClass the Java class of geometries returned by the {@link ALcyShapeSupplier} (must be the same as the decoder library's!)
   * @param aMarshallerClass the factory to create the {@link ILcdXMLTypeMarshaller}
   */
  public ShapeEncoderLibrary(String aShapeName, Class<T> aGeometryClass, MarshallerFactory<T> aMarshallerClass) {
    // Uses the fixed drawing namespace; for "circle" the elements are "circle" and
    // "circleProperty", with types "CircleType" and "CirclePropertyType".
    this("http://www.luciad.com/resources/drawing/1.0", aShapeName, aGeometryClass, aMarshallerClass);
  }

  /**
   * Creates a new encoder library with elements in the given namespace.
   * @param aNamespace The namespace of the elements corresponding to the shape type
   * @param aShapeName The name of the shape's xsd element
   * @param aGeometryClass the Java class of geometries returned by the {@link ALcyShapeSupplier} (must be the same as the decoder library's!)
   * @param aMarshallerClass the factory to create the {@link ILcdXMLTypeMarshaller}
   */
  public ShapeEncoderLibrary(String aNamespace, String aShapeName, Class<T> aGeometryClass, MarshallerFactory<T> aMarshallerClass) {
    // Element names keep aShapeName as given, while type names capitalize its first character, so
    // the two naming schemes differ on purpose.
    this(createPropertyName(aNamespace, aShapeName), createPropertyTypeName(aNamespace, aShapeName),
         createElementName(aNamespace, aShapeName), createTypeName(aNamespace, aShapeName),
         aGeometryClass,
         aMarshallerClass);
  }

  /**
   * Creates a new encoder library with the given element and type names.
   * You probably want to use one of the other constructors in this class instead: they are easier to use.
   * @param aProperty the aGeometry's Property element name
   * @param aPropertyType the Property element's type
   * @param aGeometry the aGeometry element name, declared in the schema
   * @param aGeometryType the type, declared in the schema, of the aGeometry element
   * @param aGeometryClass the Java class of geometries returned by the {@link ALcyShapeSupplier} (must be the same as the decoder library's!)
   * @param aMarshallerClass the factory to create the {@link ILcdXMLTypeMarshaller}
   */
  public ShapeEncoderLibrary(QName aProperty, QName aPropertyType, QName aGeometry, QName aGeometryType,
                             Class<T> aGeometryClass,
                             MarshallerFactory<T> aMarshallerClass) {
    this.geometryElement = aGeometry;
    this.geometryType = aGeometryType;
    this.propertyElement = aProperty;
    this.propertyType = aPropertyType;
    this.geometryClass = aGeometryClass;
    this.marshallerFactory = aMarshallerClass;
  }

  /**
   * Creates a new encoder library with the given elements and types, which must all be global.
   * @param aProperty the aGeometry's Property element
   * @param aPropertyType the Property element's type
   * @param aGeometry the aGeometry element type, declared in the schema
   * @param aGeometryType the type, declared in the schema, of the aGeometry element
   * @param aGeometryClass the Java class of geometries returned by the {@link ALcyShapeSupplier} (must be the same as the decoder library's!)
   * @param aMarshallerClass the factory to create the {@link ILcdXMLTypeMarshaller}
   */
  public ShapeEncoderLibrary(TLcdXMLSchemaElement aProperty, TLcdXMLSchemaType aPropertyType, TLcdXMLSchemaElement aGeometry, TLcdXMLSchemaType aGeometryType,
                             Class<T> aGeometryClass,
                             MarshallerFactory<T> aMarshallerClass) {
    // Each must be global so it has a qualified name that can be stored and resolved later.
    if (!aGeometry.getIdentifier().isGlobal() || !aGeometryType.getIdentifier().isGlobal() || !aProperty.getIdentifier().isGlobal() || !aPropertyType.getIdentifier().isGlobal()) {
      throw new IllegalArgumentException("All elements and types should be global.");
    }
    this.geometryElement = aGeometry.getIdentifier().getElementName();
    this.geometryType = aGeometryType.getIdentifier().getTypeName();
    this.propertyElement = aProperty.getIdentifier().getElementName();
    this.propertyType = aPropertyType.getIdentifier().getTypeName();
    this.geometryClass = aGeometryClass;
    this.marshallerFactory = aMarshallerClass;
  }

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aMarshallerContext) {
    // The Java class is registered with the class resolver before the marshallers, so the encoder
    // can map geometries of this class to these types.
    registerJavaClasses(aMarshallerContext.getMapping().getJavaClassResolver());
    registerTypeMarshallers(aMarshallerContext);
  }

  private void registerTypeMarshallers(TLcdXMLSchemaBasedEncoder aMarshallerContext) {
    aMarshallerContext.getMapping().getTypeObjectFactoryProvider();
    // The property marshaller is registered outside the try, so it exists even if the geometry
    // marshaller fails to build; it then looks up a marshaller for the geometry element that may
    // be absent.
    TLcdXMLTypeMarshallerProvider typeMarshallerProvider = aMarshallerContext.getTypeMarshallerProvider();

    // encode property on an element that wraps the geometry:
    TLcdXMLSchemaTypeIdentifier propertyTypeId = TLcdXMLSchemaTypeIdentifier.newInstance(propertyType, null, null);
    // The property type is written as a propertyElement wrapper around a geometryElement child,
    // with the child encoded through the encoder's own marshaller lookup.
    typeMarshallerProvider.registerTypeMarshaller(propertyTypeId, geometryClass, new ElementMarshaller(aMarshallerContext, propertyElement, geometryElement));

    // encode the shape itself:
    TLcdXMLSchemaTypeIdentifier geometryTypeId = TLcdXMLSchemaTypeIdentifier.newInstance(geometryType, null, null);
    try {
      ILcdXMLTypeMarshaller<T> marshaller = marshallerFactory.createMarshaller(aMarshallerContext);
      typeMarshallerProvider.registerTypeMarshaller(geometryTypeId, geometryClass, marshaller);
    } catch (Exception ex) {
      // Exceptions are logged and swallowed, so configureEncoder always completes, leaving the
      // geometry type without a marshaller.
      LOGGER.error(ex.getMessage(), ex);
    }
  }

  public void registerJavaClasses(TLcdXMLJavaClassResolver aJavaClassResolver) {
    // The priority list holds a single class, so only geometryClass gains priority through this
    // call.
    ArrayList class_list = new ArrayList<>();
    class_list.add(geometryClass);
    aJavaClassResolver.registerClassPriorityList(class_list);
  }

  public Class getGeometryClass() {
    return this.geometryClass;
  }

  static QName createPropertyTypeName(String aNamespace, String aShapeName) {
    // The shape name is capitalized before the suffix: "circle" becomes "CirclePropertyType".
    return new QName(aNamespace, TLcdStringUtil.capitalizeFirstCharacter(aShapeName) + "PropertyType");
  }

  static QName createPropertyName(String aNamespace, String aShapeName) {
    // No capitalization here: "circle" becomes the element "circleProperty".
    return new QName(aNamespace, aShapeName + "Property");
  }

  static QName createElementName(String aNamespace, String aShapeName) {
    return new QName(aNamespace, aShapeName);
  }

  static QName createTypeName(String aNamespace, String aShapeName) {
    // "circle" becomes "CircleType"; this must match the type name the decoder registers.
    return new QName(aNamespace, TLcdStringUtil.capitalizeFirstCharacter(aShapeName) + "Type");
  }
}
