package com.luciad.format.xml.bind.schema;

import com.luciad.internal.format.xml.TLinXMLStringUtil;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.util.collections.ILcdBooleanList;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdDoubleList;
import com.luciad.util.collections.ILcdFloatList;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.ILcdLongList;
import com.luciad.util.collections.ILcdShortList;
import com.luciad.util.collections.TLcdBooleanArrayList;
import com.luciad.util.collections.TLcdByteArrayList;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.collections.TLcdFloatArrayList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.collections.TLcdLongArrayList;
import com.luciad.util.collections.TLcdShortArrayList;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * <p>Converter that contains a method for every builtin datatype to parse an xml document.</p>
 */
public final class TLcdXMLBuiltInDatatypeConverter {

  /**
   * All state is static and shared by every caller of this class.
   */
  private static DatatypeFactory datatypeFactory;
  private static final TLinXMLStringUtil stringUtil = new TLinXMLStringUtil();
  private static final Map<String, XMLGregorianCalendar> dateCache = new HashMap<String, XMLGregorianCalendar>();
  private static final URI emptyUri = URI.create("");

  static {
    // If no DatatypeFactory can be created, the class still loads with a null factory and a logged
    // warning. The duration, date and time methods then have no factory to call.
    try {
      datatypeFactory = DatatypeFactory.newInstance();
    } catch (DatatypeConfigurationException e) {
      datatypeFactory = null;
      TLcdLoggerFactory.getLogger(TLcdXMLBuiltInDatatypeConverter.class).warn("Could not create DatatypeFactory", e);
    }
  }

  private TLcdXMLBuiltInDatatypeConverter() {
  }

  /**
   * May return null when factory creation failed in the static initializer.
   */
  static DatatypeFactory getDatatypeFactory() {
    return datatypeFactory;
  }

  // <editor-fold desc="Converter for each primitive type">

  /**
   * Parses the String into a String object for anySimpleType.
   * @param aLexicalString The String to be parsed.
   * @return The String.
   */
  public static String parseAnySimpleType(String aLexicalString) {
    return aLexicalString;
  }


  public static String printAnySimpleType(String aString) {
    return aString;
  }

  /**
   * Parses the String into a String object for string.
   * @param aLexicalString The String to be parsed.
   * @return A String.
   */
  public static String parseString(String aLexicalString) {
    // Only strings shorter than 20 characters are passed through stringUtil.intern; longer ones
    // are returned as given.
    return aLexicalString.length() < 20 ? stringUtil.intern(aLexicalString) : aLexicalString;
  }

  public static String printString(String aString) {
    return aString;
  }

  /**
   * Parses the String into a boolean for boolean.
   * @param aLexicalBoolean The String to be parsed.
   * @return A boolean.
   */
  public static boolean parseBoolean(String aLexicalBoolean) {
    // The result depends only on the first character that is not XML whitespace: 't' or '1' gives
    // true, and anything else gives false, so "  true" is true and "yes" is false. An
    // all-whitespace string also gives false.
    int len = aLexicalBoolean.length();
    int i = 0;
    char ch;
    do {
      ch = aLexicalBoolean.charAt(i++);
    } while (isXmlWhitespace(ch) && i < len);
    switch (ch) {
      case 't':
      case '1':
        return true;
      case 'f':
      case '0':
      default:
        return false;
    }
  }

  public static String printBoolean(boolean aBoolean) {
    return aBoolean ? "true" : "false";
  }

  /**
   * Parses the String into a byte for byte.
   * @param aLexicalByte The String to be parsed.
   * @return A byte.
   */
  public static byte parseByte(String aLexicalByte) {
    // The cast keeps only the low 8 bits of the parsed int, so "300" becomes 44.
    return (byte) parseInt(aLexicalByte);
  }

  public static String printByte(byte aByte) {
    return String.valueOf(aByte);
  }

  /**
   * Parses the String into a short for short.
   * @param aLexicalShort The String to be parsed.
   * @return A short.
   */
  public static short parseShort(String aLexicalShort) {
    return (short) parseInt(aLexicalShort);
  }

  public static String printShort(short aShort) {
    return String.valueOf(aShort);
  }

