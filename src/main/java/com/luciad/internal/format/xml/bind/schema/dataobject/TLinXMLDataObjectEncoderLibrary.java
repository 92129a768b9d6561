/*
 * Prepares a schema-based encoder to write the data objects of one data model. configureEncoder
 * goes through the base class's runIfNeeded. The steps are: configure the encoder's mapping with
 * the model, bind the namespace prefix, then visit every schema type in the namespace through the
 * XSOM parser and register a marshaller for each Java class the mapping knows for it. Complex
 * types get data object marshallers. Simple types get a datatype marshaller, chosen by whether the
 * type is a union, an enum class, a list or anything else. Each datatype marshaller is also
 * wrapped so it can be looked up for ILcdDataObject.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParser;
import com.sun.xml.xsom.XSSimpleType;
import com.sun.xml.xsom.XSType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * <p>
 * Configures {@link com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder}
 * using the Data Object Model.
 * </p>
 *
 * @see com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder
 */
public class TLinXMLDataObjectEncoderLibrary extends DataModelSchemaConfigurer<TLcdXMLSchemaBasedEncoder> implements ILcdXMLSchemaBasedEncoderLibrary {
  private final String publicSchemaLocation;
  private final String prefix;

  /**
   * Creates a new XML data object encoder library.
   *
   * @param aDataModel the data model that defines the schema and types.
   * @param aPrefix    the namespace prefix to use. It will be used for elements in given namespace.
   */
  public TLinXMLDataObjectEncoderLibrary(TLcdDataModel aDataModel, String aPrefix) {
    this(aDataModel, aPrefix, null);
  }

