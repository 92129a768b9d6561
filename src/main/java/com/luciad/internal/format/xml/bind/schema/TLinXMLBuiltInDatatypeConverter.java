/*
 * Turns the lexical text of XML Schema simple types into Java values by handing it to the matching
 * parse method of TLcdXMLBuiltInDatatypeConverter. A type outside the XML Schema namespace, or a
 * built-in with no branch of its own, is handled by walking up its base-type chain. Both
 * canConvert and convert walk that chain. The walk stops at a type that is its own base, which
 * ends the recursion. printBooleanOrNull covers the opposite direction for a Boolean that may be
 * null.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.sun.xml.xsom.XSType;

/**
 * Converts values of XSD built-in types using {@code TLcdXMLBuiltInDatatypeConverter},
 * falling back to the base type for derived types.
 */
public class TLinXMLBuiltInDatatypeConverter {

  /**
   * Boolean can get a value in null, we need to take into account this when serializing
   *
   * @param aBoolean a {@link Boolean} object (can be null)
   * @return if param is null: null,
   * otherwise: result of {@link TLcdXMLBuiltInDatatypeConverter#printBoolean}
   */
  public static String printBooleanOrNull(Boolean aBoolean) {
    return aBoolean == null ? null : TLcdXMLBuiltInDatatypeConverter.printBoolean(aBoolean);
  }

  /**
   * True when the type or one of its ancestors lies in the XML Schema namespace. For example, a
   * user type in another namespace that restricts xs:int gives false at the first level, then
   * recurses to int and gives true. The identity test stops the walk at a type whose base is
   * itself.
   */
  public static boolean canConvert(XSType aType) {
    boolean result = "http://www.w3.org/2001/XMLSchema".equals(aType.getTargetNamespace());
    if (!result && aType.getBaseType() != aType) {
      return canConvert(aType.getBaseType());
    }
    return result;
  }

  /**
   * Only the local name is compared, because the namespace test on the previous line already pins
   * the type to XML Schema. Branch order does not matter, since each name matches at most one
   * branch. A built-in with no branch here, such as xs:token, falls through to the base walk
   * below: token goes to normalizedString, then to string, and is parsed by parseString.
   */
  public static Object convert(XSType aType, String aValue) {
    if ("http://www.w3.org/2001/XMLSchema".equals(aType.getTargetNamespace())) {
      String typeName = aType.getName();
      // Compares against the local part of the constant's QName, so these branches follow the
      // constants in TLcdXMLBuiltInConstants rather than hard-coded names.
      if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.anySimpleType))) {
        return TLcdXMLBuiltInDatatypeConverter.parseAnySimpleType(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.string))) {
        return TLcdXMLBuiltInDatatypeConverter.parseString(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.NMTOKENS))) {
        return TLcdXMLBuiltInDatatypeConverter.parseStringList(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.boolean_))) {
        return TLcdXMLBuiltInDatatypeConverter.parseBoolean(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.byte_))) {
        return TLcdXMLBuiltInDatatypeConverter.parseByte(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.short_))) {
        return TLcdXMLBuiltInDatatypeConverter.parseShort(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.int_))) {
        return TLcdXMLBuiltInDatatypeConverter.parseInt(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.long_))) {
        return TLcdXMLBuiltInDatatypeConverter.parseLong(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.unsignedByte))) {
        return TLcdXMLBuiltInDatatypeConverter.parseUnsignedByte(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.unsignedShort))) {
        return TLcdXMLBuiltInDatatypeConverter.parseUnsignedShort(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.unsignedInt))) {
        return TLcdXMLBuiltInDatatypeConverter.parseUnsignedInt(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.integer))) {
        return TLcdXMLBuiltInDatatypeConverter.parseInteger(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.decimal))) {
        return TLcdXMLBuiltInDatatypeConverter.parseDecimal(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.float_))) {
        return TLcdXMLBuiltInDatatypeConverter.parseFloat(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.double_))) {
        return TLcdXMLBuiltInDatatypeConverter.parseDouble(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.hexBinary))) {
        return TLcdXMLBuiltInDatatypeConverter.parseHexBinary(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.base64Binary))) {
        return TLcdXMLBuiltInDatatypeConverter.parseBase64Binary(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.duration))) {
        return TLcdXMLBuiltInDatatypeConverter.parseDuration(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.dateTime))) {
        return TLcdXMLBuiltInDatatypeConverter.parseDateTime(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.date))) {
        return TLcdXMLBuiltInDatatypeConverter.parseDate(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.time))) {
        return TLcdXMLBuiltInDatatypeConverter.parseTime(aValue);
      } else if (typeName.equals(getLocalTypeName(TLcdXMLBuiltInConstants.XSD.Type.anyURI))) {
        return TLcdXMLBuiltInDatatypeConverter.parseAnyURI(aValue);
      }
    }
    // Reached both for types outside the XML Schema namespace and for built-ins without a branch.
    // The value is re-tried against the base type.
    if (aType.getBaseType() != aType) {
      return convert(aType.getBaseType(), aValue);
    }
    // The chain ended without a match, so the caller gets the original String unparsed rather than
    // an exception.
    return aValue;
  }

  private static String getLocalTypeName(TLcdXMLSchemaType aType) {
    return aType.getIdentifier().getTypeName().getLocalPart();
  }

}
