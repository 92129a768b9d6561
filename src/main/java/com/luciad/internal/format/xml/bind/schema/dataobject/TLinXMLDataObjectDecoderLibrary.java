/*
 * Configures a schema-based XML decoder so that it can read data objects and simple values for the
 * types of one namespace of a data model. configureDecoder lets the superclass decide through
 * runIfNeeded whether to act. doConfigureDecoder then configures the decoder's mapping, registers
 * the namespace, and with the parsed schema registers one unmarshaller per type id and mapped
 * class. After that, it wraps the element unmarshallers of types known under several element
 * names. Complex types get data-object unmarshallers, wrapped when derived by restriction or
 * decoded in relaxed mode; simple types get list, enum, union, well-known-value or base-delegating
 * datatype unmarshallers. Several nested unmarshallers look up their delegates in the decoder only
 * on first use, after configuration has finished.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaUnionAnnotation;
import com.luciad.internal.format.xml.bind.MarshallingErrorReporter;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil;
import com.luciad.internal.format.xml.bind.schema.TLinXMLTypeUnmarshallerCustomizer;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParser;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.xml.xsom.XSDeclaration;
import com.sun.xml.xsom.XSSimpleType;
import com.sun.xml.xsom.XSType;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Implementation of the decoder library.
 */
public class TLinXMLDataObjectDecoderLibrary extends DataModelSchemaConfigurer<TLcdXMLSchemaBasedDecoder> implements ILcdXMLSchemaBasedDecoderLibrary {

  /**
   * Read while complex types are registered: when true, each complex type gets a
   * DataObjectUnmarshaller built from several codecs and is always wrapped in a
   * RestrictionTypeUnmarshaller; when false, it gets a single-codec DataObjectTypeUnmarshaller
   * that knows its base type id.
   */
  private boolean relaxedDecoding = false;

  /**
   * Creates a new instance.
   */
  public TLinXMLDataObjectDecoderLibrary(TLcdDataModel aDataModel) {
    super(aDataModel);
  }

