package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeObjectFactoryProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.namespace.QName;

/**
 * This decoder library can be used to add support for new geometry types to the XML drawing format.
 *
 * Note: the most general constructor uses a lot of arguments to allow the highest flexibility.
 * To make this simpler, use one of the convenient constructors.
 */
public class ShapeDecoderLibrary<T> implements ILcdXMLSchemaBasedDecoderLibrary {

  /**
   * The logger is keyed on the library interface rather than this class, so errors appear under
   * that interface's logger name.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcdXMLSchemaBasedDecoderLibrary.class);

  private QName geometryType;
  private QName propertyType;
  private Class<T> geometryClass;
  private UnmarshallerFactory<T> unmarshallerFactory;
  private ALcyShapeSupplier shapeSupplier;

  /**
   * Creates a new decoder library for the shape type in the default drawing namespace.
   * The types corresponding to this shape type are derived from aShapeName ("...Type" and "...PropertyType").
   * @param aShapeName The name of the shape's xsd element.
   * @param aGeometryClass The Java class of geometries returned by the {@link ALcyShapeSupplier}.
   * @param aUnmarshallerClass A factory that can create {@link ILcdXMLTypeUnmarshaller}s for the shape type.
   * @param aShapeSupplier A shape supplier that can supply geometries of type aGeometryClass.
   */
  public ShapeDecoderLibrary(String aShapeName, Class<T> aGeometryClass, UnmarshallerFactory<T> aUnmarshallerClass, ALcyShapeSupplier aShapeSupplier) {
    // Delegates with the fixed drawing namespace, so a shape name "circle" gives types
    // "CircleType" and "CirclePropertyType" in that namespace.
    this("http://www.luciad.com/resources/drawing/1.0", aShapeName, aGeometryClass, aUnmarshallerClass, aShapeSupplier);
  }

  /**
   * Creates a new decoder library with elements in the given namespace.
   * @param aNamespace The namespace of the elements corresponding to the shape type.
   * @param aShapeName The name of the shape's xsd element.
   * @param aGeometryClass The Java class of geometries returned by the {@link ALcyShapeSupplier}.
   * @param aUnmarshallerClass A factory that can create {@link ILcdXMLTypeUnmarshaller}s for the shape type.
   * @param aShapeSupplier A shape supplier that can supply geometries of type aGeometryClass.
   */
  public ShapeDecoderLibrary(String aNamespace, String aShapeName, Class<T> aGeometryClass, UnmarshallerFactory<T> aUnmarshallerClass, ALcyShapeSupplier aShapeSupplier) {
    // The property type comes first and the geometry type second here, matching the parameter
    // order of the QName constructor below, not the order in the name.
    this(ShapeEncoderLibrary.createPropertyTypeName(aNamespace, aShapeName),
         ShapeEncoderLibrary.createTypeName(aNamespace, aShapeName),
         aGeometryClass,
         aUnmarshallerClass,
         aShapeSupplier);
  }

  /**
   * Creates a new decoder library with the given type names.
   * You probably want to use one of the other constructors in this class instead: they are easier to use.
   * @param aPropertyType The QName of the aGeometryElement's Property type, a.k.a., the Property type of the aGeometryType
   * @param aGeometryType The QName of the geometry's type
   * @param aGeometryClass The Java class of geometries returned by the {@link ALcyShapeSupplier}.
   * @param aUnmarshallerClass A factory that can create {@link ILcdXMLTypeUnmarshaller}s for the shape type.
   * @param aShapeSupplier A shape supplier that can supply geometries of type aGeometryClass.
   */
  public ShapeDecoderLibrary(QName aPropertyType,
                             QName aGeometryType,
                             Class<T> aGeometryClass,
                             UnmarshallerFactory<T> aUnmarshallerClass,
                             ALcyShapeSupplier aShapeSupplier) {
    this.geometryType = aGeometryType;
    this.propertyType = aPropertyType;
    this.geometryClass = aGeometryClass;
    this.unmarshallerFactory = aUnmarshallerClass;
    this.shapeSupplier = aShapeSupplier;
  }

