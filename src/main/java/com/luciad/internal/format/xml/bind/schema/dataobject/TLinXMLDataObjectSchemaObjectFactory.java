package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.bind.schema.SchemaCatalogResolver;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParser;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParserProvider;
import com.sun.xml.xsom.XSType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Object factory for data objects. It contains the {@link AttributeCodec codecs} for the attributes and the
 * {@link ParticleCodec term codecs} for the elements. This factory can create instances of a data
 * object.
 * Using the termToPropertyMapping the element names can be mapped to properties.
 */
@SuppressWarnings({"URLInStringConstant", "unchecked", "UnusedDeclaration"})
public class TLinXMLDataObjectSchemaObjectFactory<T extends ILcdDataObject> implements ILcdXMLObjectFactory<T> {

  // Identifies the schema type this factory encodes and decodes; its type name or first element
  // name picks the namespace to parse.
  private final TLcdXMLSchemaTypeIdentifier schemaTypeIdentifier;
  private final TLcdDataType type;
  private final TLcdXMLSchemaBasedMapping mapping;
  // Set once during initialization; stays null when the data type has no super type and the schema
  // type is not simple.
  private TLinXMLDataObjectSchemaObjectFactory<T> baseFactory;
  // When true, the base type's attributes and element codecs are not inherited and only the
  // restricted terms count.
  private boolean restrictionType;
  private DataObjectTypeCodec codecRoot;

  private boolean initialized;

  public TLinXMLDataObjectSchemaObjectFactory(TLcdXMLSchemaTypeIdentifier aTypeId, TLcdXMLSchemaBasedMapping aSchemaMapping, TLcdDataType aType) {
    schemaTypeIdentifier = aTypeId;
    mapping = aSchemaMapping;
    type = aType;
  }

  /**
   * Returns the {@link TLcdXMLSchemaBasedMapping} in which the factory is registered.
   *
   * @return the {@link TLcdXMLSchemaBasedMapping}
   */
  public TLcdXMLSchemaBasedMapping getMapping() {
    return mapping;
  }

  /**
   * Returns the {@link TLcdXMLSchemaTypeIdentifier} identifying the schema type of this factory.
   *
   * @return the {@link TLcdXMLSchemaTypeIdentifier}
   */
  public TLcdXMLSchemaTypeIdentifier getSchemaTypeIdentifier() {
    return schemaTypeIdentifier;
  }

  public TLcdDataType getType() {
    return type;
  }

  /**
   * The mapping from the attribute and term names to properties.
   *
   * @return The list of properties.
   */
  public List<TLcdDataProperty> getTermToPropertyMapping() {
    // A null codecRoot means initialization has not run yet; initialize before reading
    // restrictionType or codecRoot.
    if (codecRoot == null) {
      ensureInitialized();
    }
    // Restriction types rebuild their property list from the base factory's codecs, because the
    // restricted terms reuse the base elements with possibly different types.
    return restrictionType ?
           collectProperties(codecRoot) :
           codecRoot.listProperties(getType());
  }

  /**
   * Collect all properties for the type of the codec.
   * In case the codec is a restriction type we dont use the properties of the base class.
   *
   * @param aTypeCodec The type codec
   *
   * @return The full list of properties.
   */
  private List<TLcdDataProperty> collectProperties(DataObjectTypeCodec aTypeCodec) {
    List<TLcdDataProperty> result = new ArrayList<>();

    // Attributes and simple content come from the base factory, since a restriction keeps the base
    // type's attributes.
    for (AttributeCodec attribute : baseFactory.getAttributeCodecs()) {
      attribute.collectProperty(result);
    }

    SimpleTypeCodec simpleTypeCodec = baseFactory.getSimpleTypeCodec();

    if (simpleTypeCodec != null) {
      result.add(simpleTypeCodec.getProperty());
    }

    //We have to combine the terms from the parent class with the ones of the restricted type.
    //These are the same elements only the types may differ.
    List<ParticleCodec> termCodecs = baseFactory.getElementCodecs();

    // Both lists follow schema order, so a single forward index pairs each restricted term with
    // the next base term that accepts it. If a restricted term matches no remaining base term, the
    // index runs past the list and get throws.
    int i = 0;
    for (ParticleCodec myTerm : aTypeCodec.getChildElements()) {
      while (!termCodecs.get(i).matchProperties(myTerm, mapping.getSchemaSet(), result)) {
        i++;
      }
    }
    return result;
  }