  /**
   * Parses the String into a int for int.
   * @param aLexicalInt The String to be parsed.
   * @return A int.
   */
  public static int parseInt(String aLexicalInt) {
    // manually parses ints, skipping XML whitespace
    // a trailing ".0" is tolerated and dropped
    if (aLexicalInt.endsWith(".0")) {
      aLexicalInt = aLexicalInt.substring(0, aLexicalInt.length() - 2);
    }

    int len = aLexicalInt.length();
    int sign = +1;
    int r = 0;

    for (int i = 0; i < len; i++) {
      char ch = aLexicalInt.charAt(i);
      if (isXmlWhitespace(ch)) {
        continue;
      }

      if ('0' <= ch && ch <= '9') {
        r = r * 10 + (ch - '0');
      } else if (ch == '-') {
        sign = -1;
      } else if (ch == '+') {
        continue;
      } else {
        throw new NumberFormatException("Not a number: " + aLexicalInt);
      }
    }
    return r * sign;
  }

  public static String printInt(int aInt) {
    return String.valueOf(aInt);
  }

  /**
   * Parses the String into a long for long.
   * @param aLexicalLong The String to be parsed.
   * @return A long.
   */
  public static long parseLong(String aLexicalLong) {
    return Long.parseLong(stripLeadingPlus(trimWhitespace(aLexicalLong)));
  }

  public static String printLong(long aLong) {
    return String.valueOf(aLong);
  }

  /**
   * Parses the String into an short for unsignedByte.
   * @param aLexicalUnsignedByte The String to be parsed.
   * @return A short.
   */
  public static short parseUnsignedByte(String aLexicalUnsignedByte) {
    // Parsed through short because the unsignedByte range 0..255 does not fit in a signed byte.
    return parseShort(aLexicalUnsignedByte);
  }

  public static String printUnsignedByte(short aShort) {
    return String.valueOf(aShort);
  }

  /**
   * Parses the String into an int for unsignedShort.
   * @param aLexicalUnsignedShort The String to be parsed.
   * @return An int.
   */
  public static int parseUnsignedShort(String aLexicalUnsignedShort) {
    // Parsed as int because the unsignedShort range 0..65535 does not fit in a short.
    return parseInt(aLexicalUnsignedShort);
  }

  public static String printUnsignedShort(int aInt) {
    return String.valueOf(aInt);
  }

  /**
   * Parses the String into a long for unsignedInt.
   * @param aLexicalUnsignedInt The String to be parsed.
   * @return A long.
   */
  public static long parseUnsignedInt(String aLexicalUnsignedInt) {
    // Parsed as long because the unsignedInt range 0..4294967295 does not fit in an int.
    return parseLong(aLexicalUnsignedInt);
  }

  public static String printUnsignedInt(long aLong) {
    return String.valueOf(aLong);
  }

  /**
   * Parses the String into a BigInteger for integer.
   * @param aLexicalInteger The String to be parsed.
   * @return A BigInteger.
   */
  public static BigInteger parseInteger(String aLexicalInteger) {
    return new BigInteger(stripLeadingPlus(trimWhitespace(aLexicalInteger)));
  }

  public static String printInteger(BigInteger aBigInteger) {
    if (aBigInteger == null) {
      return null;
    }
    return aBigInteger.toString();
  }

  /**
   * Parses the String into a BigDecimal for decimal.
   * @param aLexicalDecimal The String to be parsed.
   * @return A BigDecimal.
   */
  public static BigDecimal parseDecimal(String aLexicalDecimal) {
    return new BigDecimal(trimWhitespace(aLexicalDecimal));
  }

  public static String printDecimal(BigDecimal aBigDecimal) {
    if (aBigDecimal == null) {
      return null;
    }
    // toPlainString avoids exponent notation, which xsd:decimal does not allow; a value of 1E+3
    // prints as "1000".
    return aBigDecimal.toPlainString();
  }

  /**
   * Parses the String into a float for float.
   * @param aLexicalFloat The String to be parsed.
   * @return A float.
   */
  public static float parseFloat(String aLexicalFloat) {
    String val = trimWhitespace(aLexicalFloat);
    switch (val) {
      case "NaN":
      // Input that is empty after trimming gives NaN instead of throwing.
      case "":
        return Float.NaN;
      case "INF":
        return Float.POSITIVE_INFINITY;
      case "-INF":
        return Float.NEGATIVE_INFINITY;
      default:
        return Float.parseFloat(val);
    }
  }

