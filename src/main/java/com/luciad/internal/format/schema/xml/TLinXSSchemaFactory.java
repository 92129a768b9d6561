/*
 * Derives an XSD schema model from a data model. createSchema takes, from a fresh schema set, the
 * schema for the model's target namespace. It turns each declared type into an enumeration, simple
 * or complex schema type, then lists the set's other schemas that have a location as imports.
 * getType resolves the types referenced by supertypes and properties: registered built-ins come
 * from knownTypes, which the constructor fills. Named types go into the schema of their own
 * model's namespace, and a type with no name is defined in the current schema. Type, element and
 * namespace names pass through sanitizing helpers before use.
 */
package com.luciad.internal.format.schema.xml;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.format.schema.TLinXSComplexType;
import com.luciad.internal.format.schema.TLinXSElement;
import com.luciad.internal.format.schema.TLinXSParticle;
import com.luciad.internal.format.schema.TLinXSSchema;
import com.luciad.internal.format.schema.TLinXSSchemaSet;
import com.luciad.internal.format.schema.TLinXSSimpleType;
import com.luciad.internal.format.schema.TLinXSType;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaElementNameAnnotation;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Default schema factory.
 * <p>
 * This implementation creates an XSD schema for a data model. Types in the schema
 * point to their corresponding types in the data model.
 */
public class TLinXSSchemaFactory implements ILinXSSchemaFactory {

  public static final String DEFAULT_XML_ELEMENT_NAME_SUFFIX = "Element";

  /**
   * Maps data types to XSD built-in types. Several data types may share one XSD type, and
   * registering a data type again replaces its earlier entry.
   */
  final private Map<TLcdDataType, TLcdXMLSchemaType> knownTypes = new HashMap<>();

  public TLinXSSchemaFactory() {
    registerKnownTypes();
  }

  private void registerKnownTypes() {
    // base types from which all others are derived
    registerKnownType( TLcdCoreDataTypes.DATA_OBJECT_TYPE, TLcdXMLBuiltInConstants.XSD.Type.anyType );
    // remaining built-in XML schema types
    registerKnownType( TLcdCoreDataTypes.BINARY_TYPE, TLcdXMLBuiltInConstants.XSD.Type.hexBinary );
    registerKnownType( TLcdCoreDataTypes.BIG_INTEGER_TYPE, TLcdXMLBuiltInConstants.XSD.Type.integer );
    registerKnownType( TLcdCoreDataTypes.BOOLEAN_TYPE, TLcdXMLBuiltInConstants.XSD.Type.boolean_ );
    registerKnownType( TLcdCoreDataTypes.BYTE_TYPE, TLcdXMLBuiltInConstants.XSD.Type.byte_ );
    registerKnownType( TLcdCoreDataTypes.SHORT_TYPE, TLcdXMLBuiltInConstants.XSD.Type.short_ );
    registerKnownType( TLcdCoreDataTypes.INTEGER_TYPE, TLcdXMLBuiltInConstants.XSD.Type.int_ );
    registerKnownType( TLcdCoreDataTypes.LONG_TYPE, TLcdXMLBuiltInConstants.XSD.Type.long_ );
    registerKnownType( TLcdCoreDataTypes.FLOAT_TYPE, TLcdXMLBuiltInConstants.XSD.Type.float_ );
    registerKnownType( TLcdCoreDataTypes.DOUBLE_TYPE, TLcdXMLBuiltInConstants.XSD.Type.double_ );
    registerKnownType( TLcdCoreDataTypes.BIG_DECIMAL_TYPE, TLcdXMLBuiltInConstants.XSD.Type.decimal );
    registerKnownType( TLcdCoreDataTypes.STRING_TYPE, TLcdXMLBuiltInConstants.XSD.Type.string );
    // Characters and strings both become xsd:string, so this mapping is not one-to-one.
    registerKnownType( TLcdCoreDataTypes.CHARACTER_TYPE, TLcdXMLBuiltInConstants.XSD.Type.string );
    registerKnownType( TLcdXMLBuiltInDataTypes.QName, TLcdXMLBuiltInConstants.XSD.Type.QName );
    registerKnownType( TLcdXMLBuiltInDataTypes.Duration, TLcdXMLBuiltInConstants.XSD.Type.duration );
    registerKnownType( TLcdXMLBuiltInDataTypes.DateTime, TLcdXMLBuiltInConstants.XSD.Type.dateTime );
    registerKnownType( TLcdXMLBuiltInDataTypes.Time, TLcdXMLBuiltInConstants.XSD.Type.time );
    registerKnownType( TLcdXMLBuiltInDataTypes.Date, TLcdXMLBuiltInConstants.XSD.Type.date );
    registerKnownType( TLcdXMLBuiltInDataTypes.anyURI, TLcdXMLBuiltInConstants.XSD.Type.anyURI );
  }

