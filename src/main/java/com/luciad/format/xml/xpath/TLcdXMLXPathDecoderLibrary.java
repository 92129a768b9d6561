/*
 * Registers an unmarshaller for xsd:string values bound to TLcdXMLXPathString, which turns the
 * text into an expression plus the namespace bindings it appears to use. The unmarshaller scans
 * the lexical value for each colon and takes the run of letters and digits just before it as a
 * candidate prefix. It keeps a candidate only if the reader's current namespace scope binds it, so
 * the resulting prefix map holds only prefixes that were in scope at that point of the document.
 */
package com.luciad.format.xml.xpath;

import com.luciad.format.xml.TLcdXMLPrefixMap;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class TLcdXMLXPathDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

  @Override
  public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    aDecoder.getTypeUnmarshallerProvider().registerDatatypeUnmarshaller(
        TLcdXMLBuiltInConstants.XSD.Type.string.getIdentifier(),
        TLcdXMLXPathString.class,
        new StringUnmarshaller());
  }

  static class StringUnmarshaller implements ILcdXMLDatatypeUnmarshaller {

    public TLcdXMLXPathString readXPathString(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      int index = 0;
      TLcdXMLPrefixMap namespaceContext = new TLcdXMLPrefixMap();
      // For "a:b/c:d" the loop finds colons at 1 and 5 and tries the prefixes "a" and "c"; an
      // unbound candidate such as a function prefix is simply skipped.
      while ((index = aLexicalValue.indexOf(':', index)) >= 0) {
        String possiblePrefix = getPrefixBefore(aLexicalValue, index);
        if (possiblePrefix.length() > 0) {
          String ns = aReader.getNamespaceURI(possiblePrefix);
          if (ns != null) {
            namespaceContext.addPrefix(ns, possiblePrefix);
          }
        }
        // Moving past the colon makes the next indexOf search further on; without it the same
        // colon would be found forever.
        index++;
      }
      return new TLcdXMLXPathString(aLexicalValue, namespaceContext);
    }

    /**
     * Walks left from the colon until it meets a character that is not a letter or digit. For
     * "x/ns1:y" with the colon at 5 it stops at '/' and returns "ns1". A colon at position 0 or
     * right after a symbol gives an empty string, and characters such as '-' or '_' also end the
     * scan.
     */
    private String getPrefixBefore(String aLexicalValue, int aIndex) {
      int start = aIndex - 1;
      for (; start >= 0; start--) {
        if (!Character.isLetterOrDigit(aLexicalValue.charAt(start))) {
          break;
        }
      }
      return aLexicalValue.substring(start + 1, aIndex);
    }

    @Override
    public Object unmarshal(String s, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
      return readXPathString(s, reader, context);
    }

  }

}
