/*
 * Binds one XML schema element to one data-object property: it declares the property while the
 * data model is built, binds it back with bindProperties, and then reads, writes and exposes XML
 * child nodes for that element. bindProperties must run before any read, write or node call,
 * because the bound property and its type drive everything later. The predefined marshaller,
 * unmarshaller and node factory are resolved lazily through ensureInitialized on first use.
 * Reading and writing both pick the element name first, either exact or from the substitution
 * group. They then pick a (un)marshaller from xsi:type, the runtime class or the predefined
 * fallback.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaSet;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLUnmarshallerAdapter;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaChoiceAnnotation;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.bind.ILinXMLNodeFactory;
import com.luciad.internal.format.xml.bind.MarshallingErrorReporter;
import com.luciad.internal.format.xml.bind.TLinXMLConstants;
import com.luciad.internal.format.xml.bind.schema.ILinXMLSchemaNodeFactory;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaNodeFactoryContext;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSimpleDataObjectUtil;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.internal.format.xml.model.TLinXMLSimpleElement;
import com.luciad.internal.format.xml.model.TLinXMLText;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * The substitutable flag makes the codec accept any element in this element's substitution group.
 * The choiceElement flag means the bound property is shared with sibling branches of an XML
 * choice.
 */
class ElementTermCodec implements PropertyCodec {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ElementTermCodec.class.getName());

  private final TLcdXMLSchemaElement schemaElement;

  /**
   * When true, names are matched and chosen per value through the schema set's substitution rules
   * rather than by equality with this element's name.
   */
  private final boolean substitutable;
  /**
   * When true, the property is shared with other choice branches, so a value must prove it belongs
   * to this branch (isValidValue, collection check) before being handled.
   */
  private final boolean choiceElement;
  /**
   * Set in bindProperties for simple data object types so that initialize still looks up a schema
   * node factory when complexType is false.
   */
  private boolean forceComplexType;
  /**
   * Cleared in bindProperties for primitive types other than OBJECT_TYPE, which stops initialize
   * from looking up a node factory for them.
   */
  private boolean complexType;

  /**
   * Starts from the constructor and can only be widened to true by bindProperties, never reset to
   * false.
   */
  private boolean multi;
  /**
   * Set through setRequired; declareProperties turns it into the property's nullability, and
   * prepareBuildState ANDs it into a shared choice property.
   */
  private boolean required;

  private String defaultValue;

  /**
   * Both are assigned only in bindProperties; a null property means the element is unmapped, so
   * reads skip it and writes emit nothing.
   */
  private TLcdDataProperty property;
  private TLcdDataType type;

  private final MappingBinding context;

  /**
   * Predefined (un)marshallers found by this element's own identifier in initialize; they serve
   * only as fallbacks when no per-value lookup succeeds.
   */
  private ILcdXMLUnmarshaller unmarshaller;
  private ILcdXMLMarshaller marshaller;

  /**
   * Schema node factory for this element's type, used by createNode for non-substitutable
   * elements; stays null for simple types.
   */
  private ILinXMLSchemaNodeFactory<ILinXMLNode> nodeFactory;

  /**
   * Guards initialize so that it runs at most once per codec, even when it returns early.
   */
  private boolean initialized;

  public ElementTermCodec(final TLcdXMLSchemaElement aElement, final boolean aIsComplexType, boolean aIsSubstitutable, boolean aIsMulti, boolean aIsChoiceElement, boolean aForceComplexType, final MappingBinding aContext) {

    this.schemaElement = aElement;
    this.complexType = aIsComplexType;
    this.substitutable = aIsSubstitutable;
    this.multi = aIsMulti;
    choiceElement = aIsChoiceElement;
    forceComplexType = aForceComplexType;
    this.context = aContext;
  }

  public TLcdXMLSchemaElement getSchemaElement() {
    return schemaElement;
  }

  protected TLcdXMLSchemaBasedDecoder getDecoder() {
    return context.getDecoder();
  }

  protected TLcdXMLSchemaBasedEncoder getEncoder() {
    return context.getEncoder();
  }

  protected TLinXMLSchemaNodeFactoryContext<ILinXMLNode> getSchemaNodeFactoryContext() {
    return context.getContext();
  }

  protected TLcdXMLSchemaBasedMapping getMapping() {
    return context.getMapping();
  }

  TLcdDataType getElementType() {
    return type;
  }

  public boolean isMulti() {
    return multi;
  }

  @Override
  public TLcdDataProperty getProperty() {
    return property;
  }

  String getDefaultValue() {
    return defaultValue;
  }

  void setDefaultValue(String aDefaultValue) {
    defaultValue = aDefaultValue;
  }

  @Override
  public void declareProperties(SchemaDataModelBuilder aBuilder, TLcdDataTypeBuilder aTypeId) {
    // Declares exactly one property named after the element's local part, which keeps
    // collectProperties consuming one declared property per element codec.
    aBuilder.addElementProperty(aTypeId, getElementName().getLocalPart(), schemaElement, multi)
            .nullable(!required);
  }

  @Override
  public int collectProperties(List<TLcdDataProperty> aResult, TLcdDataType aType, int aNextIndex) {
    // Consumes the single property this codec declared; for example, with aNextIndex 3 it adds
    // declared property 3 and returns 4 for the next codec.
    aResult.add(aType.getDeclaredProperties().get(aNextIndex));
    aNextIndex++;
    return aNextIndex;
  }

  @Override
  public void bindProperties(Iterator<TLcdDataProperty> aProperties) {
    // Consumes exactly one entry; a null entry leaves the codec unmapped and skips all type
    // resolution below.
    property = aProperties.next();
    if (property != null) {
      // A collection property forces multi for ordinary elements, while a choice branch keeps its
      // own cardinality even when the shared property is a collection.
      multi = !choiceElement && property.isCollection() || multi;

      TLcdDataType elementType = type;
      // A choice property's type covers every branch, so the branch's own type is looked up; if
      // that yields null, the property type is used.
      if (choiceElement) {
        elementType = findChoiceType();
      }

      if (elementType == null) {
        elementType = property.getType();
      }

      type = elementType;

      // OBJECT_TYPE is excluded because it may still carry data objects that need the complex-type
      // node factory.
      if (type != TLcdCoreDataTypes.OBJECT_TYPE && type.isPrimitive()) {
        complexType = false;
      }
      if (TLinXMLSimpleDataObjectUtil.isSimpleDataObjectType(type)) {
        forceComplexType = true;
      }
    }
  }

  /**
   * The first choice entry whose name equals this element's local name gives the type; without an
   * annotation or a match, the element's schema type is looked up in the declaring type's data
   * model.
   */
  private TLcdDataType findChoiceType() {
    TLcdXMLSchemaChoiceAnnotation annotation = property.getAnnotation(TLcdXMLSchemaChoiceAnnotation.class);
    if (annotation != null) {
      for (TLcdXMLSchemaChoiceAnnotation.PropertyInfo p : annotation.getChoiceInfo()) {
        if (p.getName().equals(schemaElement.getIdentifier().getElementName().getLocalPart())) {
          return p.getType();
        }
      }
    }
    return TypeMappingLookup.findType(property.getDeclaringType().getDataModel(), schemaElement.getType().getIdentifier());
  }

  @Override
  public void collectCodecs(List<ParticleCodec> aResultSFCT) {
    // An element term is a leaf particle, so it contributes only itself.
    aResultSFCT.add(this);
  }

  @Override
  public boolean matchProperties(ParticleCodec aTermCodec, TLcdXMLSchemaSet aSchemaInfo, List<TLcdDataProperty> aResult) {
    // check whether the other one substitutes me
    if (aTermCodec instanceof ElementTermCodec &&
        aSchemaInfo.isSubstitutableBy(getElementName(), ((ElementTermCodec) aTermCodec).getElementName())) {
      aResult.add(property);
      return true;
    }
    return false;
  }

  @Override
  public boolean readObject(ILcdDataObject aNode, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A null from readValue means that the name did not match (reader not advanced) or that the
    // element was skipped; either way nothing is stored.
    Object value = readValue(aReader, aContext);
    if (value == null) {
      return false;
    }

    if (property != null) {
      // Single values overwrite the property; otherwise the collection is created on the first
      // element and reused, so repeated elements accumulate in document order.
      if (!property.isCollection() && !multi) {
        aNode.setValue(property, value);
      } else {
        Collection<Object> collection = (Collection<Object>) aNode.getValue(property);
        if (collection == null) {
          collection = new ArrayList<Object>();
          aNode.setValue(property, collection);
        }
        collection.add(value);
      }
    }

    return true;
  }

  @Override
  public Object readValue(XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    ensureInitialized();
    QName name = aReader.getName();

    // A mismatch returns null before reading anything, which lets the caller offer the same start
    // tag to another codec.
    if (substitutable && !getMapping().getSchemaSet().isSubstitutableBy(getElementName(), name) ||
        !substitutable && !getElementName().equals(name)) {
      return null;
    }

    // even if no property is found the underlying element is scanned
    if (property == null) {
      // The unknown element is still consumed so the reader ends up past it.
      TLinXMLStreamUtil.scanUnknownElement(aReader);
      return null;
    }

    Class javaClass = type.getInstanceClass();
    // An xsi:type attribute on the element takes precedence over the predefined unmarshaller.
    ILcdXMLUnmarshaller unmarshaller = findUnmarshaller(aReader, javaClass);

    if (unmarshaller == null) {
      // predefined unmarshaller
      if (!substitutable && this.unmarshaller != null) {
        unmarshaller = this.unmarshaller;
      } else {
        // report warning that no unmarshaller is found and skip the element
        unmarshaller = MarshallingErrorReporter.getUnmarshallerOrNotFound(
            getDecoder(), name, javaClass, MarshallingErrorReporter.MissingUnmarshallerAction.WARN
        );
      }
    }

    if (unmarshaller == null) {
      TLinXMLStreamUtil.scanUnknownElement(aReader);
      return null;
    }

    Object value = unmarshaller.unmarshal(aReader, aContext);

    // Moves the reader to the next start or end tag, skipping whitespace, so the next codec starts
    // on a tag.
    aReader.nextTag();
    return value;
  }

  private ILcdXMLUnmarshaller findUnmarshaller(XMLStreamReader aReader, Class aJavaClass) {

    ILcdXMLUnmarshaller result = null;
    // A prefixed value such as "p:SomeType" is resolved through the reader's namespace context. An
    // unprefixed value is tried in each mapping namespace in iteration order, and the first hit
    // wins. Without xsi:type the result is null.
    String type = aReader.getAttributeValue(TLinXMLConstants.XSI_TYPE.getNamespaceURI(), TLinXMLConstants.XSI_TYPE.getLocalPart());
    if (type != null) {
      if (type.contains(":")) {
        String[] splitType = type.split(":");
        QName name = new QName(aReader.getNamespaceContext().getNamespaceURI(splitType[0]), splitType[1]);
        return findTypeUnmarshaller(getDecoder(), name, aJavaClass);
      } else {
        Iterator<String> namespaceIterator = getDecoder().getMapping().getNamespaceURIs().iterator();
        while (namespaceIterator.hasNext() && result == null) {
          QName name = new QName(namespaceIterator.next(), type);
          result = findTypeUnmarshaller(getDecoder(), name, aJavaClass);
        }
      }
    }

    return result;
  }

  private ILcdXMLUnmarshaller findTypeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder, QName aName, final Class aJavaClass) {
    // The xsi:type name serves both as a global type identifier and as the global element
    // identifier passed to the adapter.
    TLcdXMLSchemaTypeIdentifier typeIdentifier = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(aName);
    TLcdXMLSchemaElementIdentifier elementIdentifier = TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(aName);

    // An exact match for the requested class is tried first; otherwise the first registered class
    // assignable to it, in the set's iteration order, is used with that class.
    ILcdXMLTypeUnmarshaller typeUnmarshaller = getDecoder().getTypeUnmarshallerProvider().getTypeUnmarshaller(typeIdentifier, aJavaClass);

    if(typeUnmarshaller != null) {
      return new TLcdXMLUnmarshallerAdapter(typeUnmarshaller, getDecoder().getMapping().getSchemaSet().getElement(elementIdentifier), typeIdentifier, aJavaClass, getDecoder());
    }
    else {
      Set<Class<?>> classes = getDecoder().getTypeUnmarshallerProvider().getTypeClasses(typeIdentifier);
      for (Class clazz : classes) {
        if(aJavaClass.isAssignableFrom(clazz)) {
          typeUnmarshaller = getDecoder().getTypeUnmarshallerProvider().getTypeUnmarshaller(typeIdentifier, clazz);
          return new TLcdXMLUnmarshallerAdapter(typeUnmarshaller, getDecoder().getMapping().getSchemaSet().getElement(elementIdentifier), typeIdentifier, clazz, getDecoder());
        }
      }
    }
    return null;
  }

  @Override
  public boolean writeObject(ILcdDataObject aNode, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Initialization happens here too, because writing may be the first call on this codec.
    ensureInitialized();

    if (property == null) {
      return false;
    }

    // For a single value, a null property value yields false through writeValue.
    if (!multi) {
      Object value = aNode.getValue(property);
      return writeValue(value, aWriter, aContext);
    } else {

      // Absent and null values, and non-collection values on a choice branch, write nothing and
      // return false.
      if (!aNode.hasValue(property)) {
        return false;
      }

      Object values = aNode.getValue(property);

      if (values == null) {
        return false;
      }

      if (choiceElement && !(values instanceof Collection)) {
        return false;
      }

      Collection<?> collection = (Collection<?>) values;
      for (Object value : collection) {
        // Stops at the first value that cannot be written and returns false, even though earlier
        // values were already written.
        if(!writeValue(value, aWriter, aContext)) {
          return false;
        }
      }
      // An empty collection writes nothing and reports false.
      return !collection.isEmpty();
    }
  }

  @Override
  public <U> boolean writeValue(U aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    ensureInitialized();

    if (aObject == null) {
      return false;
    }

    QName name = null;

    // Plain elements always use their own name; choice branches that are not substitutable only
    // require isValidValue, so only the branch whose type matches exactly claims the value.
    if (!choiceElement && !substitutable) {
      name = getElementName();
    } else if (substitutable) {
      // A name from the provider must lie in this element's substitution group. Without one, the
      // object must be an instance of the declared type and is named from its data type or this
      // element.
      name = TLinXMLNameProvider.getName(getEncoder(), aObject);

      if (name == null) {
        // check if the object is a type value to be written out as the element
        if (!type.isInstance(aObject)) {
          return false;
        } else if (aObject instanceof ILcdDataObject) {
          name = TLinXMLNameProvider.getName(getMapping(), ((ILcdDataObject) aObject).getDataType(), getElementName());
        } else {
          name = getElementName();
        }
      } else {
        if (substitutable && !getEncoder().getMapping().getSchemaSet().isSubstitutableBy(getElementName(), name)) {
          return false;
        }
      }
    } else if (!isValidValue(aObject)) {
      return false;
    }

    ILcdXMLMarshaller<? super U> marshaller = null;

    // if generic substitution, look for a suitable marshaller
    if (substitutable || this.marshaller == null) {
      // write the value with a suitable marshaller
      marshaller = findMarshaller(getEncoder(), name, aObject);
    }

    // if the data type of the value differs from the declared type, the data could be output to xml with the wrong
    // namespace since the marshaller is chosen based on the base type. So here it needs to be checked if the actual
    // used type must result in another type marshaller
    if ((type.isDataObjectType() || type == TLcdCoreDataTypes.OBJECT_TYPE) && aObject instanceof ILcdDataObject && (marshaller == null || marshaller instanceof TLcdXMLMarshallerAdapter)) {
      // Only applies when the runtime data type differs from the declared one; equal types keep
      // the chosen marshaller.
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      if (dataObject.getDataType() != null && !dataObject.getDataType().equals(type)) {
        TLcdXMLSchemaTypeMappingAnnotation mappingAnnotation =
            (dataObject.getDataType()
                .getDataModel().getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class));
        if (mappingAnnotation != null) {
            ILcdXMLSchemaTypeMapping schemaTypeMapping = mappingAnnotation.getSchemaTypeMapping();
              if (schemaTypeMapping instanceof SchemaTypeMapping) {
                SchemaTypeMapping nameBasedSchemaTypeMapping = ((SchemaTypeMapping) schemaTypeMapping);
                // The runtime type's schema identifier comes only from a SchemaTypeMapping
                // annotation on its data model; other mappings leave the marshaller unchanged.
                TLcdXMLSchemaTypeIdentifier typeIdentifier = nameBasedSchemaTypeMapping.getIdentifier(dataObject.getDataType());
                TLcdXMLSchemaTypeIdentifier marshallerTypeIdentifier = null;
                if (marshaller != null) {
                  QName elementName = ((TLcdXMLMarshallerAdapter) marshaller).getElementName();
                  marshallerTypeIdentifier = getEncoder().getMapping().getSchemaSet().getGlobalElement(elementName).getType().getIdentifier();
                }
                // For example, a declared base type with a runtime subtype gives differing
                // identifiers, so a type marshaller for the subtype is wrapped in
                // XsiTypeMarshaller under this element's own name.
                if (typeIdentifier != null && !typeIdentifier.equals(marshallerTypeIdentifier)) {
                  ILcdXMLTypeMarshaller typeMarshaller = getEncoder().getTypeMarshallerProvider().getTypeMarshaller(typeIdentifier, dataObject.getDataType().getInstanceClass());
                  if(typeMarshaller != null) {
                    XsiTypeMarshaller wrapperTypeMarshaller = new XsiTypeMarshaller(typeMarshaller, typeIdentifier);
                    marshaller = new TLcdXMLMarshallerAdapter(getElementName(), wrapperTypeMarshaller);
                  }
                }
              }
            }
        }
      }

    // if not found, resort to predefined marshaller
    if (marshaller == null) {
      // The predefined marshaller found in initialize is the last resort.
      marshaller = this.marshaller;
    }

    marshaller.marshal(aObject, aWriter, aContext);

    return true;
  }

  static <U> ILcdXMLMarshaller<? super U> findMarshaller(TLcdXMLSchemaBasedEncoder aEncoder, QName aName, U aObject) {
    // Looks up by name and runtime class; on a miss for a data object, the encoder is configured
    // with the object's data model and the lookup is retried once.
    ILcdXMLMarshaller<? super U> result = aEncoder.getMarshallerProvider().getMarshaller(aName, (Class<U>) aObject.getClass());

    if (result == null && aObject instanceof ILcdDataObject) {
      aEncoder.configure(((ILcdDataObject) aObject).getDataType().getDataModel());
      result = aEncoder.getMarshallerProvider().getMarshaller(aName, (Class<U>) aObject.getClass());
    }

    return result;
  }


  /**
   * Mirrors writeValue's name choice without writing; null means this codec would not write the
   * object. Unlike writeValue, a null object on a non-choice substitutable element still gets this
   * element's name. A data object without a provided name also gets this element's name.
   */
  public QName getNameFor(Object aObject, TLcdXMLSchemaBasedEncoder aEncoder) {
    ensureInitialized();

    if (!choiceElement && !substitutable) {
      return getElementName();
    } else if (substitutable) {

      if (aObject == null && !choiceElement) {
        return getElementName();
      }

      QName name = TLinXMLNameProvider.getName(aEncoder, aObject);
      if (name == null) {
        // check if the object is a type value to be written out as the element
        if (!type.isInstance(aObject)) {
          return null;
        } else {
          return getElementName();
        }
      } else {
        if (!aEncoder.getMapping().getSchemaSet().isSubstitutableBy(getElementName(), name)) {
          return null;
        } else {
          return name;
        }
      }
    } else if (aObject != null && !isValidValue(aObject)) { // non-null objects need to be valid.
      return null;
    } else {
      return getElementName();
    }
  }

  private boolean isValidValue(Object aObject) {
    // Data objects must have exactly the declared data type, so a subtype instance is rejected
    // even when its Java class is assignable.
    if (aObject instanceof ILcdDataObject) {
      TLcdDataType dataType = ((ILcdDataObject)aObject).getDataType();
      if (type != dataType) {
        return false;
      }
    }
    // object class must be assignable to the type java class
    if (!type.getInstanceClass().isAssignableFrom(aObject.getClass())) {
      return false;
    }
    return true;
  }

  private void ensureInitialized() {
    // Must only be reached after bindProperties, since initialize reads the bound property and
    // type.
    if (!initialized) {
      initialize();
      initialized = true;
    }
  }

  private void initialize() {
    // An unmapped element has nothing to resolve.
    if (property == null) {
      return;
    }

    // Substitutable elements resolve their (un)marshallers and node factories per value by the
    // actual element name, so no predefined ones are looked up when a decoder or encoder is
    // present.
    if (substitutable && (getDecoder() != null || getEncoder() != null)) {
      return;
    }

    TLcdXMLSchemaTypeIdentifier typeId = schemaElement.getType().getIdentifier();
    Class<?> instanceClass = type.getInstanceClass();
    if (getDecoder() != null) {
      initUnmarshaller();
    }

    if (getEncoder() != null) {
      initMarshaller();
    }

    // Only complex or forced-complex elements get a node factory; others fall back to
    // TLinXMLSimpleElement in createNode.
    if (getSchemaNodeFactoryContext() != null && nodeFactory == null && (complexType || forceComplexType)) {
      nodeFactory = getSchemaNodeFactoryContext().getSchemaNodeFactoryProvider().getSchemaNodeFactory(typeId, instanceClass);
    }
  }

  private void initMarshaller() {

    marshaller = getEncoder().getMarshallerProvider().getMarshaller(schemaElement.getIdentifier(), type.getInstanceClass());
    // A missing marshaller leaves the field null and only logs, so writes then depend on a
    // per-value lookup.
    if (marshaller == null) {
      sLogger.warn("Could not find marshaller for element " + schemaElement.getIdentifier() + " and " + type.getInstanceClass());
    }
  }

  private void initUnmarshaller() {
    unmarshaller = getDecoder().getUnmarshallerProvider().getUnmarshaller(schemaElement.getIdentifier(), type.getInstanceClass());
    // A missing unmarshaller leaves the field null; readValue then reports per element through
    // MarshallingErrorReporter.
    if (unmarshaller == null) {
      sLogger.warn("Could not find unmarshaller for element " + schemaElement.getIdentifier() + " and " + type.getInstanceClass());
    }
  }

  QName getElementName() {
    return schemaElement.getIdentifier().getElementName();
  }

  @Override
  public String toString() {
    // Unmapped codecs are tagged so they stand out when codecs are printed.
    return
        getElementName().getLocalPart() +
        (getProperty() != null ? "" : "[unmapped]");
  }

  public void setRequired(boolean aRequired) {
    required = aRequired;
  }

  @Override
  public Iterator<ILinXMLNode> iterateChildNodes(ILinXMLNode aNode) {
    ensureInitialized();

    // Null signals an unmapped element, while an absent or null value gives an empty iterator.
    if (property == null) {
      return null;
    }

    // The node's underlying object is cast to ILcdDataObject, so this only works on nodes backed
    // by data objects.
    ILcdDataObject dataObject = (ILcdDataObject) aNode.getUnderlyingObject();
    if (!dataObject.hasValue(property)) {
      return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
    }
    Object value = dataObject.getValue(property);
    if (value == null) {
      return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
    }
    return childNodes(aNode, value);
  }

  /**
   * Creates child nodes lazily, one per value, on each next(); a value that createChildNode
   * rejects comes back as null.
   */
  private class ChildNodeIterator implements Iterator {
    private final ILinXMLNode parentNode;
    private final Iterator<?> valueIterator;

    public ChildNodeIterator(ILinXMLNode aParent, Iterator<?> aValueIterator) {
      parentNode = aParent;
      valueIterator = aValueIterator;
    }

    @Override
    public boolean hasNext() {
      return valueIterator.hasNext();
    }

    public ILinXMLNode nextNode() {
      Object next = valueIterator.next();
      return createChildNode(parentNode, next);
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
      return "Iterator";
    }

    @Override
    public Object next() {
      return nextNode();
    }
  }

  private ILinXMLNode createChildNode(ILinXMLNode aParent, Object aChildValue) {
    // Chooses the name the same way as writeValue, except that names come from the node factory
    // context.
    ensureInitialized();

    if (aChildValue == null) {
      return null;
    }

    QName name = null;

    if (!choiceElement && !substitutable) {
      name = getElementName();
    } else if (substitutable) {
      name = TLinXMLNameProvider.getName(getSchemaNodeFactoryContext(), aChildValue);
      if (name == null) {
        // check if the object is a type value to be written out as the element
        if (!type.isInstance(aChildValue)) {
          return null;
        } else if (aChildValue instanceof ILcdDataObject) {
          name = TLinXMLNameProvider.getName(getMapping(), ((ILcdDataObject) aChildValue).getDataType(), getElementName());
        } else {
          name = getElementName();
        }
      } else {
        if (substitutable && !getSchemaNodeFactoryContext().getMapping().getSchemaSet().isSubstitutableBy(getElementName(), name)) {
          return null;
        }
      }
    } else if (!isValidValue(aChildValue)) {
      return null;
    }

    return createNode(aParent, name, aChildValue);
  }

  private ILinXMLNode createNode(ILinXMLNode aParent, QName aName, Object aValue) {
    // Substitutable elements look up a node factory per name and value class; others use the
    // predefined schema node factory or a simple element named after this element.
    if (substitutable) {

      if (aName != null) {
        ILinXMLNodeFactory<ILinXMLNode> nodeFactory = findNodeFactory(getSchemaNodeFactoryContext(), aName, aValue);
        return nodeFactory.createNode(aValue, aName, aParent);
      } else {
        return new TLinXMLText(aParent, aValue);
      }

    } else {
      if (nodeFactory != null) {
        return nodeFactory.createNode(aValue, schemaElement.getIdentifier().getElementName(), aParent);
      } else {
        return new TLinXMLSimpleElement(aParent, aValue, getElementName());
      }
    }
  }

  static ILinXMLNodeFactory<ILinXMLNode> findNodeFactory(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aNodeFactoryContext, QName aName, Object aValue) {
    // On a miss for a data object, its data model is registered and the lookup is retried once;
    // unlike findMarshaller, a final miss throws.
    ILinXMLNodeFactory<ILinXMLNode> result = aNodeFactoryContext.getNodeFactoryProvider().getNodeFactory(aName, aValue.getClass());

    if (result == null && aValue instanceof ILcdDataObject) {
      DataModelSchemaLibrary.registerDataModel(aNodeFactoryContext, ((ILcdDataObject) aValue).getDataType().getDataModel());
      result = aNodeFactoryContext.getNodeFactoryProvider().getNodeFactory(aName, aValue.getClass());
    }

    if (result == null) {
      throw new IllegalArgumentException("Could not map " + aName + " XML element to " + aValue);
    }

    return result;
  }

  public boolean isRequired() {
    return required;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void prepareBuildState(SchemaDataModelBuilder aBuilder, PropertyBuildState aChoiceProperty) {
    // The property name joins branch local names with "_"; for example, branches "a" then "b" give
    // "a_b".
    if (aChoiceProperty.textBuffer.length() > 0) {
      aChoiceProperty.textBuffer.append("_");
    }

    //if this is the first choice element so far
    if (aChoiceProperty.typeIdentifier == null) {
      //then initialize the property type
      aChoiceProperty.typeIdentifier = getSchemaElement().getType().getIdentifier();
      //remember if is multi-valued
      aChoiceProperty.multiple = isMulti();
    } else {
      // if not, update the existing property type to add the current one
      aChoiceProperty.typeIdentifier = aBuilder.commonBaseType(aChoiceProperty.typeIdentifier, getSchemaElement().getType().getIdentifier());

      //also notice if mixing multi and single valued child elements
      if (isMulti() != aChoiceProperty.multiple) {
        // Mixed single and multi-valued branches are flagged in choiceSeen.
        aChoiceProperty.choiceSeen = true;
      }
    }

    //update the property name
    String name = getSchemaElement().getIdentifier().getElementName().getLocalPart();
    aChoiceProperty.textBuffer.append(name);

    //update whether the property is required
    aChoiceProperty.required = aChoiceProperty.required && isRequired();

    //update the choice info
    //test: is it a value type?
    TLcdDataType type = aBuilder.getType(getSchemaElement().getType().getIdentifier());
    // Known value types are registered directly; data-object types get a type builder because
    // their type is not built yet.
    if (type != null) {
      aChoiceProperty.choiceAnnotationFactory.addChoice(name, isMulti(), type);
    } else { //it is a data-object type, then it has no own identifier yet
      aChoiceProperty.choiceAnnotationFactory.addChoice(name, isMulti(), aBuilder.createTypeBuilder(getSchemaElement().getType().getIdentifier()));
    }
  }

  @Override
  public Iterator<ILinXMLNode> childNodes(ILinXMLNode aParent, Object aObject) {
    // A single value gives one node, or nothing when createChildNode rejects it.
    if (!multi) {
      ILinXMLNode child = createChildNode(aParent, aObject);
      if (child == null) {
        return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
      }
      return new TLinXMLSchemaTypeNodeFactoryUtil.SingleIterator<ILinXMLNode>(child);
    } else {
      if (choiceElement && !(aObject instanceof Collection)) {
        return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
      }

      Collection<?> collection = (Collection<?>) aObject;

      if (collection.isEmpty()) {
        return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
      } else {
        // Only the first value is probed; if it is rejected the whole collection yields nothing,
        // otherwise every value is turned into a node again lazily.
        return createChildNode(aParent, collection.iterator().next()) == null ?
               TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR :
               new ChildNodeIterator(aParent, collection.iterator());
      }
    }
  }
}