  /**
   * NaN and the infinities use the XML lexical forms "NaN", "INF" and "-INF", which String.valueOf
   * would write as "NaN", "Infinity" and "-Infinity".
   */
  public static String printFloat(float aFloat) {
    if (Float.isNaN(aFloat)) {
      return "NaN";
    } else if (aFloat == Float.POSITIVE_INFINITY) {
      return "INF";
    } else if (aFloat == Float.NEGATIVE_INFINITY) {
      return "-INF";
    } else {
      return String.valueOf(aFloat);
    }
  }

  /**
   * Parses the String into a double for double.
   * @param aLexicalDouble The String to be parsed.
   * @return A double.
   */
  public static double parseDouble(String aLexicalDouble) {
    String val = trimWhitespace(aLexicalDouble);
    switch (val) {
      case "NaN":
      case "":
        return Double.NaN;
      case "INF":
        return Double.POSITIVE_INFINITY;
      case "-INF":
        return Double.NEGATIVE_INFINITY;
      default:
        return Double.parseDouble(val);
    }
  }

  public static String printDouble(double aDouble) {
    if (Double.isNaN(aDouble)) {
      return "NaN";
    } else if (aDouble == Double.POSITIVE_INFINITY) {
      return "INF";
    } else if (aDouble == Double.NEGATIVE_INFINITY) {
      return "-INF";
    } else {
      return String.valueOf(aDouble);
    }
  }

  /**
   * Parses the String into a QName for QName.
   * @param aLexicalQName The String to be parsed.
   * @param aReader the stream reader for accessing namespace info
   * @return A QName.
   */
  public static QName parseQName(String aLexicalQName, XMLStreamReader aReader) {
    return parseQName(aLexicalQName, aReader.getNamespaceContext());
  }
  
  /**
   * Parses the String into a QName for QName.
   * @param aLexicalQName The String to be parsed.
   * @param aNamespaceContext the name space context used to match namespace URI's and prefixes.
   * @return A QName.
   */
  public static QName parseQName(String aLexicalQName, NamespaceContext aNamespaceContext) {
    // Surrounding XML whitespace is trimmed first, and input that is empty after trimming throws
    // IllegalArgumentException.
    int length = aLexicalQName.length();

    // trim whitespace on left
    int start = 0;
    while (start < length && isXmlWhitespace(aLexicalQName.charAt(start))) {
      start++;
    }

    // trim whitespace on right
    int end = length;
    while (end > start && isXmlWhitespace(aLexicalQName.charAt(end - 1))) {
      end--;
    }

    // The check runs after both trims, so it also catches all-whitespace input.
    if ( end == start )
      throw new IllegalArgumentException("Empty input");

    // search ':'
    int idx;
    // The search starts one past the first character, so a leading colon is not taken as the
    // prefix separator.
    for (idx = start + 1; idx < end; idx++) {
      if (aLexicalQName.charAt(idx) == ':') {
        break;
      }
    }
    
    String uri;
    String local_part;
    String prefix;

    // Without a colon, the name takes the context's default namespace. With a prefix the context
    // does not bind, the URI becomes "" rather than null.
    if (idx == end) {
      uri = aNamespaceContext.getNamespaceURI("");
      local_part = aLexicalQName.substring(start, end);
      prefix = "";
    } else {
      prefix = aLexicalQName.substring(start, idx);
      local_part = aLexicalQName.substring(idx + 1, end);
      uri = aNamespaceContext.getNamespaceURI(prefix);
      if(uri == null || uri.length() == 0) {
        uri = "";
      }
    }

    return new QName(uri, local_part, prefix);
  }