  private List<AttributeCodec> getAttributeCodecs() {
    // anyType is the root of the hierarchy and contributes no attributes, which ends the recursion
    // up the base chain.
    if (XSD.Type.anyType.getIdentifier().equals(schemaTypeIdentifier)) {
      return new ArrayList<>();
    }

    ensureInitialized();

    // We don't use the attributes of the base element in case of a restriction.
    List<AttributeCodec> attributes = !restrictionType && baseFactory != null ? baseFactory.getAttributeCodecs() : new ArrayList<>();
    attributes.addAll(codecRoot.getAttributeCodecs());
    return attributes;
  }

  private SimpleTypeCodec getSimpleTypeCodec() {
    if (XSD.Type.anyType.getIdentifier().equals(schemaTypeIdentifier)) {
      return null;
    }
    ensureInitialized();
    if (codecRoot.getSimpleTypeCodec() != null) {
      return codecRoot.getSimpleTypeCodec();
    }
    // Simple content may be declared on any ancestor; the nearest declaration wins.
    return baseFactory == null ? null : baseFactory.getSimpleTypeCodec();
  }

  private List<ParticleCodec> getElementCodecs() {
    if (XSD.Type.anyType.getIdentifier().equals(schemaTypeIdentifier)) {
      return new ArrayList<>();
    }

    ensureInitialized();

    // We don't use the elements of the base element in case of a restriction.
    List<ParticleCodec> result = !restrictionType && baseFactory != null ? baseFactory.getElementCodecs() : new ArrayList<>();
    result.addAll(codecRoot.getChildElements());
    return result;
  }

  public TLcdDataProperty getProperty(QName aName) {
    ensureInitialized();
    // Only this type's own attributes are checked here; inherited attributes are found through the
    // recursion into baseFactory below.
    for (AttributeCodec codec : codecRoot.getAttributeCodecs()) {
      if (codec.getName().equals(aName)) {
        return codec.getProperty();
      }
    }
    for (ParticleCodec codec : getElementCodecs()) {
      if (codec instanceof ElementTermCodec) {
        ElementTermCodec elementCodec = (ElementTermCodec) codec;
        // The match holds if aName is the declared element or any element in its substitution
        // group.
        if (getMapping().getSchemaSet().isSubstitutableBy(elementCodec.getSchemaElement().getIdentifier().getElementName(), aName)) {
          return elementCodec.getProperty();
        }
      }
    }
    // If nothing matches, the lookup walks the base chain. A factory without a base throws a
    // NullPointerException when the name is not found.
    return baseFactory.getProperty(aName);
  }

  public TLcdDataType getType(QName aName) {
    ensureInitialized();
    for (AttributeCodec codec : codecRoot.getAttributeCodecs()) {
      if (codec.getName().equals(aName)) {
        return codec.getProperty().getType();
      }
    }
    for (ParticleCodec codec : getElementCodecs()) {
      if (codec instanceof ElementTermCodec) {
        ElementTermCodec elementCodec = (ElementTermCodec) codec;
        if (elementCodec.getSchemaElement().getIdentifier().getElementName().equals(aName)) {
          // An exact match returns the codec's own type. A substituting element gets the data type
          // of its own global element's schema type.
          return elementCodec.getElementType();
        } else if (getMapping().getSchemaSet().isSubstitutableBy(elementCodec.getSchemaElement().getIdentifier().getElementName(), aName)) {
          TLcdXMLSchemaTypeIdentifier typeId = getMapping().getSchemaSet().getGlobalElement(aName).getType().getIdentifier();
          return TypeMappingLookup.findType(elementCodec.getElementType().getDataModel(), typeId);
        }
      }
    }
    return baseFactory.getType(aName);
  }

  public TLcdXMLSchemaTypeIdentifier getContentSchemaTypeIdentifier() {
    ensureInitialized();
    if (getSimpleTypeCodec() != null) {
      return getSimpleTypeCodec().getSchemaTypeIdentifier();
    }
    return baseFactory.getContentSchemaTypeIdentifier();
  }

  public TLcdDataProperty getContentProperty() {
    ensureInitialized();
    if (getSimpleTypeCodec() != null) {
      return getSimpleTypeCodec().getProperty();
    }
    return baseFactory.getContentProperty();
  }

  public TLcdXMLSchemaTypeIdentifier getSchemaTypeIdentifier(QName aName) {
    for (AttributeCodec codec : getAttributeCodecs()) {
      if (codec.getName().equals(aName)) {
        return codec.getTypeIdentifier();
      }
    }
    for (ParticleCodec codec : getElementCodecs()) {
      if (codec instanceof ElementTermCodec) {
        ElementTermCodec elementCodec = (ElementTermCodec) codec;
        if (elementCodec.getSchemaElement().getIdentifier().getElementName().equals(aName)) {
          return elementCodec.getSchemaElement().getType().getIdentifier();
        } else if (getMapping().getSchemaSet().isSubstitutableBy(elementCodec.getSchemaElement().getIdentifier().getElementName(), aName)) {
          return getMapping().getSchemaSet().getGlobalElement(aName).getType().getIdentifier();
        }
      } else if (codec instanceof WildcardCodec) {
        // A wildcard accepts any global element; aName must be a known global element, or the
        // dereference fails.
        return getMapping().getSchemaSet().getGlobalElement(aName).getType().getIdentifier();
      }
    }
    return null;
  }

