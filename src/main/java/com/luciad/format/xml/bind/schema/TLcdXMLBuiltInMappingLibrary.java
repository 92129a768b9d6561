/*
 * Registers, in a schema-based mapping, the object factories that read and write the XML Schema
 * built-in types. configureMapping acts only when the mapping does not yet know the XML Schema
 * namespace; it then registers that namespace, points its schema location at a bundled copy of
 * XMLSchema.xsd, and registers the factories. Each simple built-in type gets three factories from
 * registerTypeMapping: one for a plain Java value class and two for data objects. anyType instead
 * gets a single factory that builds element containers. The Java class for unbounded integer types
 * depends on which data type the built-in data model uses for integers.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.ElementContainer;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectSchemaObjectFactory;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * Library that adds possibility to read and write the built-in types in {@link BuiltInSchemaTypes}.
 * They are recognizable because their identifiers are in namespace http://www.w3.org/2001/XMLSchema.
 */
public class TLcdXMLBuiltInMappingLibrary implements ILcdXMLSchemaBasedMappingLibrary {

  @Override
  public void configureMapping(TLcdXMLSchemaBasedMapping aMapping) {
    // Because registration happens only when the namespace is absent, calling this twice on the
    // same mapping registers nothing the second time.
    if (!aMapping.getNamespaceURIs().contains("http://www.w3.org/2001/XMLSchema")) {
      aMapping.registerNamespaceURI("http://www.w3.org/2001/XMLSchema");
      aMapping.getSchemaLocations().put("http://www.w3.org/2001/XMLSchema", TLinCachingEntityResolver.getResourceAsURL("org/w3/XMLSchema/2001/XMLSchema.xsd"));
      registerBuiltInTypes(aMapping);
    }
  }

  private void registerBuiltInTypes(TLcdXMLSchemaBasedMapping aMapping) {
    // anyType gets only a type object factory keyed on Object, and no datatype or data-object
    // factories.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(BuiltInSchemaTypes.anyType.getIdentifier(), Object.class, new AnyTypeObjectFactory());

    registerTypeMapping(aMapping, BuiltInSchemaTypes.anySimpleType, Object.class);
    //Strings
    registerTypeMapping(aMapping, BuiltInSchemaTypes.ID, String.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.IDREF, String.class);
    // List-valued schema types such as IDREFS, ENTITIES and NMTOKENS map to java.util.List rather
    // than to String.
    registerTypeMapping(aMapping, BuiltInSchemaTypes.IDREFS, List.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.ENTITY, String.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.ENTITIES, List.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.NCName, String.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.language, String.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.Name, String.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.NMTOKEN, String.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.NMTOKENS, List.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.token, String.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.normalizedString, String.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.anyURI, String.class);

    // Binary data is mapped to byte arrays.
    registerTypeMapping(aMapping, BuiltInSchemaTypes.base64Binary, byte[].class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.hexBinary, byte[].class);

    // Each unsigned type maps to the next wider signed Java type so that its whole range fits, for
    // example unsignedByte goes up to 255, which exceeds Byte's maximum of 127, so it uses Short.
    registerTypeMapping(aMapping, BuiltInSchemaTypes.unsignedByte, Short.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.unsignedShort, Integer.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.unsignedInt, Long.class);
    // unsignedLong and the bounded integer types use the same Java class as xs:integer.
    registerTypeMapping(aMapping, BuiltInSchemaTypes.unsignedLong, getIntegerJavaClass());
    registerTypeMapping(aMapping, BuiltInSchemaTypes.positiveInteger, getIntegerJavaClass());
    registerTypeMapping(aMapping, BuiltInSchemaTypes.negativeInteger, getIntegerJavaClass());
    registerTypeMapping(aMapping, BuiltInSchemaTypes.nonPositiveInteger, getIntegerJavaClass());
    registerTypeMapping(aMapping, BuiltInSchemaTypes.nonNegativeInteger, getIntegerJavaClass());

    registerTypeMapping(aMapping, BuiltInSchemaTypes.time, XMLGregorianCalendar.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.date, XMLGregorianCalendar.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.NOTATION, QName.class);

    registerTypeMapping(aMapping, BuiltInSchemaTypes.boolean_, Boolean.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.byte_, Byte.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.short_, Short.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.int_, Integer.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.long_, Long.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.integer, getIntegerJavaClass());
    registerTypeMapping(aMapping, BuiltInSchemaTypes.float_, Float.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.double_, Double.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.decimal, BigDecimal.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.string, String.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.QName, QName.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.duration, Duration.class);
    registerTypeMapping(aMapping, BuiltInSchemaTypes.dateTime, XMLGregorianCalendar.class);
  }

  /**
   * Returns Long.class when the built-in integer data type is the core LONG_TYPE, and
   * BigInteger.class for any other type, so that the registered Java class follows the data model.
   */
  private Class getIntegerJavaClass() {
    return TLcdXMLBuiltInDataTypes.integerType() == TLcdCoreDataTypes.LONG_TYPE ? Long.class : BigInteger.class;
  }

  /**
   * The data-object type used for both data-object factories is looked up from the built-in data
   * type with the same identifier as the schema type.
   */
  private <T> void registerTypeMapping(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaType aGlobalTypeId, Class<T> aJavaClass) {
    // The value-class factory cannot create or resolve anything, so values of these types must be
    // built directly from their content.
    aMapping.getTypeObjectFactoryProvider().registerDatatypeObjectFactory(aGlobalTypeId.getIdentifier(), aJavaClass, new ReadOnlyObjectFactory<T>());
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(
        aGlobalTypeId.getIdentifier(),
        ILcdDataObject.class,
        new TLinXMLDataObjectSchemaObjectFactory<>(
            aGlobalTypeId.getIdentifier(), aMapping, TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdXMLBuiltInDataTypes.getType(aGlobalTypeId.getIdentifier()))));
    // Registered separately for TLcdDataObject so that a lookup by either ILcdDataObject or
    // TLcdDataObject finds a factory, and each registration gets its own factory instance.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(
        aGlobalTypeId.getIdentifier(),
        TLcdDataObject.class,
        new TLinXMLDataObjectSchemaObjectFactory<>(
            aGlobalTypeId.getIdentifier(), aMapping, TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdXMLBuiltInDataTypes.getType(aGlobalTypeId.getIdentifier()))));
  }

  // Factory for value types that must be instantiated directly with their value.
  private static class ReadOnlyObjectFactory<T> implements ILcdXMLObjectFactory<T> {
    /**
     * Always throws, because a value object cannot exist before its value is known.
     */
    @Override
    public T createObject(ILcdXMLDocumentContext aContext) {
      throw new UnsupportedOperationException("This class is read-only and should be directly instantiated with the correct value.");
    }

    /**
     * Always throws, for the same reason as createObject.
     */
    @Override
    public Object resolveObject(Object aObject, ILcdXMLDocumentContext aContext) {
      throw new UnsupportedOperationException("This class is read-only and should be directly instantiated with the correct value.");
    }
  }

  /**
   * anyType content is collected into a new ElementContainer, and resolveObject returns that
   * object unchanged.
   */
  private static class AnyTypeObjectFactory implements ILcdXMLObjectFactory<Object> {
    @Override
    public Object createObject(ILcdXMLDocumentContext aContext) {
      return new ElementContainer();
    }

    @Override
    public Object resolveObject(Object aObject, ILcdXMLDocumentContext aContext) {
      return aObject;
    }
  }
}