  public static String printQName(QName aQName, XMLStreamWriter aStreamWriter) throws XMLStreamException {
    if (aQName == null) {
      return null;
    }
    // Prefixes are only looked up for a non-empty namespace URI; a QName without a namespace
    // prints as its bare local part. If the writer maps the URI to "", the URI is the default
    // namespace and the local part is printed without a prefix.
    String prefix = null;
    if(aQName.getNamespaceURI() != null && aQName.getNamespaceURI().length() > 0) {
      prefix = aStreamWriter.getPrefix(aQName.getNamespaceURI());
      if (prefix == null) {
        prefix = declarePrefix(aStreamWriter, aQName.getNamespaceURI(), aQName.getPrefix());
      }
    }

    String result = aQName.getLocalPart();
    if(prefix != null && prefix.length() > 0) {
      result = prefix + ":" + result;
    }
    return result;
  }

  /**
   * Parses the String into a byte array for hexBinary.
   * @param aLexicalHexBinary The String to be parsed.
   * @return A byte array.
   */
  public static byte[] parseHexBinary(String aLexicalHexBinary) {
    // An odd-length input gets a leading "0", so "ABC" becomes "0ABC" and decodes to the bytes
    // 0x0A and 0xBC. Whitespace is not trimmed, so any space fails as an illegal character.
    int length = aLexicalHexBinary.length();

    if (length % 2 != 0) {
      aLexicalHexBinary = "0" + aLexicalHexBinary;
      length += 1;
    }

    final byte[] result = new byte[length / 2];

    for (int i = 0; i < length; i += 2) {
      int h = hexDigitValue(aLexicalHexBinary.charAt(i));
      int l = hexDigitValue(aLexicalHexBinary.charAt(i + 1));

      if (h == -1 || l == -1) {
        throw new IllegalArgumentException("This hexbinary contains an illegal character: " + aLexicalHexBinary);
      }

      result[i / 2] = (byte) (h * 16 + l);
    }

    return result;
  }

  private static int hexDigitValue(char ch) {
    if ('0' <= ch && ch <= '9') {
      return ch - '0';
    }
    if ('A' <= ch && ch <= 'F') {
      return ch - 'A' + 10;
    }
    if ('a' <= ch && ch <= 'f') {
      return ch - 'a' + 10;
    }

    return -1;
  }

  /**
   * Parses the String into a byte array for base64Binary.
   * @param aBase64Binary The String to be parsed.
   * @return A byte array.
   */
  public static byte[] parseBase64Binary(String aBase64Binary) {
    // String.trim only strips the ends. The basic decoder rejects line breaks or spaces inside the
    // data with IllegalArgumentException.
    return Base64.getDecoder().decode(aBase64Binary.trim());
  }

  public static String printBase64Binary(byte[] aByteArray) {
    return Base64.getEncoder().encodeToString(aByteArray);
  }

  public static String printHexBinary(byte[] aByteArray) {
    StringBuilder r = new StringBuilder(aByteArray.length * 2);

    for (byte b : aByteArray) {
      // The mask is needed because >> sign-extends negative bytes. For example, byte -1 gives (b
      // >> 4) & 0xF = 15, and it prints as "FF". Output is always upper case.
      r.append(hexDigits[(b >> 4) & 0xF]);
      r.append(hexDigits[(b) & 0xF]);
    }

    return r.toString();
  }

  /**
   * Tries aPrefixCandidate first, or "ns0" when it is blank, then ns0, ns1 and so on, taking the
   * first prefix the writer's namespace context maps to null or "". Once the counter reaches 10 it
   * gives up with IllegalArgumentException.
   */
  private static String declarePrefix(XMLStreamWriter aStreamWriter, String aURI, String aPrefixCandidate) throws XMLStreamException {
    if ( aURI == null ) {
      return null;
    }

    int index = 0;
    String result;
    if (TLinStringUtil.isBlank(aPrefixCandidate)) {
      // we can't create a prefix only using a URI
      // because a URI can have multiple prefixes
      // but we must start somewhere, so start with ns0
      result = "ns" + Integer.toString(index++);
    } else {
      result = aPrefixCandidate;
    }

    while (index < 10) {
      String namespaceForPrefix = aStreamWriter.getNamespaceContext().getNamespaceURI(result);
      // unused
      if (namespaceForPrefix == null || "".equals(namespaceForPrefix)) {
        // found a prefix that is not bound to the required namespace and nothing yet
        aStreamWriter.writeNamespace(result, aURI);
        aStreamWriter.setPrefix(result, aURI);
        return result;
      } else {
        result = "ns" + Integer.toString(index++);
      }
    }

    throw new IllegalArgumentException("Failed to add a prefix to the streamwriter for uri " + aURI);
  }