  @Override
  public T createObject(ILcdXMLDocumentContext aContext) {
    return createObject(aContext, getType());
  }

  public T createObject(ILcdXMLDocumentContext aContext, TLcdDataType aType) {
    ensureInitialized();
    // Creation is always delegated up the chain, with the requested concrete type passed along
    // unchanged.
    return baseFactory.createObject(aContext, aType);
  }

  @Override
  public T resolveObject(T aObject, ILcdXMLDocumentContext aContext) {
    ensureInitialized();
    // Base chain absent: the object is returned as is.
    return baseFactory == null ? aObject : baseFactory.resolveObject(aObject, aContext);
  }

  @Override
  public String toString() {
    return "TLcdXMLSchemaObjectFactory for [" + schemaTypeIdentifier + " ," + type + "]";
  }

  // Synchronized so concurrent callers do not parse the schema twice. The flag is set only after
  // initialize succeeds, so a failure is retried on the next call.
  private synchronized void ensureInitialized() {
    if (!initialized) {
      initialize();
      initialized = true;
    }
  }

  private void initialize() {
    String namespace;
    // If the type has an id then we use the target namespace.
    if (schemaTypeIdentifier.getTypeName() != null) {
      namespace = schemaTypeIdentifier.getTypeName().getNamespaceURI();
    } else {
      // Otherwise we use the name of an element as namespace. An element exists.
      namespace = schemaTypeIdentifier.getElementNames()[0].getNamespaceURI();
    }

    // Models annotated with TLinXMLAddToSchemaPoolAnnotation have their parsed schemas shared in
    // the pool.
    boolean addToSchemaPool = type.getDataModel().getAnnotation(TLinXMLAddToSchemaPoolAnnotation.class) != null;
    try {
      TLinXMLXSOMSchemaParserProvider provider = TLinXMLXSOMSchemaParserProvider.getInstance(mapping, addToSchemaPool);
      SchemaCatalogResolver entityResolver = new SchemaCatalogResolver(mapping);
      provider.run(namespace, null, null, entityResolver, this::initializeFromParser);
    } catch (IOException e) {
      // Schema read failures surface as unchecked exceptions, because every accessor triggers lazy
      // initialization.
      throw new RuntimeException(e);
    }
  }

  private void initializeFromParser(TLinXMLXSOMSchemaParser aSchemaParser) {
    XSType xsType = aSchemaParser.getXSType(schemaTypeIdentifier);
    restrictionType = TLinXMLSchemaParticleUtil.isRestrictionType(xsType);
    XmlCodecBuilder codecFactory = new XmlCodecBuilder(aSchemaParser, MappingBinding.ofMapping(mapping));
    codecRoot = codecFactory.createTypeCodec(schemaTypeIdentifier, xsType);

    // A simple schema type mapped to a non-primitive data object holds its value through a
    // property inherited from the super type, so it chains to the anyType factory.
    if (xsType.isSimpleType() && !type.isPrimitive()) {
      // simple content and there is no type yet, so it must come from a super type.
      baseFactory = (TLinXMLDataObjectSchemaObjectFactory<T>) mapping.getTypeObjectFactoryProvider().getTypeObjectFactory(XSD.Type.anyType.getIdentifier(),
                                                                                                                           type.getSuperType().getInstanceClass(),
                                                                                                                           true);
      // Cleared because the base factory is the anyType factory, not a restricted base type.
      restrictionType = false;
    } else if (type.getSuperType() != null) {
      // If the property does not exists but a supertype exists then we try to find it in the super type.
      TLcdXMLSchemaTypeIdentifier baseTypeId = TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(schemaTypeIdentifier, xsType);
      baseFactory = (TLinXMLDataObjectSchemaObjectFactory<T>) mapping.getTypeObjectFactoryProvider().getTypeObjectFactory(baseTypeId,
                                                                                                                           type.getSuperType().getInstanceClass(),
                                                                                                                           true);
    }

    if (!type.isPrimitive()) {
      // Must come after baseFactory is set, since getTermToPropertyMapping reads baseFactory for
      // restriction types.
      codecRoot.bindProperties(getTermToPropertyMapping(), type);
    }
  }