  /**
   * Creates a new decoder library with the given elements and types, which must all be global.
   * @param aProperty The aGeometry's Property element
   * @param aPropertyType The Property element's type
   * @param aGeometry The aGeometry element type, declared in the schema
   * @param aGeometryType The type, declared in the schema, of the aGeometry element
   * @param aGeometryClass The Java class of geometries returned by the {@link ALcyShapeSupplier}.
   * @param aUnmarshallerClass A factory that can create {@link ILcdXMLTypeUnmarshaller}s for the shape type.
   * @param aShapeSupplier A shape supplier that can supply geometries of type aGeometryClass.
   */
  public ShapeDecoderLibrary(TLcdXMLSchemaElement aProperty,
                             TLcdXMLSchemaType aPropertyType,
                             TLcdXMLSchemaElement aGeometry,
                             TLcdXMLSchemaType aGeometryType,
                             Class<T> aGeometryClass,
                             UnmarshallerFactory<T> aUnmarshallerClass,
                             ALcyShapeSupplier aShapeSupplier) {

    // All four must be global because only their qualified names are kept and later looked up by
    // name; a local declaration has no such name.
    if (!aGeometry.getIdentifier().isGlobal() || !aGeometryType.getIdentifier().isGlobal() || !aProperty.getIdentifier().isGlobal() || !aPropertyType.getIdentifier().isGlobal()) {
      throw new IllegalArgumentException("All elements and types should be global.");
    }

    // Only the type names are kept; the element arguments are checked above but not stored, since
    // decoding is registered by type alone.
    this.geometryType = aGeometryType.getIdentifier().getTypeName();
    this.propertyType = aPropertyType.getIdentifier().getTypeName();
    this.geometryClass = aGeometryClass;
    this.unmarshallerFactory = aUnmarshallerClass;
    this.shapeSupplier = aShapeSupplier;
  }

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aUnmarshallerContext) {
    // Decoding is set up purely by registering factories and unmarshallers for the two types on
    // this decoder.
    registerTypes(aUnmarshallerContext);
  }

  private void registerTypes(TLcdXMLSchemaBasedDecoder aDecoder) {
    // Object factories live on the decoder's mapping, while unmarshallers live on the decoder
    // itself, so both providers must be fetched.
    TLcdXMLTypeObjectFactoryProvider objectFactoryProvider = aDecoder.getMapping().getTypeObjectFactoryProvider();
    TLcdXMLTypeUnmarshallerProvider typeUnmarshallerProvider = aDecoder.getTypeUnmarshallerProvider();
    // register the object factory and unmarshaller for the geometry type itself
    TLcdXMLSchemaTypeIdentifier geometryTypeId = TLcdXMLSchemaTypeIdentifier.newInstance(geometryType, null, null);
    // The factory for the geometry type is registered before the try, so it stays in place even if
    // creating the unmarshaller fails.
    objectFactoryProvider.registerTypeObjectFactory(geometryTypeId, geometryClass, new ShapeObjectFactory(shapeSupplier));
    try {
      // A failure here skips the rest of the block, so neither the geometry unmarshaller nor
      // anything for the property type gets registered.
      ILcdXMLTypeUnmarshaller<T> unmarshaller = unmarshallerFactory.createUnmarshaller(aDecoder, shapeSupplier);
      typeUnmarshallerProvider.registerTypeUnmarshaller(geometryTypeId, geometryClass, unmarshaller);

      // the property type wraps the geometry and delegates to the geometry unmarshaller
      TLcdXMLSchemaTypeIdentifier propertyTypeId = TLcdXMLSchemaTypeIdentifier.newInstance(propertyType, null, null);
      // The property type maps to the same Java class as the geometry, because the wrapper yields
      // the inner geometry rather than an object of its own.
      objectFactoryProvider.registerTypeObjectFactory(propertyTypeId, geometryClass, new ShapeObjectFactory(shapeSupplier));
      // The wrapper unmarshaller reuses the geometry unmarshaller created above, so both types
      // decode to the same kind of object.
      typeUnmarshallerProvider.registerTypeUnmarshaller(propertyTypeId, geometryClass, new GeometryUnmarshaller(unmarshaller, aDecoder));

    } catch (Exception ex) {
      // Exceptions are logged and swallowed, so configureDecoder never fails; the library then
      // just leaves some types unregistered.
      LOGGER.error(ex.getMessage(), ex);
    }
  }

  public Class<T> getGeometryClass() {
    return this.geometryClass;
  }

  public ALcyShapeSupplier getGeometrySupplier() {
    return shapeSupplier;
  }
}
