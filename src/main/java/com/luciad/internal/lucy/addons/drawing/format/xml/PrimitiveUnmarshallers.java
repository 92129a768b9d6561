/*
 * Turns the text content of simple XML elements into Java values: booleans, numbers, characters,
 * strings, dates and double arrays. Each TextValueUnmarshaller subclass only implements readValue.
 * The shared unmarshal method moves the reader to the next event and passes readValue either the
 * text found there or null when no character data follows. The double array unmarshaller does not
 * read the stream: it works on a lexical value handed in by its caller.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.util.collections.ILcdDoubleList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class PrimitiveUnmarshallers {

  static abstract class TextValueUnmarshaller implements ILcdXMLUnmarshaller {

    /**
     * Empty content, for example "<a/>", gives readValue(null), so each subclass decides how to
     * handle null.
     */
    public Object unmarshal( XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      // The reader is expected to sit on the element's start tag, so this step moves it onto the
      // content, which is character data for any non-empty element.
      aReader.next();
      if ( aReader.getEventType() == XMLStreamReader.CHARACTERS ) {
        return readValue( TLinXMLStreamUtil.readText( aReader ) );
      } else {
        return readValue( null );
      }
    }

    /**
     * Implementations get null for an element without character content and return the decoded
     * value as an Object.
     */
    protected abstract Object readValue( String aText );
  }

  static class BooleanUnmarshaller extends TextValueUnmarshaller {
    protected Object readValue( String aText ) {
      return TLcdXMLBuiltInDatatypeConverter.parseBoolean( aText );
    }
  }

  static class ByteUnmarshaller extends TextValueUnmarshaller {
    protected Object readValue( String aText ) {
      return TLcdXMLBuiltInDatatypeConverter.parseByte( aText );
    }
  }

  static class CharacterUnmarshaller extends TextValueUnmarshaller {
    protected Object readValue( String aText ) {
      // Keeps only the first character. Null or empty text throws an exception.
      return aText.charAt( 0 );
    }
  }

  static class ShortUnmarshaller extends TextValueUnmarshaller {
    protected Object readValue( String aText ) {
      return TLcdXMLBuiltInDatatypeConverter.parseShort( aText );
    }
  }

  static class IntegerUnmarshaller extends TextValueUnmarshaller {
    protected Object readValue( String aText ) {
      return TLcdXMLBuiltInDatatypeConverter.parseInt( aText );
    }
  }

  static class LongUnmarshaller extends TextValueUnmarshaller {
    protected Object readValue( String aText ) {
      return TLcdXMLBuiltInDatatypeConverter.parseLong( aText );
    }
  }

  static class FloatUnmarshaller extends TextValueUnmarshaller {
    protected Object readValue( String aText ) {
      return TLcdXMLBuiltInDatatypeConverter.parseFloat( aText );
    }
  }

  static class DoubleUnmarshaller extends TextValueUnmarshaller {
    protected Object readValue( String aText ) {
      return TLcdXMLBuiltInDatatypeConverter.parseDouble( aText );
    }
  }

  static class StringUnmarshaller extends TextValueUnmarshaller {
    protected Object readValue( String aText ) {
      // Empty content becomes "" rather than null.
      return aText == null ? "" : TLcdXMLBuiltInDatatypeConverter.parseString( aText );
    }
  }

  static class DateUnmarshaller extends TextValueUnmarshaller {
    protected Object readValue( String aText ) {
      // The text is first parsed as an xsd dateTime lexical value, and the parsed result is then
      // converted with toDate.
      return TLcdXMLBuiltInDatatypeConverter.toDate( TLcdXMLBuiltInDatatypeConverter.parseDateTime( aText ) );
    }
  }

  /**
   * Unlike the text value unmarshallers above, this never moves the XML stream; it only decodes
   * the lexical value it is given.
   */
  static class DoubleArrayUnmarshaller implements ILcdXMLDatatypeUnmarshaller<double[]> {

    public double[] unmarshalDoubleArray( String lexicalValue, XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aILcdXMLDocumentContext ) throws XMLStreamException {
      // A missing lexical value gives an empty array rather than null.
      return lexicalValue == null ? new double[0] : parseDoubleArray( lexicalValue );
    }

    private static double[] parseDoubleArray( String lexicalXSDDoubleArray ) {
      // Parses an xsd list of doubles, whose items are separated by whitespace; for example "1.5 2
      // 3e1" gives 1.5, 2.0 and 30.0.
      ILcdDoubleList doubles = TLcdXMLBuiltInDatatypeConverter.parseDoubleList( lexicalXSDDoubleArray );
      // An array sized to the list is passed in so that it can hold every parsed value.
      return doubles.toDoubleArray( new double[doubles.size()] );
    }

    /**
     * Both interface entry points share one implementation, so a null lexical value gives an empty
     * array here too.
     */
    public double[] unmarshal( String lexicalValue, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
      return unmarshalDoubleArray( lexicalValue, reader, context );
    }
  }
}
