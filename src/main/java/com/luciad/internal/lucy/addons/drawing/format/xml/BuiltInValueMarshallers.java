/*
 * Turns simple Java values (booleans, numbers, characters, strings, dates and double arrays) into
 * XML text for the drawing encoder. The abstract base class stores an element name. Its marshal
 * method writes that element and puts the text from marshalType inside it. marshalType writes only
 * the text from formatValue. Each subclass fixes the element name and overrides formatValue to
 * cast the value and format it, mostly through TLcdXMLBuiltInDatatypeConverter. Because of this,
 * one instance can serve as both an element marshaller and a type marshaller.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

import java.util.Date;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class BuiltInValueMarshallers {
  /**
   * Internal base class for all marshalling of simple datatypes
   */
  abstract static class AbstractValueMarshaller implements ILcdXMLMarshaller, ILcdXMLTypeMarshaller {
    /**
     * Fixed at construction. marshal uses it as the element name, and the encoder reads it through
     * getQName as the key for element registration.
     */
    private QName qName;

    protected AbstractValueMarshaller(QName aName) {
      qName = aName;
    }

    /**
     * Writes the value of the object as a simple value in the document
     */
    @Override
    public void marshal(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aWriter.writeStartElement(qName.getNamespaceURI(), qName.getLocalPart());
      // The content goes through marshalType, so the element path and the type path produce the
      // same text. Used alone as a type marshaller, it writes only the characters, and the caller
      // owns the surrounding element.
      marshalType(aObject, aWriter, aContext);
      aWriter.writeEndElement();
    }

    @Override
    public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      aWriter.writeCharacters(formatValue(aObject));
    }

    /**
     * Default formatting is toString, so a null value throws NullPointerException here. Subclasses
     * cast instead, and a value of the wrong class fails with ClassCastException.
     */
    protected String formatValue(Object aValue) {
      return aValue.toString();
    }

    QName getQName() {
      return qName;
    }
  }

  static class BooleanMarshaller extends AbstractValueMarshaller {
    public BooleanMarshaller() {
      super(DrawingSchemaConstants.BOOLEAN);
    }

    @Override
    protected String formatValue(Object aValue) {
      return TLcdXMLBuiltInDatatypeConverter.printBoolean((Boolean) aValue);
    }
  }

  static class ByteMarshaller extends AbstractValueMarshaller {
    public ByteMarshaller() {
      super(DrawingSchemaConstants.BYTE);
    }

    @Override
    protected String formatValue(Object aValue) {
      return TLcdXMLBuiltInDatatypeConverter.printByte((Byte) aValue);
    }
  }

  static class CharacterMarshaller extends AbstractValueMarshaller {
    public CharacterMarshaller() {
      super(DrawingSchemaConstants.CHARACTER);
    }

    @Override
    protected String formatValue(Object aValue) {
      // Uses toString instead of a cast, so this accepts any object, not only a Character.
      return TLcdXMLBuiltInDatatypeConverter.printString(aValue.toString());
    }
  }

  static class ShortMarshaller extends AbstractValueMarshaller {
    public ShortMarshaller() {
      super(DrawingSchemaConstants.SHORT);
    }

    @Override
    protected String formatValue(Object aValue) {
      return TLcdXMLBuiltInDatatypeConverter.printShort((Short) aValue);
    }
  }

  static class IntegerMarshaller extends AbstractValueMarshaller {
    public IntegerMarshaller() {
      super(DrawingSchemaConstants.INTEGER);
    }

    @Override
    protected String formatValue(Object aValue) {
      return TLcdXMLBuiltInDatatypeConverter.printInt((Integer) aValue);
    }
  }

  static class LongMarshaller extends AbstractValueMarshaller {
    public LongMarshaller() {
      super(DrawingSchemaConstants.LONG);
    }

    @Override
    protected String formatValue(Object aValue) {
      return TLcdXMLBuiltInDatatypeConverter.printLong((Long) aValue);
    }
  }

  static class FloatMarshaller extends AbstractValueMarshaller {
    public FloatMarshaller() {
      super(DrawingSchemaConstants.FLOAT);
    }

    @Override
    protected String formatValue(Object aValue) {
      return TLcdXMLBuiltInDatatypeConverter.printFloat((Float) aValue);
    }
  }

  static class DoubleMarshaller extends AbstractValueMarshaller {
    public DoubleMarshaller() {
      super(DrawingSchemaConstants.DOUBLE);
    }

    @Override
    protected String formatValue(Object aValue) {
      return TLcdXMLBuiltInDatatypeConverter.printDouble((Double) aValue);
    }
  }

  static class StringMarshaller extends AbstractValueMarshaller {
    public StringMarshaller() {
      super(DrawingSchemaConstants.STRING);
    }

    @Override
    protected String formatValue(Object aValue) {
      return TLcdXMLBuiltInDatatypeConverter.printString((String) aValue);
    }
  }

  static class DateMarshaller extends AbstractValueMarshaller {
    public DateMarshaller() {
      super(DrawingSchemaConstants.DATE);
    }

    @Override
    protected String formatValue(Object aValue) {
      // The Date is first converted to an XMLGregorianCalendar and then printed as a full
      // dateTime, not as a date alone.
      return TLcdXMLBuiltInDatatypeConverter.printDateTime(TLcdXMLBuiltInDatatypeConverter.toXMLGregorianCalendar(((Date) aValue)));
    }
  }

  /**
   * Marshals a double array as a space-separated list of values.
   */
  public static class DoubleArrayMarshaller extends AbstractValueMarshaller {
    public DoubleArrayMarshaller() {
      // The element name comes from GmlNames.doubleList, not from DrawingSchemaConstants like the
      // other value marshallers.
      super(GmlNames.doubleList);
    }

    @Override
    protected String formatValue(Object aValue) {
      return formatDoubleArray((double[]) aValue);
    }
  }

  /**
   * Joins the formatted values with single spaces and adds no trailing space. For example, {1.0,
   * NaN, 2.5} gives "1.0 NaN 2.5", and an empty array gives an empty string.
   */
  private static String formatDoubleArray(double[] aDoubleArray) {
    StringBuilder builder = new StringBuilder();
    int length = aDoubleArray.length;
    for (int i = 0; i < length; i++) {
      String stringValue = printDouble(aDoubleArray[i]);
      builder.append(stringValue);
      if (i < length - 1) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  /**
   * NaN and the infinities are mapped to the XML Schema forms NaN, INF and -INF, because
   * String.valueOf would give "Infinity". Finite values keep Java's Double.toString form, so 1e10
   * is written as "1.0E10".
   */
  private static String printDouble(double v) {
    if (Double.isNaN(v)) {
      return "NaN";
    } else if (v == Double.POSITIVE_INFINITY) {
      return "INF";
    } else if (v == Double.NEGATIVE_INFINITY) {
      return "-INF";
    } else {
      return String.valueOf(v);
    }
  }
}