  protected void registerKnownType( TLcdDataType aDataType, TLcdXMLSchemaType aSchemaType ) {
    knownTypes.put( aDataType, aSchemaType );
  }

  @Override
  public TLinXSSchema createSchema( TLcdDataModel aDataModel ) {
    // A new schema set per call means no schemas are shared between successive calls.
    TLinXSSchemaSet schemaSet = new TLinXSSchemaSet();
    TLinXSSchema result = schemaSet.getSchema( getTargetNamespace( aDataModel ) );
    for ( TLcdDataType type : aDataModel.getDeclaredTypes() ) {
      createSchemaType( type, result );
    }
    // Other schemas in the set appear when getType places types from other data models in their
    // own namespace. Schemas without a location are left out of the import map.
    for ( TLinXSSchema schema : schemaSet.getSchemas() ) {
      if ( schema != result ) {
        if ( schema.getSchemaLocation() != null ) {
          result.getImportedSchemas().put( schema.getTargetNamespace(), schema.getSchemaLocation() );
        }
      }
    }
    return result;
  }

  protected TLinXSType createSchemaType( TLcdDataType aType, TLinXSSchema aSchema ) {
    // Primitive enumerations get their own simple type, other primitives resolve to an existing
    // type, and every non-primitive type gets a full complex type definition.
    if ( aType.isPrimitive() ) {
      if ( aType.isEnumeration() ) {
        return defineEnumerationType( aType, aSchema );
      }
      else {
        return getType( aType, aSchema );
      }
    }
    else {
      return createComplexSchemaType( aType, aSchema );
    }
  }

  private TLinXSType defineEnumerationType( TLcdDataType aType, TLinXSSchema aSchema ) {
    TLinXSSimpleType type = aSchema.defineSimpleType( getTypeName( aType ), aType );
    // The enumeration restricts xsd:string, and each non-null possible value is stored through
    // toString; for example, values A, B and null yield "A" and "B".
    type.setBaseType( aSchema.getSchemaSet().getSimpleType( TLcdXMLBuiltInConstants.XSD.Type.string ) );
    for ( Object value : aType.getPossibleValues() ) {
      if ( value != null ) {
        type.getValues().add( value.toString() );
      }
    }
    return type;
  }