  /**
   * Only affects decoders configured after the call, because the flag is consulted during
   * registration, not during decoding.
   */
  void setRelaxedDecoding(boolean aRelaxedDecoding) {
    relaxedDecoding = aRelaxedDecoding;
  }

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    // The lambda ignores the data models handed over by runIfNeeded and configures the whole data
    // model of this library.
    runIfNeeded(aDecoder, (decoder, aDataModels) -> doConfigureDecoder(decoder));
  }

  /**
   * The mapping is configured with the data model first, because the object factory provider and
   * the name provider used below are read from that mapping. Type unmarshallers are registered
   * before the named wrappers, since registerNamedUnmarshallers fetches the unmarshaller already
   * registered for each element name and throws when none is found.
   */
  protected void doConfigureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    aDecoder.getMapping().configure(getDataModel());
    registerNamespace(aDecoder);
    configureParser(aDecoder.getMapping(), xsom -> {
      registerAllDataObjectTypes(aDecoder, xsom);
      registerTypeNameUnmarshallers(aDecoder, xsom);
    });

  }

  /**
   * Only global types whose data type has two or more element names and declares a property called
   * "type" are handled. For each data-object class mapped to such a type, every one of its names
   * gets an unmarshaller that records which name was read. For example, a type known as both A and
   * B with one mapped class gets two wrapped registrations.
   */
  private void registerTypeNameUnmarshallers(TLcdXMLSchemaBasedDecoder aDecoder, TLinXMLXSOMSchemaParser xsomUtil) {
    ILcdXMLSchemaTypeMapping typeMapping = getSchemaTypeMapping();
    TLinXMLNameProvider nameProvider = TLinXMLNameProvider.fromMapping(aDecoder.getMapping());
    for (TLcdXMLSchemaTypeIdentifier typeId : xsomUtil.collectAllTypes(getNamespace())) {
      // Anonymous local types have no element names of their own, so they are skipped.
      if (!typeId.isGlobal()) {
        continue;
      }
      TLcdDataType type = typeMapping.getType(typeId);
      if (type != null) {
        Collection<QName> names = nameProvider.getNames(type);
        if (names != null && names.size() > 1) {
          TLcdDataProperty typeProperty = type.getDeclaredProperty("type");
          if (typeProperty != null) {
            for (Class<?> clazz : aDecoder.getTypeUnmarshallerProvider().getTypeClasses(typeId)) {
              if (ILcdDataObject.class.isAssignableFrom(clazz)) {
                registerNamedUnmarshallers(typeProperty, names, aDecoder, (Class<? extends ILcdDataObject>) clazz);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Requires the data model to carry a TLcdXMLSchemaTypeMappingAnnotation; the annotation is
   * dereferenced without a null check.
   */
  private ILcdXMLSchemaTypeMapping getSchemaTypeMapping() {
    return (getDataModel()
        .getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class)).getSchemaTypeMapping();
  }

  /**
   * For each name, the currently registered unmarshaller is captured first and then replaced by a
   * wrapper that calls it. Because the wrapper calls the captured instance and not the provider,
   * it never calls itself. The MissingUnmarshallerAction.EXCEPTION option makes a missing original
   * stop configuration instead of registering a wrapper around nothing.
   */
  private static <T extends ILcdDataObject> void registerNamedUnmarshallers(final TLcdDataProperty aTypeProperty,
                                                                            final Collection<QName> aNames,
                                                                            TLcdXMLSchemaBasedDecoder aDecoder,
                                                                            Class<T> aClazz) {
    for (final QName name : aNames) {
      ILcdXMLUnmarshaller<? extends T> unmarshaller = MarshallingErrorReporter.getUnmarshallerOrNotFound(
          aDecoder,
          name,
          aClazz,
          MarshallingErrorReporter.MissingUnmarshallerAction.EXCEPTION
      );
      // Stores the element name under which the object was read in its type property
      aDecoder.getUnmarshallerProvider().registerUnmarshaller(name, aClazz, new ILcdXMLUnmarshaller<T>() {
        public T unmarshalWithName(XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
          // Read before delegating, because unmarshalling moves the reader past the start element.
          QName name = aReader.getName();
          T result = (T) unmarshaller.unmarshal(aReader, aContext);
          // QName.equals compares only namespace URI and local part, so this swaps the document's
          // instance for the matching configured one. The stored value then carries the configured
          // prefix, not whatever prefix the document used.
          for (QName storedName : aNames) {
            if (storedName.equals(name)) {
              name = storedName;
              break;
            }
          }
          // The name is written only when the result's data type is the property's declaring type
          // or a subtype; any other result is returned untouched.
          if (aTypeProperty.getDeclaringType().isAssignableFrom(result.getDataType())) {
            result.setValue(aTypeProperty, name);
          }
          return result;
        }

        // Both entry points go through unmarshalWithName, so the element name is recorded however
        // the unmarshaller is invoked.
        @Override
        public T unmarshal(XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
          return unmarshalWithName(reader, context);
        }
      });

    }
  }

  private void registerNamespace(TLcdXMLSchemaBasedDecoder aDecoder) {
    aDecoder.registerNamespaceURI(getNamespace());
  }

  /**
   * One codec builder, bound to this decoder's mapping, is shared by every complex type of the
   * namespace. Simple types are registered for each mapped datatype class. Complex types are
   * registered only for mapped classes that implement ILcdDataObject; other classes are skipped.
   */
  private void registerAllDataObjectTypes(TLcdXMLSchemaBasedDecoder aDecoder, TLinXMLXSOMSchemaParser aSchemaParser) {
    XmlCodecBuilder codecFactory = new XmlCodecBuilder(aSchemaParser, MappingBinding.ofDecoder(aDecoder));
    for (TLcdXMLSchemaTypeIdentifier typeId : aSchemaParser.collectAllTypes(getNamespace())) {
      XSType type = aSchemaParser.getXSType(typeId);
      if (type.isSimpleType()) {
        for (Class<?> clazz : aDecoder.getMapping().getTypeObjectFactoryProvider().getDatatypeClasses(typeId)) {
          registerSimpleTypeUnmarshaller(aDecoder, clazz, typeId, type.asSimpleType());
        }
      } else {
        for (Class<?> clazz : aDecoder.getMapping().getTypeObjectFactoryProvider().getTypeClasses(typeId)) {
          if (ILcdDataObject.class.isAssignableFrom(clazz)) {
            registerComplexTypeUnmarshaller(aDecoder, (Class<? extends ILcdDataObject>) clazz, codecFactory, typeId, type);
          }
        }
      }
    }
  }

  /**
   * The item type id is derived from the list type. One ListDatatypeUnmarshaller is registered
   * under the list type id and list class for each datatype class mapped to the item type.
   */
  private void registerListTypeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder,
                                            TLcdXMLSchemaTypeIdentifier aTypeId,
                                            XSSimpleType aType,
                                            Class<? extends List> aListClass) {
    TLcdXMLSchemaTypeIdentifier itemTypeId = TLinXMLXSOMSchemaParser.getListItemTypeIdentifier(aTypeId, aType.asList());
    for (Class<?> clazz : aDecoder.getMapping().getTypeObjectFactoryProvider().getDatatypeClasses(itemTypeId)) {
      registerDatatypeUnmarshaller(
          aDecoder,
          aListClass,
          aTypeId,
          new ListDatatypeUnmarshaller(itemTypeId, clazz, aDecoder)
      );
    }
  }

  /**
   * An unmarshaller already registered for this id and class is left in place, so earlier or
   * custom registrations win over generated ones.
   */
  private <T extends ILcdDataObject> void registerComplexTypeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder,
                                                                          Class<T> aClass,
                                                                          XmlCodecBuilder aDataObjectCodecFactory,
                                                                          final TLcdXMLSchemaTypeIdentifier aTypeId,
                                                                          XSType aType) {
    // If a type unmarshaller was already registered for this type, then don't override it
    if (aDecoder.getTypeUnmarshallerProvider().getTypeUnmarshaller(aTypeId, aClass, false) != null) {
      //already mapped
      return;
    }
    TLcdXMLSchemaTypeIdentifier baseTypeId;
    baseTypeId = TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aTypeId, aType);
    // A restriction type gets no base type id, so the generated unmarshaller does not chain to its
    // base. Base behaviour is reached instead through the customizers collected by
    // RestrictionTypeUnmarshaller.
    if (TLinXMLSchemaParticleUtil.isRestrictionType(aType)) {
      baseTypeId = null;
    }

    if (aType.isComplexType()) {
      ILcdXMLTypeUnmarshaller<T> unmarshaller;
      if (relaxedDecoding) {
        List<DataObjectTypeCodec> codecs = aDataObjectCodecFactory.createTypeCodecs(aTypeId, aType);
        unmarshaller = new DataObjectUnmarshaller<>(aTypeId, aClass, codecs, aDecoder);
      } else {
        DataObjectTypeCodec codec = aDataObjectCodecFactory.createTypeCodec(aTypeId, aType);
        unmarshaller = new DataObjectTypeUnmarshaller<>(aTypeId, aClass, codec, baseTypeId, aDecoder);
      }
      // Relaxed mode always yields a DataObjectUnmarshaller, so in that mode every complex type is
      // wrapped. In strict mode only restriction-derived types are; an extension type, for
      // example, is registered unwrapped.
      if (aType.getDerivationMethod() == XSType.RESTRICTION
          || unmarshaller instanceof DataObjectUnmarshaller) {
        unmarshaller = new RestrictionTypeUnmarshaller<>(aDecoder, aTypeId, aType, aClass, unmarshaller);
      }

      aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(aTypeId, aClass, unmarshaller);
    } else {
      baseTypeId = TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aTypeId, aType);
      aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(aTypeId, aClass, new DelegatingTypeUnmarshaller<>(
          aDecoder,
          baseTypeId,
          aClass
      ));
    }
  }

  /**
   * The unmarshaller is chosen in this order: list, then enum class, then union, then delegation
   * to the base type. An enum class mapped to a union type therefore gets the enum unmarshaller,
   * since the enum check comes first.
   */
  private <T> void registerSimpleTypeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder,
                                                  Class<T> aDatatypeClass,
                                                  TLcdXMLSchemaTypeIdentifier aTypeId,
                                                  XSSimpleType aType) {
    if (aType.isList()) {
      registerListTypeUnmarshaller(aDecoder, aTypeId, aType, (Class<? extends List>) aDatatypeClass);
      return;
    }
    ILcdXMLDatatypeUnmarshaller<T> parser;
    if (aDatatypeClass.isEnum()) {
      parser = new EnumDatatypeUnmarshaller(aDatatypeClass);
    } else if (aType.isUnion()) {
      TLcdDataType dataType = TypeMappingLookup.findType(
          getDataModel(), aTypeId
      );
      // Union types must map to a data type of the model; the union branch relies on it for its
      // annotations.
      assert dataType != null;

      // A well-known-values annotation takes precedence over member-by-member parsing of the
      // union.
      TLinWellKnownValuesAnnotation wellKnownValues = dataType.getAnnotation(TLinWellKnownValuesAnnotation.class);
      if (wellKnownValues != null) {
        parser = new WellKnownValuesDatatypeUnmarshaller<>((Map<String, T>) wellKnownValues.getValues(), aDatatypeClass);
      } else {
        List<TLcdXMLSchemaTypeIdentifier> members = TLinXMLSchemaParticleUtil.getMembers(aType.asUnion(), aTypeId);
        parser = new UnionDatatypeUnmarshaller<>(dataType, members, aDecoder);
      }
    } else {
      TLcdXMLSchemaTypeIdentifier baseTypeId = TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aTypeId, aType);
      // Non-list, non-enum, non-union simple types defer to the base type's datatype unmarshaller,
      // which LazyDatatypeUnmarshaller receives as a base type id and a class.
      parser = new LazyDatatypeUnmarshaller<>(baseTypeId, aDatatypeClass, aDecoder);
    }

    registerDatatypeUnmarshaller(aDecoder, aDatatypeClass, aTypeId, parser);

  }

  /**
   * The datatype unmarshaller is always registered. If the model has a data type for the id and a
   * data-object type exists for it as a primitive, the same parser is also registered as a type
   * unmarshaller for ILcdDataObject, so such values can be read as data objects too.
   */
  private <T> void registerDatatypeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder,
                                                Class<T> aDatatypeClass,
                                                TLcdXMLSchemaTypeIdentifier aTypeId,
                                                ILcdXMLDatatypeUnmarshaller<T> aDatatypeUnmarshaller) {
    aDecoder.getTypeUnmarshallerProvider().registerDatatypeUnmarshaller(aTypeId, aDatatypeClass, aDatatypeUnmarshaller);
    TLcdDataType type = TypeMappingLookup.findType(
        getDataModel(), aTypeId
    );
    if (type != null) {
      type = TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(type);
      if (type != null) {
        aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(aTypeId, ILcdDataObject.class, new SimpleDataObjectUnmarshaller(
            aDatatypeUnmarshaller,
            type
        ));
      }
    }
  }

  /**
   * Builds the name from the declaration's target namespace and local name, used for global
   * ancestor types.
   */
  private static QName qName(XSDeclaration aDeclaration) {
    return new QName(aDeclaration.getTargetNamespace(), aDeclaration.getName());
  }

  /**
   * Returns the data models the mapping has already recorded under this class's name.
   */
  Collection<TLcdDataModel> getMappingDataModels(TLcdXMLSchemaBasedDecoder aInstance) {
    return TLinXMLDataObjectMappingLibrary.getDataModelCollection(TLinXMLDataObjectDecoderLibrary.class.getName(), aInstance.getMapping());
  }

  /**
   * The superclass uses this through runIfNeeded to tell which models a decoder already has.
   */
  @Override
  Collection<TLcdDataModel> getConfiguredModels(TLcdXMLSchemaBasedDecoder o) {
    return getMappingDataModels(o);
  }

  /**
   * Wraps a generated unmarshaller so that ancestor unmarshallers implementing
   * TLinXMLTypeUnmarshallerCustomizer can hook in: each customizer's start hook runs, then the
   * delegate, then each end hook on the delegate's result. Customizers are resolved on first use,
   * when all ancestor registrations exist.
   */
  private static class RestrictionTypeUnmarshaller<T> implements ILcdXMLTypeUnmarshaller<T> {
    private final TLcdXMLSchemaTypeIdentifier typeId;
    private final TLcdXMLSchemaBasedDecoder decoder;
    private final List<TLcdXMLSchemaTypeIdentifier> baseTypeIds;
    private final ILcdXMLTypeUnmarshaller<T> delegateUnmarshaller;
    private final Class<T> clazz;
    /**
     * Stays null until the first unmarshalType call fills it through ensureInitialized.
     */
    private List<TLinXMLTypeUnmarshallerCustomizer<T>> customizers;

    public RestrictionTypeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder,
                                       TLcdXMLSchemaTypeIdentifier aTypeId,
                                       XSType aType,
                                       Class<T> aClass,
                                       ILcdXMLTypeUnmarshaller<T> aDelegateTypeUnmarshaller) {
      typeId = aTypeId;
      baseTypeIds = collectBaseTypeIds(typeId, aType);
      clazz = aClass;
      decoder = aDecoder;
      delegateUnmarshaller = aDelegateTypeUnmarshaller;
    }

    @Override
    public String toString() {
      return "Restriction[" + typeId + "]";
    }

    /**
     * Walks the base-type chain until anyType, nearest ancestor first. The first id comes from
     * createBaseTypeIdentifier, and later ones are global ids built from each ancestor's name. For
     * example, C restricting B, which extends A, which derives from anyType, gives [B, A]: B is
     * added, then A, then the walk stops at anyType.
     */
    private static List<TLcdXMLSchemaTypeIdentifier> collectBaseTypeIds(TLcdXMLSchemaTypeIdentifier aTypeId, XSType aType) {
      List<TLcdXMLSchemaTypeIdentifier> result = new ArrayList<>();
      XSType baseType = aType.getBaseType();
      TLcdXMLSchemaTypeIdentifier baseTypeId = TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aTypeId, aType);
      while (!TLinXMLSchemaParticleUtil.isAnyType(baseType)) {
        result.add(baseTypeId);
        baseType = baseType.getBaseType();
        baseTypeId = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(qName(baseType));
      }

      return result;
    }

    @Override
    public T unmarshalType(T aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      ensureInitialized();
      for (TLinXMLTypeUnmarshallerCustomizer<T> customizer : customizers) {
        customizer.startUnmarshalType(aObject, aReader, aContext);
      }
      T o = delegateUnmarshaller.unmarshalType(aObject, aReader, aContext);
      for (TLinXMLTypeUnmarshallerCustomizer<T> customizer : customizers) {
        customizer.endUnmarshalType(o, aReader, aContext);
      }
      return o;
    }

    private void ensureInitialized() {
      if (customizers == null) {
        customizers = collectCustomizers();
      }
    }

    /**
     * Inserting at index 0 reverses the ancestor order, so with [B, A] the result is [A, B]. Both
     * the start hooks and the end hooks then run from the most distant ancestor to the nearest.
     * Ancestors whose unmarshaller is not a customizer, or that have none, are left out.
     */
    private List<TLinXMLTypeUnmarshallerCustomizer<T>> collectCustomizers() {
      List<TLinXMLTypeUnmarshallerCustomizer<T>> result = new ArrayList<>(0);
      TLcdXMLTypeUnmarshallerProvider typeUnmarshallerProvider = decoder.getTypeUnmarshallerProvider();
      ILcdXMLTypeUnmarshaller<? super T> baseUnmarshaller;
      for (TLcdXMLSchemaTypeIdentifier baseTypeId : baseTypeIds) {
        baseUnmarshaller = typeUnmarshallerProvider.getTypeUnmarshaller(baseTypeId, clazz, true);
        if (baseUnmarshaller instanceof TLinXMLTypeUnmarshallerCustomizer) {
          result.add(0, (TLinXMLTypeUnmarshallerCustomizer) baseUnmarshaller);
        }
      }

      return result;
    }
  }

  /**
   * Forwards to the base type's unmarshaller, looked up on first use and cached, so the base only
   * has to be registered by the time decoding starts. The cast is needed because the provider
   * returns an unmarshaller typed for a supertype of T.
   */
  private static class DelegatingTypeUnmarshaller<T> implements ILcdXMLTypeUnmarshaller<T> {
    private final TLcdXMLSchemaBasedDecoder decoder;
    private final TLcdXMLSchemaTypeIdentifier baseTypeId;
    private final Class<T> clazz;
    private ILcdXMLTypeUnmarshaller<? super T> delegate;

    private DelegatingTypeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder,
                                       TLcdXMLSchemaTypeIdentifier aBaseTypeId,
                                       Class<T> aClass) {
      baseTypeId = aBaseTypeId;
      clazz = aClass;
      decoder = aDecoder;
    }

    @Override
    public T unmarshalType(T aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return (T) getDelegate().unmarshalType(aObject, aReader, aContext);
    }

    @Override
    public String toString() {
      return "Delegate[" + baseTypeId + "]";
    }

    private ILcdXMLTypeUnmarshaller<? super T> getDelegate() {
      if (delegate == null) {
        delegate = decoder.getTypeUnmarshallerProvider().getTypeUnmarshaller(baseTypeId, clazz, true);
      }
      return delegate;
    }
  }

  /**
   * Parses a union value by trying the member unmarshallers in order and returning the first
   * non-null result. For example, with members [int, string] and the value "abc", the int member
   * fails and the string member's result is returned. If every member fails or returns null, an
   * XMLStreamException lists the member data types.
   */
  private static class UnionDatatypeUnmarshaller<T> implements ILcdXMLDatatypeUnmarshaller<T> {
    private final TLcdXMLSchemaBasedDecoder decoder;
    private final List<TLcdDataType> memberDataTypes;
    private final List<TLcdXMLSchemaTypeIdentifier> memberTypeIds;
    private List<ILcdXMLDatatypeUnmarshaller<T>> memberUnmarshallers;

    public UnionDatatypeUnmarshaller(TLcdDataType aUnionType,
                                     List<TLcdXMLSchemaTypeIdentifier> aMembers,
                                     TLcdXMLSchemaBasedDecoder aDecoder) {
      memberTypeIds = aMembers;
      decoder = aDecoder;
      TLcdXMLSchemaUnionAnnotation annotation = aUnionType.getAnnotation(
          TLcdXMLSchemaUnionAnnotation.class
      );
      if (annotation == null) {
        throw new IllegalArgumentException("Union type" + aUnionType + " does not have the required TLcdXMLSchemaUnionAnnotation annotation");
      }
      memberDataTypes = annotation.getMembers();
      // A mismatch is only logged; the members are later paired by index.
      if (memberTypeIds.size() != memberDataTypes.size()) {
        TLcdLoggerFactory.getLogger(UnionDatatypeUnmarshaller.class).warn("Mismatch between members and member types.");
      }
    }

    @Override
    public String toString() {
      return "Union[" + memberTypeIds + "]";
    }


    @Override
    public T unmarshal(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      for (ILcdXMLDatatypeUnmarshaller<T> memberUnmarshaller : getMemberUnmarshallers()) {
        try {
          T result = memberUnmarshaller.unmarshal(aLexicalValue, aReader, aContext);
          if (result != null) {
            return result;
          }
        } catch (Exception e) {
          // Any exception moves on to the next member, including the one raised when a member's
          // unmarshaller could not be resolved and is null.
          continue;
        }
      }
      throw new XMLStreamException("Unable to unmarshal '" + aLexicalValue + "' into a correct instance of " + memberDataTypes);
    }

    /**
     * Built on first use and then reused. Member i pairs the i-th schema type id with the instance
     * class of the i-th data type from the union annotation. Members without an unmarshaller are
     * logged and kept as null entries.
     */
    private List<ILcdXMLDatatypeUnmarshaller<T>> getMemberUnmarshallers() {
      if (memberUnmarshallers == null) {
        memberUnmarshallers = new ArrayList<>();
        for (int i = 0; i < memberTypeIds.size(); i++) {
          TLcdXMLSchemaTypeIdentifier memberId = memberTypeIds.get(i);
          Class<?> memberClazz = memberDataTypes.get(i).getInstanceClass();
          ILcdXMLDatatypeUnmarshaller datatypeUnmarshaller = decoder.getTypeUnmarshallerProvider().getDatatypeUnmarshaller(
              memberId, memberClazz
          );
          if (datatypeUnmarshaller == null) {
            TLcdLoggerFactory.getLogger(UnionDatatypeUnmarshaller.class).warn("No data type unmarshaller found for " + memberId + " and " + memberClazz);
          }
          memberUnmarshallers.add(datatypeUnmarshaller);
        }
      }
      return memberUnmarshallers;
    }
  }

  /**
   * Maps a lexical value to a predefined instance when one exists, and otherwise builds a new
   * instance through the class's public String constructor. A null or empty value yields null.
   */
  private static class WellKnownValuesDatatypeUnmarshaller<T> implements ILcdXMLDatatypeUnmarshaller<T> {
    private final Class<T> clazz;
    private final Map<String, T> wellKnownValues;
    private Constructor<T> constructor;

    public WellKnownValuesDatatypeUnmarshaller(Map<String, T> aWellKnownValues,
                                               Class<T> aClass) {
      clazz = aClass;
      wellKnownValues = aWellKnownValues;
    }

    private T parseWellKnownValue(String aLexicalValue) {
      if (aLexicalValue == null || aLexicalValue.length() == 0) {
        return null;
      } else {
        T result = wellKnownValues.get(aLexicalValue);
        if (result != null) {
          return result;
        } else {
          return instantiateValue(aLexicalValue);
        }
      }
    }

    /**
     * The constructor is looked up once and cached. Both a missing constructor and a failed
     * instantiation surface as an Error, not as an XMLStreamException.
     */
    private T instantiateValue(String aLexicalValue) {
      if (constructor == null) {
        try {
          constructor = clazz.getConstructor(String.class);
        } catch (Exception e) {
          throw new Error("Can't find constructor to instantiate code of " + clazz, e);
        }
      }
      try {
        return constructor.newInstance(aLexicalValue);
      } catch (Exception e) {
        throw new Error("Instantiation failed for code of " + clazz, e);
      }
    }

    @Override
    public T unmarshal(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return parseWellKnownValue(aLexicalValue);
    }

  }
}
