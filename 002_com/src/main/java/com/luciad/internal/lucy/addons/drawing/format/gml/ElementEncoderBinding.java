package com.luciad.internal.lucy.addons.drawing.format.gml;

import java.util.ArrayList;

import javax.xml.namespace.QName;

import com.luciad.format.xml.bind.m;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.util.bl;

/**
 * Encoding side of an element binding: declares the bound class and registers the supporting
 * marshallers on to the appropriate tables of the schema.
 */
public class ElementEncoderBinding<T> implements ILcdXMLSchemaBasedEncoderLibrary {
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ILcdXMLSchemaBasedEncoderLibrary.class);

  private QName elementName;
  private QName typeName;
  private QName propertyName;
  private QName propertyTypeName;

  private Class<T> boundClass;
  private MarshallerType<T> encoderFactory;

  /**
   * Constructor using a fixed XML model namespace.
   * @param aLocalPart XML element name
   * @param aBoundClass bound java class
   * @param aEncoderFactory encoder to generate
   */
  public ElementEncoderBinding(String aLocalPart, Class<T> aBoundClass, MarshallerType<T> aEncoderFactory) {
    // Uses the same fixed namespace as the decoder, so encoder and decoder derive matching names
    // for one local part.
    this("http://www.luciad.com/resources/drawing/1.0", aLocalPart, aBoundClass, aEncoderFactory);
  }

  /**
   * Standard constructor.
   * @param aUri XML model namespace
   * @param aLocalPart XML element name.
   * @param aBoundClass bound java class
   * @param aEncoderFactory encoder to generate
   */
  public ElementEncoderBinding(String aUri, String aLocalPart, Class<T> aBoundClass, MarshallerType<T> aEncoderFactory) {
    // For local part "line", the property name is "lineProperty" and the element name is "line".
    // Both type names append a suffix to bl.ZQ of the local part.
    this(propertyName(aUri, aLocalPart), propertyTypeName(aUri, aLocalPart), elementName(aUri,
                                                                                         aLocalPart),
         typeName(aUri, aLocalPart),
         aBoundClass, aEncoderFactory);
  }

  /**
   * Custom constructor. Full control over XML element and type names.
   * @param aPropertyName child element name
   * @param aPropertyTypeName child element type
   * @param aElementName XML element name
   * @param aTypeName XML element type
   * @param aBoundClass bound java class
   * @param aEncoderFactory encoder to generate
   */
  public ElementEncoderBinding(QName aPropertyName, QName aPropertyTypeName, QName aElementName, QName aTypeName,
                               Class<T> aBoundClass, MarshallerType<T> aEncoderFactory) {
    super();
    elementName = aElementName;
    typeName = aTypeName;
    propertyName = aPropertyName;
    propertyTypeName = aPropertyTypeName;
    boundClass = aBoundClass;
    encoderFactory = aEncoderFactory;
  }

  /**
   * Declarative constructor. Requires all definitions passed in to be global.
   * @param aPropertyElement child element definition
   * @param aPropertyType child element type definition
   * @param aElement XML element definition
   * @param aType XML element type definition
   * @param aBoundClass bound java class
   * @param aEncoderFactory encoder to generate
   */
  public ElementEncoderBinding(TLcdXMLSchemaElement aPropertyElement, TLcdXMLSchemaType aPropertyType, TLcdXMLSchemaElement aElement, TLcdXMLSchemaType aType,
                              Class<T> aBoundClass, MarshallerType<T> aEncoderFactory) {
    super();
    // Any single failed check rejects the binding before a field is set. Element names come from
    // the element definitions, and type names from the type definitions.
    if (!aElement.bdO().bdR() || !aType.getIdentifier().bdR() || !aPropertyElement.bdO().bdR() ||
        !aPropertyType.getIdentifier().bdR()) {
      throw new IllegalArgumentException("All elements and types should be global.");
    }
    elementName = aElement.bdO().bdE();
    typeName = aType.getIdentifier().bdZ();
    propertyName = aPropertyElement.bdO().bdE();
    propertyTypeName = aPropertyType.getIdentifier().bdZ();
    boundClass = aBoundClass;
    encoderFactory = aEncoderFactory;
  }

  public void configureEncoder(TLcdXMLSchemaBasedEncoder aContext) {
    // This order is kept: the bound class is declared on the model before any marshaller is
    // registered.
    declareTypes(aContext.getMapping().bdt());
    // declare attribute & element
    registerEncoder(aContext);
  }

  /**
   * Second step. Creates the encoders.
   * @param aContext The schema context reference.
   */
  private void registerEncoder(TLcdXMLSchemaBasedEncoder aContext) {

    aContext.getMapping().bdM();

    TLcdXMLTypeMarshallerProvider registry = aContext.getTypeMarshallerProvider();

    // register supporting factories
    TLcdXMLSchemaTypeIdentifier typedPropertyElement =
      TLcdXMLSchemaTypeIdentifier.newInstance(propertyTypeName, null, null);
    // This is registered under the property type outside the try, so the wrapper marshaller exists
    // even if the content marshaller cannot be created. It writes a propertyName element and looks
    // up its content under elementName.
    registry.a(typedPropertyElement,
               boundClass, new TypedElementMarshaller(aContext, propertyName,
                                                      elementName));

    // register marshallers
    TLcdXMLSchemaTypeIdentifier element = TLcdXMLSchemaTypeIdentifier.newInstance(typeName, null, null);
    try {
      ILcdXMLTypeMarshaller encoder = encoderFactory.createMarshaller(aContext);
      registry.a(element, boundClass, encoder);
    } catch (Exception e) {
      // A failure is only logged, and the type name is then left without a marshaller.
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * First step. Declares the bound class.
   * @param aModel The schema model reference.
   */
  public void declareTypes(m aModel) {

    // The model receives a one-element list holding only the bound class.
    ArrayList list = new ArrayList();

    list.add(boundClass);

    aModel.ae(list);
  }

  public Class getBoundClass() {
    return boundClass;
  }

  /**
   * For name "line", gives bl.ZQ("line") followed by "PropertyType", in the given namespace.
   */
  static QName propertyTypeName(String uri, String name) {
    return new QName(uri, bl.ZQ(name) + "PropertyType");
  }

  static QName propertyName(String uri, String name) {
    return new QName(uri, name + "Property");
  }

  static QName elementName(String uri, String name) {
    return new QName(uri, name);
  }

  /**
   * For name "line", gives bl.ZQ("line") followed by "Type", in the given namespace.
   */
  static QName typeName(String uri, String name) {
    return new QName(uri, bl.ZQ(name) + "Type");
  }
}