  /**
   * Registers a {@link TLinXMLDataObjectSchemaObjectFactory} for a type that forms its own data type because of an expanded choice
   * like the GML 3.
   * Each choice will have its own data type. The property of the parent is an invisible property i.e. this factory contains the properties.
   *
   * @param aType           The data type for the object factory.
   * @param aTypeId         The type id.
   * @param aMapping        The mapping in which the object factory is registered.
   */
  public static void registerTypeObjectFactoryForTypeWithExpandedChoice(TLcdDataType aType, TLcdXMLSchemaTypeIdentifier aTypeId, TLcdXMLSchemaBasedMapping aMapping) {
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(aTypeId, aType.getInstanceClass(),
                                                                      new TLinXMLDataObjectSchemaObjectFactory(aTypeId, aMapping, aType) {
                                                                        @Override
                                                                        public List<TLcdDataProperty> getTermToPropertyMapping() {
                                                                          return new ArrayList<>(aType.getDeclaredProperties());
                                                                        }

                                                                        // Bridges the raw signature to the typed resolveObject.
                                                                        @Override
                                                                        public Object resolveObject(Object o, ILcdXMLDocumentContext context) {
                                                                          return super.resolveObject((ILcdDataObject) o, context);
                                                                        }
                                                                      });
  }

  /**
   * Returns the object factory for the given type identifier.
   *
   * @param aMapping The mapping in which to look for an object factory.
   * @param aTypeId  The type ID of the object factory.
   *
   * @return The first object factory found that can create an instance of the given type.
   */
  public static TLinXMLDataObjectSchemaObjectFactory<?> getObjectFactory(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaTypeIdentifier aTypeId) {
    // Returns the first registered factory of this class, in the provider's class order.
    for (Class<?> clazz : aMapping.getTypeObjectFactoryProvider().getTypeClasses(aTypeId)) {
      ILcdXMLObjectFactory<?> factory = aMapping.getTypeObjectFactoryProvider().getTypeObjectFactory(aTypeId, clazz);
      if (factory instanceof TLinXMLDataObjectSchemaObjectFactory) {
        return (TLinXMLDataObjectSchemaObjectFactory<?>) factory;
      }
    }
    return null;
  }

  /**
   * Returns the object factory for the given data type.
   *
   * @param aMapping The mapping in which to look for an object factory.
   * @param aType    The type for which we require the object factory.
   *
   * @return The object factory found for the given data type or <code>null</code> if it is not found.
   */
  public static TLinXMLDataObjectSchemaObjectFactory<?> getObjectFactory(TLcdXMLSchemaBasedMapping aMapping, TLcdDataType aType) {
    for (TLcdXMLSchemaTypeIdentifier typeId : aMapping.getTypeObjectFactoryProvider().getTypeIdentifiers(aType.getInstanceClass())) {
      ILcdXMLObjectFactory<?> factory = aMapping.getTypeObjectFactoryProvider().getTypeObjectFactory(typeId, aType.getInstanceClass());
      if (factory instanceof TLinXMLDataObjectSchemaObjectFactory) {
        TLinXMLDataObjectSchemaObjectFactory<?> result = (TLinXMLDataObjectSchemaObjectFactory<?>) factory;
        // Several types can share one instance class, so the data type itself must match.
        if (aType.equals(result.getType())) {
          return result;
        }
      }
    }
    return null;
  }

  public QName getName(TLcdDataProperty aProperty, Object aObject, TLcdXMLSchemaBasedEncoder aEncoder) {
    ensureInitialized();
    for (AttributeCodec codec : codecRoot.getAttributeCodecs()) {
      if (aProperty.equals(codec.getProperty())) {
        return codec.getName();
      }
    }
    for (ParticleCodec codec : getElementCodecs()) {
      if (codec instanceof ElementTermCodec) {
        ElementTermCodec elementCodec = (ElementTermCodec) codec;
        if (elementCodec.getProperty().equals(aProperty)) {
          QName result = elementCodec.getNameFor(aObject, aEncoder);
          if (result != null) {
            return result;
          }
        }
      } else if (codec instanceof WildcardCodec) {
        // The wildcard case returns at once, even when the property does not match.
        return TLinXMLNameProvider.getName(aEncoder, aObject);
      }
    }
    SimpleTypeCodec simpleTypeCodec = codecRoot.getSimpleTypeCodec();
    if (simpleTypeCodec != null && simpleTypeCodec.getProperty().equals(aProperty)) {
      return simpleTypeCodec.getName();
    }
    // Reaches the base chain only when no codec here produced a name.
    return baseFactory.getName(aProperty, aObject, aEncoder);
  }

  public boolean isAttribute(QName aName) {
    ensureInitialized();
    for (AttributeCodec codec : codecRoot.getAttributeCodecs()) {
      if (codec.getName().equals(aName)) {
        return true;
      }
    }
    return baseFactory.isAttribute(aName);
  }
}
