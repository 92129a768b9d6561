/*
 * Registers, on a schema-based encoder, marshallers that turn Java values into lexical strings for
 * the built-in XML Schema datatypes. configureEncoder first loads the built-in mapping, then
 * registers the XML Schema namespace with prefix "xsd", then registers the marshallers. Each
 * registration pairs a schema type identifier with a Java class. registerTypedMarshaller also adds
 * a data object marshaller for the same type identifier, and an extra Long or Double marshaller
 * for BigInteger and BigDecimal types. Most nested marshallers hand the value to a
 * TLcdXMLBuiltInDatatypeConverter print method; the URI, Character and calendar ones use toString.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.internal.format.xml.bind.schema.dataobject.DataObjectValueMarshaller;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.List;

import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * <p>This class represents a set of {@link ILcdXMLDatatypeMarshaller marshallers} that allow
 * to marshal java values for all built-in xml schema datatypes.
 * </p>
 */
public class TLcdXMLBuiltInEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {

  /**
   * Does work only on the first call for a given encoder: registering the XML Schema namespace
   * below makes the check fail on later calls, so the marshallers are not registered twice.
   */
  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    // If any other code has already registered this namespace URI on the encoder, the mapping and
    // built-in marshallers are skipped entirely.
    if (!aEncoder.getNamespaceURIs().contains("http://www.w3.org/2001/XMLSchema")) {
      // The mapping is configured before the namespace and marshallers are registered, so it is in
      // place when the first marshaller is added.
      new TLcdXMLBuiltInMappingLibrary().configureMapping(aEncoder.getMapping());

      aEncoder.registerNamespaceURI("http://www.w3.org/2001/XMLSchema", "xsd", "http://www.w3.org/2001/XMLSchema.xsd");
      registerBuiltInTypes(aEncoder);
    }
  }

  private void registerBuiltInTypes(TLcdXMLSchemaBasedEncoder aEncoder) {
    // anyType gets a type marshaller built around the encoder itself rather than a datatype
    // marshaller. It bypasses registerTypedMarshaller, so no data object marshaller is added for
    // it.
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(BuiltInSchemaTypes.anyType.getIdentifier(), Object.class, new ContentMarshaller(aEncoder));
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.anySimpleType, Object.class, new ObjectStringMarshaller());
    // The string type is registered for two Java classes, Character and String. Each call also
    // registers a data object marshaller for string, one wrapping CharacterMarshaller and one
    // wrapping ObjectStringMarshaller.
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.string, Character.class, new CharacterMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.string, String.class, new ObjectStringMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.ID, String.class, new StringMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.IDREF, String.class, new StringMarshaller());
    // IDREFS, ENTITIES and NMTOKENS are list types, so they take a java.util.List and are written
    // as one space-separated string.
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.IDREFS, List.class, new ListMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.ENTITY, String.class, new StringMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.ENTITIES, List.class, new ListMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.NCName, String.class, new StringMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.language, String.class, new StringMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.Name, String.class, new StringMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.NMTOKEN, String.class, new StringMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.NMTOKENS, List.class, new ListMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.token, String.class, new StringMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.normalizedString, String.class, new StringMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.anyURI, URI.class, new UriMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.base64Binary, byte[].class, new Base64BinaryMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.hexBinary, byte[].class, new HexBinaryMarshaller());
    // Every BigInteger registration also registers a LongMarshaller for Long values of the same
    // type, through registerTypedMarshaller.
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.negativeInteger, BigInteger.class, new BigIntegerMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.nonPositiveInteger, BigInteger.class, new BigIntegerMarshaller());
    // Unsigned types use the next wider signed Java type (unsignedByte to Short, unsignedShort to
    // Integer, unsignedInt to Long, unsignedLong to BigInteger), so each value range fits. They
    // are printed with the ordinary signed marshallers.
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.unsignedByte, Short.class, new ShortMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.unsignedShort, Integer.class, new IntegerMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.unsignedInt, Long.class, new LongMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.unsignedLong, BigInteger.class, new BigIntegerMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.positiveInteger, BigInteger.class, new BigIntegerMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.nonNegativeInteger, BigInteger.class, new BigIntegerMarshaller());
    // NOTATION and QName share the writer-aware QNameMarshaller, because both lexical forms carry
    // a namespace prefix.
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.NOTATION, QName.class, new QNameMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.boolean_, Boolean.class, new BooleanMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.byte_, Byte.class, new ByteMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.short_, Short.class, new ShortMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.int_, Integer.class, new IntegerMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.long_, Long.class, new LongMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.integer, BigInteger.class, new BigIntegerMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.float_, Float.class, new FloatMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.double_, Double.class, new DoubleMarshaller());
    // decimal is the only BigDecimal registration, so it alone also gets a DoubleMarshaller for
    // Double values.
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.decimal, BigDecimal.class, new BigDecimalMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.QName, QName.class, new QNameMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.duration, Duration.class, new DurationMarshaller());

    // All eight date and time types share CalendarMarshaller. The lexical form comes from the
    // XMLGregorianCalendar value's own fields, not from which schema type it was registered under.
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.time, XMLGregorianCalendar.class, new CalendarMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.date, XMLGregorianCalendar.class, new CalendarMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.dateTime, XMLGregorianCalendar.class, new CalendarMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.gDay, XMLGregorianCalendar.class, new CalendarMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.gMonth, XMLGregorianCalendar.class, new CalendarMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.gMonthDay, XMLGregorianCalendar.class, new CalendarMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.gYear, XMLGregorianCalendar.class, new CalendarMarshaller());
    registerTypedMarshaller(aEncoder, BuiltInSchemaTypes.gYearMonth, XMLGregorianCalendar.class, new CalendarMarshaller());
  }

  /**
   * Registers the given marshaller for aJavaClass, plus a DataObjectValueMarshaller for
   * ILcdDataObject values under the same type identifier. Example: integer (BigInteger) gets
   * BigIntegerMarshaller for BigInteger, LongMarshaller for Long, and a data object marshaller
   * wrapping a new LongMarshaller. boolean_ gets BooleanMarshaller for Boolean and a data object
   * marshaller wrapping that same BooleanMarshaller instance.
   */
  private <T> void registerTypedMarshaller(TLcdXMLSchemaBasedEncoder aEncoder, TLcdXMLSchemaType aType, Class<? extends T> aJavaClass, ILcdXMLDatatypeMarshaller<T> aDatatypeMarshaller) {
    registerDatatypeMarshaller(aEncoder, aType, aJavaClass, aDatatypeMarshaller);
    // Big numbers also accept their primitive counterparts; data object values get wrapped around a matching marshaller
    ILcdXMLDatatypeMarshaller childMarshaller;
    // Class identity is compared, so only exactly BigInteger or BigDecimal triggers the extra
    // numeric registration.
    if (aJavaClass == BigInteger.class) {
      childMarshaller = new LongMarshaller();
      // For BigInteger types, data object values are printed through LongMarshaller, not
      // BigIntegerMarshaller.
      registerDatatypeMarshaller(aEncoder, aType, Long.class, new LongMarshaller());
    } else if (aJavaClass == BigDecimal.class) {
      registerDatatypeMarshaller(aEncoder, aType, Double.class, new DoubleMarshaller());
      // For BigDecimal types, data object values are printed through DoubleMarshaller, not
      // BigDecimalMarshaller.
      childMarshaller = new DoubleMarshaller();
    } else {
      childMarshaller = aDatatypeMarshaller;
    }
    // Registered as a type marshaller rather than a datatype marshaller, keyed on ILcdDataObject.
    // The child marshaller is raw-typed because its value type differs per branch.
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(aType.getIdentifier(), ILcdDataObject.class, new DataObjectValueMarshaller<>(childMarshaller));
  }

  /**
   * Thin wrapper that converts the schema type to its identifier before delegating to the
   * encoder's type marshaller provider.
   */
  private <T> void registerDatatypeMarshaller(TLcdXMLSchemaBasedEncoder aEncoder, TLcdXMLSchemaType aTypeId, Class<? extends T> aJavaClass, ILcdXMLDatatypeMarshaller<T> aDatatypeMarshaller) {
    aEncoder.getTypeMarshallerProvider().registerDatatypeMarshaller(aTypeId.getIdentifier(), aJavaClass, aDatatypeMarshaller);
  }

  /**
   * Used for anyURI. The URI's string form is returned directly without passing through the
   * converter; a null value throws NullPointerException.
   */
  static class UriMarshaller implements ILcdXMLDatatypeMarshaller<URI> {
    @Override
    public String marshal(URI aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return aValue.toString();
    }
  }

  /**
   * <p>Default marshaller for object based values. This marshaller
   * tries to convert a value as a string.
   * </p>
   */
  private static class ObjectStringMarshaller implements ILcdXMLDatatypeMarshaller<Object> {
    @Override
    public String marshal(Object aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Accepts any object, which is why it serves both anySimpleType and String-valued string.
      // The value is sanitized before being passed to printString.
      return TLcdXMLBuiltInDatatypeConverter.printString(sanitize(aValue));
    }

    private String sanitize(Object aValue) {
      // Replaces every U+001A control character with a hyphen, because XML 1.0 does not allow that
      // character in content. toString is called first, so a null value throws
      // NullPointerException.
      return aValue.toString().replace("\u001a", "-");
    }
  }

  /**
   * <p>Marshaller for character objects</p>
   */
  private static class CharacterMarshaller implements ILcdXMLDatatypeMarshaller<Character> {
    @Override
    public String marshal(Character aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Returns the one-character string as is, without the printString step that the string
      // marshallers apply.
      return aValue.toString();
    }
  }

  /**
   * <p>Marshaller that leaves strings in the lexical space as is</p>
   */
  private static class StringMarshaller implements ILcdXMLDatatypeMarshaller<String> {
    @Override
    public String marshal(String aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Unlike ObjectStringMarshaller, does no character replacement before printString. It serves
      // the string-derived types such as ID, NCName, token and normalizedString.
      return TLcdXMLBuiltInDatatypeConverter.printString(aValue);
    }
  }

  /**
   * <p>Marshaller that maps a string list to a space-separated string</p>
   */
  private static class ListMarshaller implements ILcdXMLDatatypeMarshaller<List> {
    @Override
    public String marshal(List aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      StringBuilder builder = new StringBuilder();
      // Items are joined with exactly one space and no leading or trailing space. Example: ["a",
      // "b", "c"] gives "a b c" and an empty list gives an empty string.
      for (int i = 0; i < aValue.size(); i++) {
        if (i > 0) {
          builder.append(" ");
        }
        // Each item is cast to String, so a list holding any other type fails with
        // ClassCastException.
        String item = (String) aValue.get(i);
        builder.append(TLcdXMLBuiltInDatatypeConverter.printString(item));
      }
      return builder.toString();
    }
  }

  /**
   * <p>Marshaller for big integers</p>
   */
  private static class BigIntegerMarshaller implements ILcdXMLDatatypeMarshaller<BigInteger> {
    @Override
    public String marshal(BigInteger aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Shared by integer, unsignedLong and the signed-restricted types (negativeInteger,
      // nonPositiveInteger, positiveInteger, nonNegativeInteger). Only the BigInteger is printed;
      // the type's sign constraint is not checked here.
      return TLcdXMLBuiltInDatatypeConverter.printInteger(aValue);
    }
  }

  /**
   * <p>Marshaller for integers</p>
   */
  private static class IntegerMarshaller implements ILcdXMLDatatypeMarshaller<Integer> {
    @Override
    public String marshal(Integer aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Serves both int and unsignedShort registrations.
      return TLcdXMLBuiltInDatatypeConverter.printInt(aValue);
    }
  }

  /**
   * <p>Marshaller for longs</p>
   */
  private static class LongMarshaller implements ILcdXMLDatatypeMarshaller<Long> {
    @Override
    public String marshal(Long aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Serves long and unsignedInt, and is also the Long marshaller added for every BigInteger
      // type.
      return TLcdXMLBuiltInDatatypeConverter.printLong(aValue);
    }
  }

  /**
   * <p>Marshaller for shorts</p>
   */
  private static class ShortMarshaller implements ILcdXMLDatatypeMarshaller<Short> {
    @Override
    public String marshal(Short aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Serves short and unsignedByte.
      return TLcdXMLBuiltInDatatypeConverter.printShort(aValue);
    }
  }

  /**
   * <p>Marshaller for big decimals</p>
   */
  private static class BigDecimalMarshaller implements ILcdXMLDatatypeMarshaller<BigDecimal> {
    @Override
    public String marshal(BigDecimal aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Only the decimal type uses this; Double values for decimal go through DoubleMarshaller
      // instead.
      return TLcdXMLBuiltInDatatypeConverter.printDecimal(aValue);
    }
  }

  /**
   * <p>Marshaller for binary data</p>
   */
  private static class HexBinaryMarshaller implements ILcdXMLDatatypeMarshaller<byte[]> {
    @Override
    public String marshal(byte[] aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // hexBinary and base64Binary both take byte[] and differ only in the converter method that
      // encodes the bytes.
      return TLcdXMLBuiltInDatatypeConverter.printHexBinary(aValue);
    }
  }

  /**
   * <p>Marshaller for binary data</p>
   */
  private static class Base64BinaryMarshaller implements ILcdXMLDatatypeMarshaller<byte[]> {
    @Override
    public String marshal(byte[] aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.printBase64Binary(aValue);
    }
  }

  /**
   * <p>Marshaller for floats</p>
   */
  private static class FloatMarshaller implements ILcdXMLDatatypeMarshaller<Float> {
    @Override
    public String marshal(Float aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.printFloat(aValue);
    }
  }

  /**
   * <p>Marshaller for doubles</p>
   */
  private static class DoubleMarshaller implements ILcdXMLDatatypeMarshaller<Double> {
    @Override
    public String marshal(Double aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Also the Double marshaller added for decimal and the child of decimal's data object
      // marshaller.
      return TLcdXMLBuiltInDatatypeConverter.printDouble(aValue);
    }
  }

  /**
   * <p>Marshaller for booleans</p>
   */
  private static class BooleanMarshaller implements ILcdXMLDatatypeMarshaller<Boolean> {
    @Override
    public String marshal(Boolean aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.printBoolean(aValue);
    }
  }

  /**
   * <p>Marshaller for bytes</p>
   */
  private static class ByteMarshaller implements ILcdXMLDatatypeMarshaller<Byte> {
    @Override
    public String marshal(Byte aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.printByte(aValue);
    }
  }

  /**
   * <p>Marshaller for {@link QName}s</p>
   */
  private static class QNameMarshaller implements ILcdXMLDatatypeMarshaller<QName> {
    @Override
    public String marshal(QName aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // The writer is passed to the converter because a QName's lexical form depends on the prefix
      // bound to its namespace at the point of writing.
      return TLcdXMLBuiltInDatatypeConverter.printQName(aValue, aWriter);
    }
  }

  /**
   * <p>Marshaller for dates</p>
   */
  private static class CalendarMarshaller implements ILcdXMLDatatypeMarshaller<XMLGregorianCalendar> {
    @Override
    public String marshal(XMLGregorianCalendar aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // The only marshaller here that returns null for a null value instead of failing.
      if (aValue == null) {
        return null;
      }
      // XMLGregorianCalendar.toString yields its XML lexical form, which covers date, time,
      // dateTime and the g-types depending on which fields are set.
      return aValue.toString();
    }
  }

  /**
   * <p>Marshaller for unsigned ints</p>
   */
  private static class UnsignedIntMarshaller implements ILcdXMLDatatypeMarshaller<Long> {
    @Override
    public String marshal(Long aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Takes a Long so that the full unsignedInt range, up to 4294967295, fits without overflow.
      return TLcdXMLBuiltInDatatypeConverter.printUnsignedInt(aValue);
    }
  }

  /**
   * <p>Marshaller for unsigned short</p>
   */
  private static class UnsignedShortMarshaller implements ILcdXMLDatatypeMarshaller<Integer> {
    @Override
    public String marshal(Integer aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Takes an Integer so that the full unsignedShort range, up to 65535, fits without overflow.
      return TLcdXMLBuiltInDatatypeConverter.printUnsignedShort(aValue);
    }
  }

  /**
   * <p>Marshaller for durations</p>
   */
  private static class DurationMarshaller implements ILcdXMLDatatypeMarshaller<Duration> {
    @Override
    public String marshal(Duration aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Used for the duration type.
      return TLcdXMLBuiltInDatatypeConverter.printDuration(aValue);
    }
  }

  /**
   * <p>Marshaller for {@link QName}s that does not use the writer's namespace context</p>
   */
  private static class NoWriterQNameMarshaller implements ILcdXMLDatatypeMarshaller<QName> {
    @Override
    public String marshal(QName aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Passes null in place of the writer, so the converter gets no writer to take prefix
      // bindings from, unlike QNameMarshaller.
      return TLcdXMLBuiltInDatatypeConverter.printQName(aValue, null);
    }
  }

}
