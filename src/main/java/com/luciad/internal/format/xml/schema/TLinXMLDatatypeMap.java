package com.luciad.internal.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.datatype.TLcdXMLDateTime;
import com.luciad.format.xml.schema.TLcdXMLSchemaType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class represents an internal map of XML Schema data types and their associated class.
 *
 * @deprecated For internal use only.
 */
@Deprecated
public class TLinXMLDatatypeMap {

  /**
   * Lookups go through Hashtable, which rejects null keys, so getXMLType(null) throws
   * NullPointerException.
   */
  private static Map  javaTypeByXmlType = new Hashtable();
  private static Map  xmlTypeByJavaType = new Hashtable();


  static {
    // First fill the Java Type by XML Type map.
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_anySimpleType, String.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_string, String.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_integer, BigInteger.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_int, Integer.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_long, Long.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_short, Short.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_decimal, BigDecimal.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_float, Float.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_double, Double.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_boolean, Boolean.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_byte, Byte.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_QName, TLcdXMLName.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_dateTime, TLcdXMLDateTime.class);
    // time and date share TLcdXMLDateTime with dateTime, and the reverse map sends that class back
    // to dateTime only.
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_time, TLcdXMLDateTime.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_date, TLcdXMLDateTime.class);
    // The forward map yields boxed Byte[] while the reverse map only knows primitive byte[], so
    // getXMLType(Byte[].class) gives anyType.
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_base64Binary, Byte[].class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_hexBinary, Byte[].class);

    // unsignedInt reaches 4294967295, beyond Integer.MAX_VALUE, so it takes the next wider signed
    // type; likewise unsignedShort (65535) to Integer and unsignedByte (255) to Short.
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_unsignedInt, Long.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_unsignedShort, Integer.class);
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_unsignedByte, Short.class);
    // Both maps take the URI class from UriClassProvider, so the anyURI entries stay paired.
    javaTypeByXmlType.put( TLinXMLSchemaDatatypeConstants.TYPE_anyURI, UriClassProvider.getUriClass());

    // Fill the XML Type by Java Type map, which is the inverse of the other one.
    xmlTypeByJavaType.put( Character.class, TLinXMLSchemaDatatypeConstants.TYPE_string);
    // Character and String both map to string, so this map is many-to-one and not a strict
    // inverse.
    xmlTypeByJavaType.put( String.class, TLinXMLSchemaDatatypeConstants.TYPE_string);
    xmlTypeByJavaType.put( Boolean.class, TLinXMLSchemaDatatypeConstants.TYPE_boolean);
    xmlTypeByJavaType.put( Short.class, TLinXMLSchemaDatatypeConstants.TYPE_short);
    xmlTypeByJavaType.put( Integer.class, TLinXMLSchemaDatatypeConstants.TYPE_int);
    xmlTypeByJavaType.put( Long.class, TLinXMLSchemaDatatypeConstants.TYPE_long);
    xmlTypeByJavaType.put( BigInteger.class, TLinXMLSchemaDatatypeConstants.TYPE_integer);
    xmlTypeByJavaType.put( Float.class, TLinXMLSchemaDatatypeConstants.TYPE_float);
    xmlTypeByJavaType.put( Double.class, TLinXMLSchemaDatatypeConstants.TYPE_double);
    xmlTypeByJavaType.put( BigDecimal.class, TLinXMLSchemaDatatypeConstants.TYPE_decimal);
    xmlTypeByJavaType.put( Byte.class, TLinXMLSchemaDatatypeConstants.TYPE_byte);
    xmlTypeByJavaType.put( byte[].class, TLinXMLSchemaDatatypeConstants.TYPE_hexBinary);
    xmlTypeByJavaType.put( Date.class, TLinXMLSchemaDatatypeConstants.TYPE_dateTime);
    xmlTypeByJavaType.put( java.sql.Date.class, TLinXMLSchemaDatatypeConstants.TYPE_dateTime);
    xmlTypeByJavaType.put( Time.class, TLinXMLSchemaDatatypeConstants.TYPE_dateTime);
    xmlTypeByJavaType.put( Timestamp.class, TLinXMLSchemaDatatypeConstants.TYPE_dateTime);
    xmlTypeByJavaType.put( UriClassProvider.getUriClass(), TLinXMLSchemaDatatypeConstants.TYPE_anyURI);
    xmlTypeByJavaType.put( URL.class, TLinXMLSchemaDatatypeConstants.TYPE_anyURI);
    xmlTypeByJavaType.put( TLcdXMLName.class, TLinXMLSchemaDatatypeConstants.TYPE_QName);
    xmlTypeByJavaType.put( TLcdXMLDateTime.class, TLinXMLSchemaDatatypeConstants.TYPE_dateTime);
  }

/**
 * Returns the Java type associated with the given XLM Schema type.
 * @param aXMLType a XML Schema type
 * @return the Java type associated with the given XLM Schema type
 */
  public static Class<?> getJavaType( TLcdXMLSchemaType aXMLType ) {
    // handle user defined global datatypes (simple types with base type) the appropriate Java class
    while ( (aXMLType.getName() == null || aXMLType.getName().getNameSpaceURI() != "http://www.w3.org/2001/XMLSchema") && aXMLType.getBaseType() != null ) {
      // Union members are resolved recursively: the first non-null result fixes clazz, and any
      // later result that differs, null included, yields Object. A union ends the walk up the base
      // types.
      int union_count;
      if ( (union_count = aXMLType.getUnionTypeCount()) > 0) {
        Class clazz = null;
        for ( int i = 0; i < union_count; i++ ) {
          Class clazz_i = getJavaType( aXMLType.getUnionType( i ) );
          if ( clazz == null ) {
            clazz = clazz_i;
          }
          else if ( clazz != clazz_i ) {
            // not same class, return generic class
            return Object.class;
          }
        }
        return clazz;
      }
      aXMLType = aXMLType.getBaseType();
    }

    // handle build-in datatypes
    if ( aXMLType.getBaseType() != null ) {
      // Reached for a type in the XML Schema namespace or one without a base; anyType has no base
      // and gives null, as does a built-in name missing from javaTypeByXmlType.
      return (Class)javaTypeByXmlType.get( aXMLType.getName() );
    }
    else {
      // anyType or unknown type
      return null;
    }
  }



/**
 * Returns the XLM Schema type associated with the given Java type by matching
 * it against the built-in Schema types. If the type cannot be matched against
 * the built-in types, the anyType type is returned.
 * @param aJavaClass Java class
 * @return the XLM Schema type associated with the given Java type.
 */
  public static TLcdXMLName getXMLType( Class<?> aJavaClass ) {
    // Lookup is by exact class, so subclasses not listed in xmlTypeByJavaType fall through to
    // anyType.
    TLcdXMLName type_name = (TLcdXMLName)xmlTypeByJavaType.get( aJavaClass );
    if ( type_name == null ) {
      // Clob and Blob are interfaces, so their implementations never hit the exact lookup and are
      // matched here by assignability.
      if ( Clob.class.isAssignableFrom( aJavaClass ) ) {
        type_name = TLinXMLSchemaDatatypeConstants.TYPE_string;
      }
      else if ( Blob.class.isAssignableFrom( aJavaClass ) ) {
        type_name = TLinXMLSchemaDatatypeConstants.TYPE_hexBinary;
      }
    }

    // Never returns null; unmatched classes get anyType.
    return ( type_name != null ) ? type_name : TLinXMLSchemaDatatypeConstants.TYPE_anyType;
  }


  private static class UriClassProvider {
/**
 * @return the class which represents URIs
 */
    public static Class getUriClass() {
      return URI.class;
    }
  }


}