  /**
   * Parses the String into a Duration for duration.
   * @param aLexicalDuration The String to be parsed.
   * @return A Duration.
   */
  public static Duration parseDuration(String aLexicalDuration) {
    return datatypeFactory.newDuration(aLexicalDuration);
  }

  public static String printDuration(Duration aDuration) {
    if (aDuration == null) {
      return null;
    }
    return aDuration.toString();
  }

  /**
   * Parses the String into an XMLGregorianCalendar for dateTime.
   * @param aLexicalDateTime The String to be parsed.
   * @return An XMLGregorianCalendar.
   */
  public static XMLGregorianCalendar parseDateTime(String aLexicalDateTime) {
    return datatypeFactory.newXMLGregorianCalendar(aLexicalDateTime);
  }

  public static String printDateTime(XMLGregorianCalendar aXMLGregorianCalendar) {
    if (aXMLGregorianCalendar == null) {
      return null;
    }
    return aXMLGregorianCalendar.toString();
  }

  /**
   * Parses the String into an XMLGregorianCalendar for date.
   * @param aLexicalDate The String to be parsed.
   * @return An XMLGregorianCalendar.
   */
  public static  XMLGregorianCalendar parseDate(String aLexicalDate) {
    // An empty string gives null here, while parseDateTime and parseTime pass it straight to the
    // factory.
    if ("".equals(aLexicalDate)) {
      return null;
    }

    // The same lexical date always returns the same cached XMLGregorianCalendar instance, so every
    // caller shares that object.
    synchronized (dateCache) {
      final XMLGregorianCalendar cachedValue = dateCache.get(aLexicalDate);
      if (cachedValue != null) {
        return cachedValue;
      }

      // index parsed values for reuse
      if (dateCache.size() > 100) {
        dateCache.clear();
      }


      XMLGregorianCalendar calendar = datatypeFactory.newXMLGregorianCalendar(aLexicalDate);
      dateCache.put(aLexicalDate, calendar);
      return calendar;
    }
  }

  public static String printDate(XMLGregorianCalendar aXMLGregorianCalendar) {
    if (aXMLGregorianCalendar == null) {
      return null;
    }
    return aXMLGregorianCalendar.toString();
  }