  /**
   * Creates a new XML data object encoder library.
   *
   * @param aDataModel            the data model that defines the schema and types.
   * @param aPrefix               the namespace prefix to use. It will be used for elements in given namespace.
   * @param aPublicSchemaLocation the public schema location.
   */
  public TLinXMLDataObjectEncoderLibrary(TLcdDataModel aDataModel, String aPrefix, String aPublicSchemaLocation) {
    super(aDataModel);
    // The xml namespace may only be bound to the reserved "xml" prefix under the XML namespaces
    // rules, so for that namespace the given prefix is ignored.
    prefix = aDataModel.getName().equals(XMLConstants.XML_NS_URI) ? XMLConstants.XML_NS_PREFIX : aPrefix;
    publicSchemaLocation = aPublicSchemaLocation;
  }

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    runIfNeeded(aEncoder, (encoder, dataModels) -> doConfigureEncoder(encoder));
  }

  protected void doConfigureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    // This runs first because registerAllTypes reads the type and datatype classes from the
    // mapping's object factory provider, and these are only known once the mapping holds this data
    // model.
    aEncoder.getMapping().configure(getDataModel());

    // A namespace that already has a schema location entry keeps its earlier prefix and location.
    if (!aEncoder.getSchemaLocations().containsKey(getNamespace())) {
      aEncoder.registerNamespaceURI(getNamespace(), prefix, publicSchemaLocation);
    }
    configureParser(aEncoder.getMapping(), xsom -> registerAllTypes(aEncoder, xsom));
  }

  private void registerAllTypes(final TLcdXMLSchemaBasedEncoder aEncoder, final TLinXMLXSOMSchemaParser aSchemaParser) {
    // One codec builder is shared by all complex types registered in this pass.
    XmlCodecBuilder codecFactory = new XmlCodecBuilder(aSchemaParser, MappingBinding.ofEncoder(aEncoder));

    for (TLcdXMLSchemaTypeIdentifier typeId : aSchemaParser.collectAllTypes(getNamespace())) {
      XSType type = aSchemaParser.getXSType(typeId);
      // Simple types get a marshaller for every datatype class mapped to them. Complex types only
      // get one for mapped classes that implement ILcdDataObject; other classes are skipped.
      if (type.isSimpleType()) {
        for (Class<?> clazz : aEncoder.getMapping().getTypeObjectFactoryProvider().getDatatypeClasses(typeId)) {
          registerSimpleType(aEncoder, clazz, typeId, type.asSimpleType());
        }
      } else {
        for (Class<?> clazz : aEncoder.getMapping().getTypeObjectFactoryProvider().getTypeClasses(typeId)) {
          if (ILcdDataObject.class.isAssignableFrom(clazz)) {
            registerDataObjectType(aEncoder, (Class<? extends ILcdDataObject>) clazz, codecFactory, typeId, type);
          }
        }
      }
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void registerListType(TLcdXMLSchemaBasedEncoder aEncoder, TLcdXMLSchemaTypeIdentifier aTypeId, XSSimpleType aType, Class<? extends List<?>> aListClass) {
    // A ListDatatypeMarshaller is registered under the list's own type id and list class once for
    // each Java class mapped to the item type.
    TLcdXMLSchemaTypeIdentifier itemTypeId = TLinXMLXSOMSchemaParser.getListItemTypeIdentifier(aTypeId, aType.asList());
    for (Class<?> clazz : aEncoder.getMapping().getTypeObjectFactoryProvider().getDatatypeClasses(itemTypeId)) {
      registerMarshallers(aEncoder, aListClass, aTypeId, new ListDatatypeMarshaller(itemTypeId, clazz, aEncoder));
    }
  }

  private <T extends ILcdDataObject> void registerDataObjectType(TLcdXMLSchemaBasedEncoder aEncoder, Class<T> aClass, XmlCodecBuilder aCodecFactory, TLcdXMLSchemaTypeIdentifier aTypeId, XSType aType) {
    // A type marshaller already registered for this type id and class is kept, and nothing new is
    // built.
    if (aEncoder.getTypeMarshallerProvider().getTypeMarshaller(aTypeId, aClass, false) != null) {
      //already has a marshaller
      return;
    }
    TLcdXMLSchemaTypeIdentifier baseTypeId = TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aTypeId, aType);
    // Restriction types pass a null base type id to the marshaller, so only extension-style types
    // carry their base type.
    if (TLinXMLSchemaParticleUtil.isRestrictionType(aType)) {
      baseTypeId = null;
    }
    DataObjectTypeCodec codec = aCodecFactory.createTypeCodec(aTypeId, aType);
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(aTypeId, aClass, new DataObjectTypeMarshaller<T>(aTypeId, aClass, codec, baseTypeId, aEncoder));

  }

  @SuppressWarnings("unchecked")
  private <T> void registerSimpleType(TLcdXMLSchemaBasedEncoder aEncoder, Class<T> aDatatypeClass, TLcdXMLSchemaTypeIdentifier aTypeId, XSSimpleType aType) {
    // For a union, when the model has a schema type mapping, the union type must be mapped to a
    // data type or a NullPointerException naming the type and model is thrown. Mapped types with
    // well-known values are written through toString, and everything else goes to a
    // UnionMarshaller over the union's member types.
    if (aType.isUnion()) {
      TLcdXMLSchemaTypeMappingAnnotation annotation = getDataModel().getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class);
      if (annotation != null) {
        TLcdDataType type = annotation.getSchemaTypeMapping().getType(aTypeId);
        if (type == null) {
          throw new NullPointerException("Could not map XML type " + aTypeId + " to a TLcdDataType in " + getDataModel());
        }
        TLinWellKnownValuesAnnotation wellKnownValues = type.getAnnotation(TLinWellKnownValuesAnnotation.class);
        if (wellKnownValues != null) {
          //in this case always marshal to wellknownvalue.toString();
          registerMarshallers(aEncoder, aDatatypeClass, aTypeId, new ToStringMarshaller<T>());
          return;
        }
      }
      registerMarshallers(aEncoder, aDatatypeClass, aTypeId, new UnionMarshaller<T>(TLinXMLSchemaParticleUtil.getMembers(aType.asUnion(), aTypeId), aDatatypeClass, aEncoder));
    } else if (aDatatypeClass.isEnum()) {
      registerMarshallers(aEncoder, aDatatypeClass, aTypeId, new ToStringMarshaller<T>());
    } else if (aType.isList()) {
      // A simple list type is assumed to be mapped to a List class; the cast is unchecked.
      registerListType(aEncoder, aTypeId, aType, (Class<? extends List<?>>) aDatatypeClass);
    } else {
      // All remaining simple types get a LazyDatatypeMarshaller that is given the type's base type
      // id.
      TLcdXMLSchemaTypeIdentifier baseTypeId = TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aTypeId, aType);
      LazyDatatypeMarshaller<T> parser = new LazyDatatypeMarshaller<T>(baseTypeId, aDatatypeClass, aEncoder);
      registerMarshallers(aEncoder, aDatatypeClass, aTypeId, parser);
    }
  }

  /**
   * Each marshaller is registered twice. Once as the datatype marshaller for the class itself, and
   * once wrapped in a DataObjectValueMarshaller as the type marshaller for ILcdDataObject under
   * the same type id.
   */
  private <T> void registerMarshallers(TLcdXMLSchemaBasedEncoder aEncoder, Class<T> aDatatypeClass, TLcdXMLSchemaTypeIdentifier aTypeId, ILcdXMLDatatypeMarshaller<T> aDatatypeMarshaller) {
    aEncoder.getTypeMarshallerProvider().registerDatatypeMarshaller(aTypeId, aDatatypeClass, aDatatypeMarshaller);
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(aTypeId, ILcdDataObject.class, new DataObjectValueMarshaller<T>(aDatatypeMarshaller));
  }

  private static class ToStringMarshaller<T> implements ILcdXMLDatatypeMarshaller<T> {
    @Override
    public String marshal(T aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // A null value fails here with a NullPointerException from toString.
      return TLcdXMLBuiltInDatatypeConverter.printString(aValue.toString());
    }
  }

  /**
   * Writes a union value by trying the marshallers of the union's member types in order.
   */
  private static class UnionMarshaller<T> implements ILcdXMLDatatypeMarshaller<T> {
    private final Class<T> datatypeClass;
    private final TLcdXMLSchemaBasedEncoder encoder;
    private final List<TLcdXMLSchemaTypeIdentifier> memberTypeIds;

    /**
     * Both lists stay null until the first marshal call. Index i in memberClasses is the Java
     * class that memberMarshallers entry i was looked up for.
     */
    private List<ILcdXMLDatatypeMarshaller<T>> memberMarshallers;
    private List<Class<?>> memberClasses;

    public UnionMarshaller(List<TLcdXMLSchemaTypeIdentifier> aMembers, Class<T> aDatatypeClass, TLcdXMLSchemaBasedEncoder aEncoder) {
      this.memberTypeIds = aMembers;
      this.datatypeClass = aDatatypeClass;
      this.encoder = aEncoder;
    }

    @Override
    public String marshal(T aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // The loop condition calls getMemberMarshallers, which fills memberClasses before it is read
      // below. Only entries whose class accepts the value are tried. A null result or any
      // exception moves on to the next entry, and if none succeeds an XMLStreamException is
      // thrown. Example: for an Integer value with members mapped to Integer and String, only the
      // Integer entry is tried.
      for (int i = 0; i < getMemberMarshallers().size(); i++) {
        if (memberClasses.get(i).isInstance(aValue)) {
          try {
            String result = memberMarshallers.get(i).marshal(aValue, aWriter, aContext);
            if (result == null) {
              continue;
            }
            return result;
          } catch (Exception e) {
            //ignore and try next member
          }
        }
      }

      throw new XMLStreamException("Unable to marshal '" + aValue + "'");
    }

    /**
     * Lookup waits until the first marshal call so that member marshallers registered after this
     * union, for example later in the same type loop, can still be found.
     */
    private List<ILcdXMLDatatypeMarshaller<T>> getMemberMarshallers() {
      if (memberMarshallers == null) {
        List<ILcdXMLDatatypeMarshaller<T>> memberMarshallers = new ArrayList<>();
        List<Class<?>> memberClasses = new ArrayList<>();
        for (TLcdXMLSchemaTypeIdentifier memberId : memberTypeIds) {
          for (Class<?> memberClazz : encoder.getTypeMarshallerProvider().getDatatypeClasses(memberId)) {
            // Only member classes that are subtypes of the union's own datatype class are kept.
            if (datatypeClass.isAssignableFrom(memberClazz)) {
              memberMarshallers.add((ILcdXMLDatatypeMarshaller) encoder.getTypeMarshallerProvider().getDatatypeMarshaller(memberId, memberClazz));
              memberClasses.add(memberClazz);
            }
          }
        }
        // Both fields are assigned only after the lists are complete, and memberMarshallers last,
        // because its null check decides whether the lists are built.
        this.memberClasses = memberClasses;
        this.memberMarshallers = memberMarshallers;
      }
      return memberMarshallers;
    }
  }

  /**
   * Returns the set stored in the mapping under this class's name, which is created empty on first
   * access.
   */
  Collection<TLcdDataModel> getDependentDataModels(TLcdXMLSchemaBasedEncoder aInstance) {
    return TLinXMLDataObjectMappingLibrary.getDataModelCollection(TLinXMLDataObjectEncoderLibrary.class.getName(), aInstance.getMapping());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  Collection<TLcdDataModel> getConfiguredModels(TLcdXMLSchemaBasedEncoder aInstance) {
    return getDependentDataModels(aInstance);
  }
}