  protected TLinXSType getType( TLcdDataType aType, TLinXSSchema aSchema ) {
    final TLcdXMLSchemaType type = knownTypes.get( aType );
    if ( type != null ) {
      // anyType and anySimpleType resolve to the schema set's dedicated instances rather than a
      // generic lookup.
      if ( TLcdXMLBuiltInConstants.XSD.Type.anyType.equals( type ) ) {
        return aSchema.getSchemaSet().getAnyType();
      }
      else if ( TLcdXMLBuiltInConstants.XSD.Type.anySimpleType.equals( type ) ) {
        return aSchema.getSchemaSet().getAnySimpleType();
      }
      else {
        return aType.isPrimitive() ? aSchema.getSchemaSet().getSimpleType( type ) : aSchema.getSchemaSet().getComplexType( type, aType );
      }
    }
    if ( aType.isPrimitive() ) {
      // Date and Instant values map to xsd:dateTime even when no data type was registered for
      // them.
      if ( aType.getInstanceClass() == Date.class ) {
        return aSchema.getSchemaSet().getSimpleType( TLcdXMLBuiltInConstants.XSD.Type.dateTime );
      }
      if ( aType.getInstanceClass() == Instant.class ) {
        return aSchema.getSchemaSet().getSimpleType( TLcdXMLBuiltInConstants.XSD.Type.dateTime );
      }
      if ( aType.getInstanceClass() == String.class ) {
        return aSchema.getSchemaSet().getSimpleType( TLcdXMLBuiltInConstants.XSD.Type.string );
      }
      if ( aType.isEnumeration() ) {
        String typeName = getTypeName( aType );
        if ( typeName == null ) {
          return defineEnumerationType( aType, aSchema );
        }
        else {
          // A named enumeration is defined in the schema of its own data model's namespace, not in
          // the schema that refers to it.
          return aSchema.getSchemaSet().getSchema( getTargetNamespace( aType.getDataModel() ) ).defineSimpleType( typeName, aType );
        }
      }
      // Falls back to the first registered primitive with the same instance class; for example, an
      // Integer-based type gets xsd:int. If several entries match, HashMap order decides which one
      // wins.
      for ( Map.Entry<TLcdDataType, TLcdXMLSchemaType> entry : knownTypes.entrySet() ) {
        if ( entry.getKey().isPrimitive() && entry.getKey().getInstanceClass() == aType.getInstanceClass() ) {
          return aSchema.getSchemaSet().getSimpleType( entry.getValue() );
        }
      }
      TLcdLoggerFactory.getLogger( TLinXSSchemaFactory.class ).warn( "No XML type found for " + aType + ". Falling back to xsd:anyType" );
      // When no match is found, the type degrades to xsd:anyType and a warning is logged.
      return aSchema.getSchemaSet().getAnyType();
    }
    else {
      String typeName = getTypeName( aType );
      if ( typeName == null ) {
        return createComplexSchemaType( aType, aSchema );
      }
      else {
        // A named complex type goes into its own model's schema. The location is taken from the
        // model's annotation only when none is set yet, so createSchema can later import that
        // schema.
        TLinXSSchema schema = aSchema.getSchemaSet().getSchema( getTargetNamespace( aType.getDataModel() ) );
        if ( schema.getSchemaLocation() == null ) {
          TLcdXMLSchemaTypeMappingAnnotation annotation =
              aType.getDataModel().getAnnotation( TLcdXMLSchemaTypeMappingAnnotation.class );
          if ( annotation != null ) {
            schema.setSchemaLocation( annotation.getSchemaLocation() );
          }
        }
        // No properties are added here. For types of the model being converted, the loop in
        // createSchema adds them when it reaches the type.
        return schema.defineComplexType( typeName, aType );
      }
    }
  }

  protected TLinXSComplexType createComplexSchemaType( TLcdDataType aType, TLinXSSchema aSchema ) {
    TLinXSComplexType type = aSchema.defineComplexType( getTypeName( aType ), aType );
    type.setAbstract( aType.isAbstract() );

    // The supertype is resolved through getType, so it maps to a built-in, another model's type or
    // a type in this schema. Only declared properties are added because inherited ones come from
    // the base type.
    TLinXSType baseType = getType( aType.getSuperType(), aSchema );
    type.setBaseType( baseType );

    for ( TLcdDataProperty property : aType.getDeclaredProperties() ) {
      createParticle( type, property, aSchema );
    }
    return type;
  }

  protected TLinXSParticle createParticle( TLinXSComplexType aType, TLcdDataProperty aProperty, TLinXSSchema aSchema ) {
    TLinXSType propertyType = getType( aProperty.getType(), aSchema );
    TLinXSParticle particle;
    // A property whose type is abstract refers to a global element derived from that type's name.
    // Any other property gets a local element named after the property.
    if ( isAbstractPropertyType( aProperty ) ) {
      particle = aType.addElement( getGlobalElement( propertyType ) );
    }
    else {
      particle = aType.addLocalElement( getElementName( aProperty ), propertyType );
    }
    particle.getElement().setProperty( aProperty );
    // Nullable properties may be absent. Collections get maxOccurs -1, while other properties keep
    // the particle's default.
    particle.setMinOccurs( aProperty.isNullable() ? 0 : 1 );
    if ( aProperty.isCollection() ) {
      particle.setMaxOccurs( -1 );
    }
    return particle;
  }

