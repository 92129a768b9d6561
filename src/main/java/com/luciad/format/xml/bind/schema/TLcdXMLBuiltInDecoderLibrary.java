/*
 * Registers text-to-value unmarshallers for the XML Schema built-in simple types on a schema-based
 * decoder, so that text typed as xs:int, xs:dateTime, xs:anyURI and similar types becomes Java
 * values. configureDecoder does the work only once per decoder: it configures the mapping,
 * registers the XML Schema namespace and then registers each type through registerSchemaType. That
 * helper stores an unmarshaller under the pair of schema type identifier and Java value class,
 * adds a Long or Double entry for big-number classes, and then wraps the unmarshaller for the
 * type's data-model instance class in a data-object unmarshaller. Each nested unmarshaller parses
 * one kind of value, mostly by delegating to TLcdXMLBuiltInDatatypeConverter.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.bind.schema.dataobject.SimpleDataObjectUnmarshaller;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Configures an <code>XMLSchemaBasedDecoder</code> to work with XML Schema built-in data types.
 */
public final class TLcdXMLBuiltInDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

  /**
   * One shared instance, returned by the flexible URI path for empty text; its toString() is also
   * the empty string.
   */
  private static final URI EMPTY_URI = URI.create("");

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    if (!aDecoder.getNamespaceURIs().contains("http://www.w3.org/2001/XMLSchema")) {
      // The mapping is configured before any unmarshaller is registered on the type provider.
      new TLcdXMLBuiltInMappingLibrary().configureMapping(aDecoder.getMapping());
      aDecoder.registerNamespaceURI("http://www.w3.org/2001/XMLSchema");
      registerBuiltInTypes(aDecoder);
    }
  }

  private void registerBuiltInTypes(TLcdXMLSchemaBasedDecoder aSchemaDecoder) {
    // anyType bypasses registerSchemaType. It is keyed by Object.class, gets no Long or Double
    // entry and no data-object wrapper, and its unmarshaller is given the decoder itself.
    aSchemaDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(BuiltInSchemaTypes.anyType.getIdentifier(),
                                                                          Object.class,
                                                                          new NodeUnmarshaller(aSchemaDecoder));
    // Each call below registers under the schema type identifier and the unmarshaller's value
    // class. The list types IDREFS, ENTITIES and NMTOKENS each get the List-producing
    // unmarshaller, and the string-derived types get the plain String one.
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.ID, new StringUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.IDREF, new StringUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.IDREFS, new StringListUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.ENTITY, new StringUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.ENTITIES, new StringListUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.NCName, new StringUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.language, new StringUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.Name, new StringUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.NMTOKEN, new StringUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.NMTOKENS, new StringListUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.token, new StringUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.normalizedString, new StringUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.anyURI, new UriUnmarshaller());
    // anySimpleType keeps its value as a String, obtained through the converter's
    // parseAnySimpleType.
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.anySimpleType, new AnySimpleTypeUnmarshaller());
    // base64Binary and hexBinary both produce byte[] but use different schema identifiers, so
    // their entries stay apart.
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.base64Binary, new Base64BinaryUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.hexBinary, new HexBinaryUnmarshaller());

    // Integer types without a fixed width get a Long or BigInteger unmarshaller, whichever the
    // data model uses for integers; see createIntegerUnmarshaller.
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.negativeInteger, createIntegerUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.nonPositiveInteger, createIntegerUnmarshaller());

    // Unsigned types map to the next wider signed Java type. For example, unsignedByte allows
    // values up to 255, which exceeds byte's maximum of 127 but fits a short; unsignedInt's
    // largest value exceeds Integer.MAX_VALUE but fits a Long.
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.unsignedByte, new ShortUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.unsignedShort, new IntegerUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.unsignedInt, new LongUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.unsignedLong, createIntegerUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.positiveInteger, createIntegerUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.nonNegativeInteger, createIntegerUnmarshaller());
    // NOTATION and QName both get a QNameUnmarshaller, so both decode to
    // javax.xml.namespace.QName.
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.NOTATION, new QNameUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.boolean_, new BooleanUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.byte_, new ByteUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.short_, new ShortUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.int_, new IntegerUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.long_, new LongUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.integer, createIntegerUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.float_, new FloatUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.double_, new DoubleUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.decimal, new BigDecimalUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.string, new StringUnmarshaller());
    // string is registered a second time. This entry is keyed by Character.class instead of
    // String.class, so a request for a Character value gets the first character of the text.
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.string, new CharacterUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.QName, new QNameUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.duration, new DurationUnmarshaller());
    // The date and time types from here on all get a DateTimeUnmarshaller producing
    // XMLGregorianCalendar. Telling the forms apart is left to the converter's parseDate.
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.time, new DateTimeUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.date, new DateTimeUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.dateTime, new DateTimeUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.gDay, new DateTimeUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.gMonth, new DateTimeUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.gMonthDay, new DateTimeUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.gYear, new DateTimeUnmarshaller());
    registerSchemaType(aSchemaDecoder, BuiltInSchemaTypes.gYearMonth, new DateTimeUnmarshaller());
  }

  /**
   * Follows the data model's choice for xs:integer. When TLcdXMLBuiltInDataTypes maps it to
   * LONG_TYPE, values are parsed as Long; otherwise they are parsed as BigInteger, and
   * registerDatatypeUnmarshallers then adds a Long entry beside it. The raw return type lets
   * either subclass be returned.
   */
  private AbstractDatatypeUnmarshaller createIntegerUnmarshaller() {
    return TLcdXMLBuiltInDataTypes.integerType() == TLcdCoreDataTypes.LONG_TYPE ? new LongUnmarshaller() : new BigIntegerUnmarshaller();
  }

  private <T> void registerSchemaType(TLcdXMLSchemaBasedDecoder aDecoder,
                                      TLcdXMLSchemaType aType,
                                      AbstractDatatypeUnmarshaller<T> aDatatypeUnmarshaller) {

    registerDatatypeUnmarshallers(aDecoder, aType, aDatatypeUnmarshaller);

    // Maps the schema identifier to its data-model type and asks the model builder for the
    // matching data-object type. A null result means the type gets no data-object wrapper.
    TLcdDataType type = TLcdXMLBuiltInDataTypes.getType(aType.getIdentifier());
    TLcdDataType dataObjectType = TLcdXMLDataModelBuilder
        .getDataObjectTypeForPrimitiveType(type);

    // wrap the primitive value unmarshaller so the type can also be decoded as a data object
    if (dataObjectType != null) {
      // Looks up by the data-model type's instance class, not by aDatatypeUnmarshaller's value
      // class. If the model's instance class is Long, the Long entry added beside a BigInteger
      // unmarshaller is the one that gets wrapped.
      ILcdXMLDatatypeUnmarshaller datatypeUnmarshaller = aDecoder.getTypeUnmarshallerProvider().getDatatypeUnmarshaller(aType.getIdentifier(), type.getInstanceClass());
      // Registered under ILcdDataObject.class, so the same schema type can decode either to a bare
      // value or to a data object holding it. For string, which is registered twice, this step
      // runs twice with the same lookup.
      aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(aType.getIdentifier(), ILcdDataObject.class, new SimpleDataObjectUnmarshaller<>(datatypeUnmarshaller, dataObjectType));
    }
  }

  /**
   * Recurses at most once, because the Long and Double value classes end the chain. Example: a
   * BigDecimalUnmarshaller for decimal yields entries (decimal, BigDecimal) and (decimal, Double);
   * a BigIntegerUnmarshaller for integer yields (integer, BigInteger) and (integer, Long).
   */
  private <T> void registerDatatypeUnmarshallers(TLcdXMLSchemaBasedDecoder aDecoder,
                                                 TLcdXMLSchemaType aTypeId,
                                                 AbstractDatatypeUnmarshaller<T> aDatatypeUnmarshaller) {
    TLcdXMLTypeUnmarshallerProvider provider = aDecoder.getTypeUnmarshallerProvider();
    provider.registerDatatypeUnmarshaller(aTypeId.getIdentifier(), aDatatypeUnmarshaller.getValueClass(), aDatatypeUnmarshaller);

    // big number classes also get an unmarshaller for the matching primitive wrapper class
    if (aDatatypeUnmarshaller.getValueClass() == BigInteger.class) {
      registerDatatypeUnmarshallers(aDecoder, aTypeId, new LongUnmarshaller());
    } else if (aDatatypeUnmarshaller.getValueClass() == BigDecimal.class) {
      registerDatatypeUnmarshallers(aDecoder, aTypeId, new DoubleUnmarshaller());
    }
  }

  /**
   * Datatype unmarshaller that exposes the class of the values it produces.
   */
  abstract static class AbstractDatatypeUnmarshaller<T> implements ILcdXMLDatatypeUnmarshaller<T> {
    /**
     * Serves as the registry key class and decides whether a Long or Double entry is added, so it
     * must name the class that unmarshal actually returns.
     */
    public abstract Class<T> getValueClass();
  }

  /**
   * Like most subclasses here, it extends the raw type, so unmarshal is declared to return Object
   * while getValueClass still names the concrete class.
   */
  private static class AnySimpleTypeUnmarshaller extends AbstractDatatypeUnmarshaller {
    public String parseAnySimpleType(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseAnySimpleType(aText);
    }

    @Override
    public Class<String> getValueClass() {
      return String.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseAnySimpleType(text, reader, context);
    }
  }

  private static class StringUnmarshaller extends AbstractDatatypeUnmarshaller {
    public String parseString(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseString(aText);
    }

    @Override
    public Class<String> getValueClass() {
      return String.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseString(text, reader, context);
    }
  }

  private static class CharacterUnmarshaller extends AbstractDatatypeUnmarshaller {
    public Character parseCharacter(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Keeps only the first character; "abc" gives 'a'. Empty text gives null rather than an
      // exception.
      return aText.length() >= 1 ? aText.charAt(0) : null;
    }

    @Override
    public Class<Character> getValueClass() {
      return Character.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseCharacter(text, reader, context);
    }
  }

  private static class StringListUnmarshaller extends AbstractDatatypeUnmarshaller {
    public List parseStringList(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      List<String> result = new ArrayList<String>();
      // StringTokenizer with its default delimiters splits on space, tab, newline, carriage return
      // and form feed, and never yields empty tokens. So " a  b\tc " gives [a, b, c], and blank
      // text gives an empty list.
      StringTokenizer tokenizer = new StringTokenizer(aText);
      while (tokenizer.hasMoreTokens()) {
        result.add(tokenizer.nextToken());
      }
      return result;
    }

    @Override
    public Class<List> getValueClass() {
      // The raw List class is the key, since a list's element type is not part of its runtime
      // class.
      return List.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseStringList(text, reader, context);
    }
  }

  private static class BigIntegerUnmarshaller extends AbstractDatatypeUnmarshaller {
    /**
     * Parses through the converter's parseInteger, which returns a BigInteger, so the value is not
     * limited in size.
     */
    public BigInteger parseBigInteger(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseInteger(aText);
    }

    @Override
    public Class<BigInteger> getValueClass() {
      return BigInteger.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseBigInteger(text, reader, context);
    }
  }

  private static class IntegerUnmarshaller extends AbstractDatatypeUnmarshaller {
    public Integer parseInteger(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseInt(aText);
    }

    @Override
    public Class<Integer> getValueClass() {
      return Integer.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseInteger(text, reader, context);
    }
  }

  private static class LongUnmarshaller extends AbstractDatatypeUnmarshaller {
    /**
     * The same class also serves long and unsignedInt, is the Long entry added beside every
     * BigInteger unmarshaller, and handles the unbounded integer types when the model uses
     * LONG_TYPE.
     */
    public Long parseLong(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseLong(aText);
    }

    @Override
    public Class<Long> getValueClass() {
      return Long.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseLong(text, reader, context);
    }
  }

  private static class ShortUnmarshaller extends AbstractDatatypeUnmarshaller {
    public Short parseShort(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseShort(aText);
    }

    @Override
    public Class<Short> getValueClass() {
      return Short.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseShort(text, reader, context);
    }
  }

  private static class BigDecimalUnmarshaller extends AbstractDatatypeUnmarshaller {
    public BigDecimal parseBigDecimal(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseDecimal(aText);
    }

    @Override
    public Class<BigDecimal> getValueClass() {
      return BigDecimal.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseBigDecimal(text, reader, context);
    }
  }

  private static class FloatUnmarshaller extends AbstractDatatypeUnmarshaller {
    public Float parseFloat(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseFloat(aText);
    }

    @Override
    public Class<Float> getValueClass() {
      return Float.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseFloat(text, reader, context);
    }
  }

  private static class DoubleUnmarshaller extends AbstractDatatypeUnmarshaller {
    /**
     * Also serves as the Double entry added beside every BigDecimal unmarshaller, such as the one
     * for decimal.
     */
    public Double parseDouble(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseDouble(aText);
    }

    @Override
    public Class<Double> getValueClass() {
      return Double.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseDouble(text, reader, context);
    }
  }

  private static class BooleanUnmarshaller extends AbstractDatatypeUnmarshaller {
    public Boolean parseBoolean(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseBoolean(aText);
    }

    @Override
    public Class<Boolean> getValueClass() {
      return Boolean.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseBoolean(text, reader, context);
    }
  }

  private static class UriUnmarshaller extends AbstractDatatypeUnmarshaller {
    public URI parseUri(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // The URI class is rather strict, for example it does not allow space characters.
      // When flexible decoding is enabled, spaces are escaped and syntax exceptions are caught.
      if (aContext.get("FLEXIBLE_DECODING", ILcdXMLDocumentContext.Scope.GLOBAL) != null) {
        try {
          //An empty String yields a URI whose toString version is also an empty String.
          return (aText == null) ? null : "".equals(aText) ? EMPTY_URI : new URI(aText);
        } catch (URISyntaxException e) {
          //Escape the spaces and try again.
          try {
            // aText cannot be null here, because null returned above. Example: "my file.xml" fails
            // the first parse and is retried as "my%20file.xml".
            return new URI(aText.replace(" ", "%20"));
          } catch (URISyntaxException e2) {
            try {
              // Last resort: the text is replaced by a fixed placeholder URI and the original is
              // lost. The surrounding catch exists only because the URI constructor declares a
              // checked exception.
              return new URI("INVALID_URI");
            } catch (URISyntaxException e3) {
              throw new IllegalArgumentException(e3);
            }
          }
        }

      } else {
        // Without flexible mode, both parsing and failure handling are left to the converter's
        // parseAnyURI.
        return TLcdXMLBuiltInDatatypeConverter.parseAnyURI(aText);
      }
    }

    @Override
    public Class<URI> getValueClass() {
      return URI.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseUri(text, reader, context);
    }
  }

  /**
   * Parametrised with byte[], so unmarshal returns byte[] directly instead of Object.
   */
  private static class HexBinaryUnmarshaller extends AbstractDatatypeUnmarshaller<byte[]> {
    public byte[] parseHexBinary(String aHexBinary, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseHexBinary(aHexBinary);
    }

    @Override
    public Class<byte[]> getValueClass() {
      return byte[].class;
    }

    @Override
    public byte[] unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseHexBinary(text, reader, context);
    }
  }

  private static class Base64BinaryUnmarshaller extends AbstractDatatypeUnmarshaller<byte[]> {
    /**
     * Decodes the text as base64 through the converter and returns the bytes.
     */
    public byte[] parseBase64Binary(String aHexBinary, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseBase64Binary(aHexBinary);
    }

    @Override
    public Class<byte[]> getValueClass() {
      return byte[].class;
    }

    @Override
    public byte[] unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseBase64Binary(text, reader, context);
    }
  }

  private static class ByteUnmarshaller extends AbstractDatatypeUnmarshaller {
    public Byte parseByte(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseByte(aText);
    }

    @Override
    public Class<Byte> getValueClass() {
      return Byte.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseByte(text, reader, context);
    }
  }

  private static class QNameUnmarshaller extends AbstractDatatypeUnmarshaller {
    public QName parseQName(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Besides the text, it hands the converter the stream reader, whose namespace context a
      // prefixed QName depends on.
      return TLcdXMLBuiltInDatatypeConverter.parseQName(aText, aReader);
    }

    @Override
    public Class<QName> getValueClass() {
      return QName.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseQName(text, reader, context);
    }
  }

  private static class UnsignedLongUnmarshaller extends AbstractDatatypeUnmarshaller {
    public Long parseUnsignedLong(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseUnsignedInt(aText);
    }

    @Override
    public Class<Long> getValueClass() {
      return Long.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseUnsignedLong(text, reader, context);
    }
  }

  private static class UnsignedIntUnmarshaller extends AbstractDatatypeUnmarshaller {
    public Integer parseUnsignedInt(String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseUnsignedShort(aText);
    }

    @Override
    public Class<Integer> getValueClass() {
      return Integer.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseUnsignedInt(text, reader, context);
    }
  }

  private static class DateTimeUnmarshaller extends AbstractDatatypeUnmarshaller {
    public XMLGregorianCalendar parseDateTime(String aDateTime, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // The text is trimmed first, so whitespace around element content does not reach parseDate.
      return TLcdXMLBuiltInDatatypeConverter.parseDate(aDateTime.trim());
    }

    @Override
    public Class<XMLGregorianCalendar> getValueClass() {
      return XMLGregorianCalendar.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseDateTime(text, reader, context);
    }
  }

  private static class DurationUnmarshaller extends AbstractDatatypeUnmarshaller {
    public Duration parseDuration(String aDuration, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Trimmed in the same way: "  P1D\n" reaches the converter as "P1D".
      return TLcdXMLBuiltInDatatypeConverter.parseDuration(aDuration.trim());
    }

    @Override
    public Class<Duration> getValueClass() {
      return Duration.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseDuration(text, reader, context);
    }
  }

  private static class QNameValueUnmarshaller extends AbstractDatatypeUnmarshaller {
    public QName parseQNameValue(String aQNameValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      return TLcdXMLBuiltInDatatypeConverter.parseQName(aQNameValue, aReader);
    }

    @Override
    public Class<QName> getValueClass() {
      return QName.class;
    }

    @Override
    public Object unmarshal(String text, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return parseQNameValue(text, reader, context);
    }
  }
}