  public static XMLGregorianCalendar toXMLGregorianCalendar(Date aDate) {
    // GregorianCalendar uses the JVM default time zone, so the resulting XMLGregorianCalendar
    // carries that zone's offset. The same holds for the Instant overload.
    GregorianCalendar gc = new GregorianCalendar();
    gc.setTime(aDate);
    gc.set(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DATE));
    return datatypeFactory.newXMLGregorianCalendar(gc);
  }

  public static XMLGregorianCalendar toXMLGregorianCalendar(Instant aInstant) {
    GregorianCalendar gc = new GregorianCalendar();
    gc.setTimeInMillis(aInstant.toEpochMilli());
    return datatypeFactory.newXMLGregorianCalendar(gc);
  }


  public static Date toDate(XMLGregorianCalendar aXMLGregorianCalendar) {
    if (aXMLGregorianCalendar == null) {
      return null;
    }
    return aXMLGregorianCalendar.toGregorianCalendar().getTime();
  }

  /**
   * Parses the String into an XMLGregorianCalendar for time.
   * @param aLexicalTime The String to be parsed.
   * @return An XMLGregorianCalendar.
   */
  public static XMLGregorianCalendar parseTime(String aLexicalTime) {
    return datatypeFactory.newXMLGregorianCalendar(aLexicalTime);
  }
  
  public static String printTime(XMLGregorianCalendar aXMLGregorianCalendar) {
    if (aXMLGregorianCalendar == null) {
      return null;
    }
    return aXMLGregorianCalendar.toString();
  }

  /**
   * Parses the String into a List of String objects for listType.
   * @param aLexicalStringList The String to be parsed.
   * @return A List of String objects.
   */
  public static List<String> parseStringList(String aLexicalStringList) {
    List<String> values = new ArrayList<String>();

    // The tokenizer splits on runs of whitespace, so repeated separators yield no empty tokens,
    // and empty or all-whitespace input gives an empty list. The other list parsers split the same
    // way.
    StringTokenizer tokenizer = new StringTokenizer(aLexicalStringList);
    while (tokenizer.hasMoreTokens()) {
      values.add(parseString(tokenizer.nextToken()));
    }

    return values;
  }

  /**
   * Null gives null, and an empty list gives "". Items are joined with single spaces, and the
   * other list printers follow the same rule.
   */
  public static String printStringList(List<String> aStringList) {
    if (aStringList == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aStringList.size(); i++) {
      if (i != 0) {
        sb.append(" ");
      }
      sb.append(aStringList.get(i));
    }
    return sb.toString();
  }

  /**
   * Parses the String into an ILcdBooleanList for listType.
   * @param aLexicalBooleanList The String to be parsed.
   * @return An ILcdBooleanList.
   */
  public static ILcdBooleanList parseBooleanList(String aLexicalBooleanList) {
    TLcdBooleanArrayList values = new TLcdBooleanArrayList();

    StringTokenizer tokenizer = new StringTokenizer(aLexicalBooleanList);
    while (tokenizer.hasMoreTokens()) {
      values.add(parseBoolean(tokenizer.nextToken()));
    }

    return values;
  }

  public static String printBooleanList(ILcdBooleanList aBooleanList) {
    if (aBooleanList == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aBooleanList.size(); i++) {
      if (i != 0) {
        sb.append(" ");
      }
      sb.append(printBoolean(aBooleanList.getBoolean(i)));
    }
    return sb.toString();
  }

  /**
   * Parses the String into an ILcdByteList for listType.
   * @param aLexicalByteList The String to be parsed.
   * @return An ILcdByteList.
   */
  public static ILcdByteList parseByteList(String aLexicalByteList) {
    TLcdByteArrayList values = new TLcdByteArrayList();

    StringTokenizer tokenizer = new StringTokenizer(aLexicalByteList);
    while (tokenizer.hasMoreTokens()) {
      values.add(parseByte(tokenizer.nextToken()));
    }

    return values;
  }

  public static String printByteList(ILcdByteList aByteList) {
    if (aByteList == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aByteList.size(); i++) {
      if (i != 0) {
        sb.append(" ");
      }
      sb.append(printByte(aByteList.getByte(i)));
    }
    return sb.toString();
  }

  /**
   * Parses the String into an ILcdShortList for listType.
   * @param aLexicalShortList The String to be parsed.
   * @return An ILcdShortList.
   */
  public static ILcdShortList parseShortList(String aLexicalShortList) {
    TLcdShortArrayList values = new TLcdShortArrayList();

    StringTokenizer tokenizer = new StringTokenizer(aLexicalShortList);
    while (tokenizer.hasMoreTokens()) {
      values.add(parseShort(tokenizer.nextToken()));
    }

    return values;
  }

  public static String printShortList(ILcdShortList aShortList) {
    if (aShortList == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aShortList.size(); i++) {
      if (i != 0) {
        sb.append(" ");
      }
      sb.append(printShort(aShortList.getShort(i)));
    }
    return sb.toString();
  }

  /**
   * Parses the String into an ILcdIntList for listType.
   * @param aLexicalIntList The String to be parsed.
   * @return An ILcdIntList.
   */
  public static ILcdIntList parseIntList(String aLexicalIntList) {
    TLcdIntArrayList values = new TLcdIntArrayList();

    StringTokenizer tokenizer = new StringTokenizer(aLexicalIntList);
    while (tokenizer.hasMoreTokens()) {
      values.add(parseInt(tokenizer.nextToken()));
    }

    return values;
  }

  public static String printIntList(ILcdIntList aIntList) {
    if (aIntList == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aIntList.size(); i++) {
      if (i != 0) {
        sb.append(" ");
      }
      sb.append(printInt(aIntList.getInt(i)));
    }
    return sb.toString();
  }

  /**
   * Parses the String into an ILcdLongList for listType.
   * @param aLexicalLongList The String to be parsed.
   * @return An ILcdLongList.
   */
  public static ILcdLongList parseLongList(String aLexicalLongList) {
    TLcdLongArrayList values = new TLcdLongArrayList();

    StringTokenizer tokenizer = new StringTokenizer(aLexicalLongList);
    while (tokenizer.hasMoreTokens()) {
      values.add(parseLong(tokenizer.nextToken()));
    }

    return values;
  }

  public static String printLongList(ILcdLongList aLongList) {
    if (aLongList == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aLongList.size(); i++) {
      if (i != 0) {
        sb.append(" ");
      }
      sb.append(printLong(aLongList.getLong(i)));
    }
    return sb.toString();
  }

  /**
   * Parses the String into a List of BigInteger objects for listType.
   * @param aLexicalIntegerList The String to be parsed.
   * @return An List of BigInteger objects.
   */
  public static List<BigInteger> parseIntegerList(String aLexicalIntegerList) {
    List<BigInteger> values = new ArrayList<BigInteger>();

    StringTokenizer tokenizer = new StringTokenizer(aLexicalIntegerList);
    while (tokenizer.hasMoreTokens()) {
      values.add(parseInteger(tokenizer.nextToken()));
    }

    return values;
  }

  public static String printIntegerList(List<BigInteger> aIntegerList) {
    if (aIntegerList == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aIntegerList.size(); i++) {
      if (i != 0) {
        sb.append(" ");
      }
      sb.append(printInteger(aIntegerList.get(i)));
    }
    return sb.toString();
  }

  /**
   * Parses the String into a List of BigDecimal objects for listType.
   * @param aLexicalDecimalList The String to be parsed.
   * @return A List of BigDecimal objects.
   */
  public static List<BigDecimal> parseDecimalList(String aLexicalDecimalList) {
    List<BigDecimal> values = new ArrayList<BigDecimal>();

    StringTokenizer tokenizer = new StringTokenizer(aLexicalDecimalList);
    while (tokenizer.hasMoreTokens()) {
      values.add(parseDecimal(tokenizer.nextToken()));
    }

    return values;
  }

  public static String printDecimalList(List<BigDecimal> aBigDecimalList) {
    if (aBigDecimalList == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aBigDecimalList.size(); i++) {
      if (i != 0) {
        sb.append(" ");
      }
      sb.append(printDecimal(aBigDecimalList.get(i)));
    }
    return sb.toString();
  }

  /**
   * Parses the String into an ILcdFloatList for listType.
   * @param aLexicalFloatList The String to be parsed.
   * @return An ILcdFloatList.
   */
  public static ILcdFloatList parseFloatList(String aLexicalFloatList) {
    TLcdFloatArrayList values = new TLcdFloatArrayList();

    StringTokenizer tokenizer = new StringTokenizer(aLexicalFloatList);
    while (tokenizer.hasMoreTokens()) {
      values.add(parseFloat(tokenizer.nextToken()));
    }

    return values;
  }

  public static String printFloatList(ILcdFloatList aFloatList) {
    if (aFloatList == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aFloatList.size(); i++) {
      if (i != 0) {
        sb.append(" ");
      }
      sb.append(printFloat(aFloatList.getFloat(i)));
    }
    return sb.toString();
  }

  /**
   * Parses the String into an ILcdDoubleList for listType.
   * @param aLexicalDoubleList The String to be parsed.
   * @return An ILcdDoubleList.
   */
  public static ILcdDoubleList parseDoubleList(String aLexicalDoubleList) {
    TLcdDoubleArrayList values = new TLcdDoubleArrayList();

    StringTokenizer tokenizer = new StringTokenizer(aLexicalDoubleList);
    while (tokenizer.hasMoreTokens()) {
      values.addDouble(parseDouble(tokenizer.nextToken()));
    }

    return values;
  }

  public static String printDoubleList(ILcdDoubleList aDoubleList) {
    if (aDoubleList == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aDoubleList.size(); i++) {
      if (i != 0) {
        sb.append(" ");
      }
      sb.append(printDouble(aDoubleList.getDouble(i)));
    }
    return sb.toString();
  }

  /**
   * Parses the String into a List of QName objects for listType.
   * @param aLexicalQNameList The String to be parsed.
   * @param aReader The stream reader for accessing namespace info.
   * @return A List of QName objects for listType.
   */
  public static List<QName> parseQNameList(String aLexicalQNameList, XMLStreamReader aReader) {
    List<QName> values = new ArrayList<QName>();

    StringTokenizer tokenizer = new StringTokenizer(aLexicalQNameList);
    while (tokenizer.hasMoreTokens()) {
      values.add(parseQName(tokenizer.nextToken(), aReader));

    }
    return values;
  }

  public static String printQNameList(List<QName> aQNameList, XMLStreamWriter aStreamWriter) throws XMLStreamException {
    if (aQNameList == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aQNameList.size(); i++) {
      if (i != 0) {
        sb.append(" ");
      }
      sb.append(printQName(aQNameList.get(i), aStreamWriter));
    }
    return sb.toString();
  }

  /**
   * Parses the String into a List of byte arrays for listType.
   *
   * This method is not supported by {@link TLcdXMLBuiltInDatatypeConverter}.
   * @param aLexicalHexBinaryList The String to be parsed.
   * @return A List of byte arrays objects.
   */
  public static List<byte[]> parseHexBinaryList(String aLexicalHexBinaryList) {
    throw new UnsupportedOperationException();
  }

  /**
   * Converts the list of byte arrays to a String.
   *
   * This method is not supported by {@link TLcdXMLBuiltInDatatypeConverter}.
   * @param aByteArrayList the input to be converted as a list of byte arrays
   * @return the input converted to a String
   */
  public static String printHexBinaryList(List<?> aByteArrayList) {
    throw new UnsupportedOperationException();
  }

  // </editor-fold>

  // <editor-fold desc="Most important internal methods">

  private static String stripLeadingPlus(String s) {
    // A lone "+" is left unchanged. Otherwise the plus is removed only when a digit or '.'
    // follows, so "+5" gives "5" and "+-5" throws NumberFormatException.
    int len = s.length();
    if (len > 1 && s.charAt(0) == '+') {
      s = s.substring(1, len);
      char ch = s.charAt(0);
      if ('0' <= ch && ch <= '9') {
        return s;
      }
      if ('.' == ch) {
        return s;
      }
      throw new NumberFormatException(s);
    }
    return s;
  }

  /**
   * Only tab, LF, CR and space are trimmed. The same instance comes back when there is nothing to
   * trim, and an all-whitespace string such as "  " gives "".
   */
  private static String trimWhitespace(String aString) {
    int len = aString.length();
    int start = 0;
    int end = len - 1;
    for (; start < len; start++) {
      if (!isXmlWhitespace(aString.charAt(start))) {
        break;
      }
    }

    for (; end > start; end--) {
      if (!isXmlWhitespace(aString.charAt(end))) {
        break;
      }
    }

    if (start == 0 && end == len - 1) {
      return aString;
    } else {
      return aString.substring(start, end + 1);
    }
  }

  private static boolean isNumericChar(char ch) {
    if (('0' <= ch && ch <= '9') || ch == '+' || ch == '-' || ch == '.') {
      return true;
    } else {
      return false;
    }
  }

  private static boolean isXmlWhitespace(char ch) {
    // Every XML whitespace character is at most 0x20, so anything above that returns false at
    // once.
    if (ch > 0x20) {
      return false;
    } else if ((ch == 0x09) ||
        (ch == 0x0A) ||
        (ch == 0x0D) ||
        (ch == 0x20)) {
      return true;
    }
    return false;
  }

  // </editor-fold>

  // <editor-fold desc="Some extra parse and print methods">
  public static URI parseAnyURI(String aText) {
    try {
      // Null gives null, and "" gives the shared emptyUri instance; any other text is trimmed
      // before it is parsed.
      return aText == null ? null : "".equals(aText) ? emptyUri : new URI(aText.trim());
    } catch (URISyntaxException e) {
      // retry with spaces encoded
      try {
        // The retry encodes each space as %20, so "a b" becomes "a%20b". If that also fails, the
        // first syntax error is the one wrapped in IllegalArgumentException.
        return new URI(aText.replace(" ", "%20"));
      } catch (URISyntaxException aE) {
        throw new IllegalArgumentException(e);
      }
    }
  }

  public static String printAnyURI(URI aURI) {
    return aURI == null ? null : aURI.toString();
  }
  // </editor-fold>

  private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
}