  private boolean isAbstractPropertyType( TLcdDataProperty aProperty ) {
    return aProperty.getType().isAbstract();
  }

  protected TLinXSElement getGlobalElement( TLinXSType aType ) {
    String elementName = getElementName( aType );
    return aType.getSchema().defineElement( elementName, aType );
  }

  protected String getElementName( TLinXSType aType ) {
    // A name annotation on the model type's data model decides the element name. Otherwise a
    // default annotation instance is used, including when the schema type has no model type.
    if ( aType.getModelType() != null ) {
      TLinXMLSchemaElementNameAnnotation nameProvider = aType.getModelType().getDataModel().getAnnotation(
          TLinXMLSchemaElementNameAnnotation.class );
      if ( nameProvider != null ) {
        return nameProvider.getName( aType.getName(), aType.getModelType() );
      }
    }
    return new TLinXMLSchemaElementNameAnnotation().getName( aType.getName(), aType.getModelType() );
  }

  protected String getElementName( TLcdDataProperty aProperty ) {
    return asXmlName( aProperty.getName() );
  }

  protected String getTypeName( TLcdDataType aType ) {
    return asXmlName( aType.getName() );
  }

  protected String getTargetNamespace( TLcdDataModel aDataModel ) {
    TLcdXMLSchemaTypeMappingAnnotation annotation =
        aDataModel.getAnnotation( TLcdXMLSchemaTypeMappingAnnotation.class );
    // Falls back to the model name when there is no mapping annotation; for example, "1 model"
    // becomes "_1_model".
    return sanitizeNamespace( annotation == null ? aDataModel.getName() : annotation.getNamespaceURI() );
  }

  /**
   * Replaces invalid characters with '_' and prepends a '_' if the name does not start
   * with a valid name letter.
   */
  protected static String asXmlName( String aName ) {
    // For example, "2nd value" fails the first check, is sanitized to "2nd_value", and is then
    // prefixed to "_2nd_value". "xmlData" becomes "_xmlData", and "a b" becomes "a_b".
    if ( !startsWithValidNameLetter( aName ) ) {
      return sanitizeXmlName( aName );
    }
    for ( int i = 0; i < aName.length(); i++ ) {
      if ( !isValidXmlNameCharacter( aName.charAt( i ) ) ) {
        return sanitizeXmlName( aName );
      }
    }
    return aName;
  }

  private static boolean startsWithValidNameLetter( String aName ) {
    // A leading "xml" in any letter case counts as invalid, so such names receive a '_' prefix.
    return Character.isLetter( aName.charAt( 0 ) ) && !aName.toLowerCase().startsWith( "xml" );
  }

  private static boolean isValidXmlNameCharacter( char aName ) {
    // Colons and whitespace are not accepted, so they are replaced by '_'.
    return Character.isLetterOrDigit( aName ) || aName == '-' || aName == '_' || aName == '.';
  }

  private static String sanitizeXmlName( String aName ) {
    StringBuilder builder = new StringBuilder( aName.length() );
    for ( int i = 0; i < aName.length(); i++ ) {
      char charToAdd = aName.charAt( i );
      if ( !isValidXmlNameCharacter( charToAdd ) ) {
        charToAdd = '_';
      }
      builder.append( charToAdd );
    }
    String result = builder.toString();
    if ( !startsWithValidNameLetter( result ) ) {
      // The prefix is added after replacement because replacing characters can never turn a digit
      // or a leading "xml" into a valid start.
      result = "_" + result;
    }
    return result;
  }

  private static String sanitizeNamespace( String aCandidateNamespace ) {
    String replace = aCandidateNamespace.replace( ' ', '_' );
    // Only spaces are replaced and a leading digit prefixed, while other characters pass through
    // unchanged.
    return Character.isDigit( replace.charAt( 0 ) ) ? "_" + replace : replace;
  }

}
