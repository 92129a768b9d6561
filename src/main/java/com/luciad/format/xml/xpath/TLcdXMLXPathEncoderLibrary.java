/*
 * Registers a marshaller that writes TLcdXMLXPathString values as xsd:string text and declares on
 * the writer the namespaces the expression needs. When the value carries a TLcdXMLPrefixMap, every
 * binding in that map that the writer does not already have is declared. For any other
 * NamespaceContext, the expression is scanned for prefix candidates the same way the decoder does,
 * and those the context resolves are declared. Declarations go through writeNamespace, so by the
 * StAX rules the writer must still have an open start element when marshal is called. The returned
 * string is the unchanged expression.
 */
package com.luciad.format.xml.xpath;

import com.luciad.format.xml.TLcdXMLPrefixMap;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;

import java.util.Iterator;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class TLcdXMLXPathEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {

  @Override
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    aEncoder.getTypeMarshallerProvider().registerDatatypeMarshaller(
        TLcdXMLBuiltInConstants.XSD.Type.string.getIdentifier(),
        TLcdXMLXPathString.class,
        new StringMarshaller());
  }

  static class StringMarshaller implements ILcdXMLDatatypeMarshaller {

    public String writeXPathString(TLcdXMLXPathString aValue, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // A prefix map can be enumerated, while a general NamespaceContext can only be asked about
      // one prefix at a time; that is why the other branch has to find prefixes in the expression
      // text.
      if (aValue.getNamespaceContext() instanceof TLcdXMLPrefixMap) {
        writeNamespaces((TLcdXMLPrefixMap) aValue.getNamespaceContext(), aWriter);
      } else {
        writeExpressionPrefixes(aValue, aWriter);
      }
      return aValue.getExpression();
    }

    private void writeNamespaces(TLcdXMLPrefixMap aContext, XMLStreamWriter aWriter) throws XMLStreamException {
      for (int i = 0; i < aContext.getNamespaceCount(); i++) {
        String namespace = aContext.getNamespaceURI(i);
        for (Iterator it = aContext.getPrefixes(namespace); it.hasNext(); ) {
          String prefix = (String) it.next();
          // Skips prefixes that are already bound to the same namespace in the writer's scope, so
          // nested values do not declare the same binding again.
          if (!namespace.equals(aWriter.getNamespaceContext().getNamespaceURI(prefix))) {
            // setPrefix comes before writeNamespace so that later lookups on the writer's
            // namespace context already see this binding.
            aWriter.setPrefix(prefix, namespace);
            aWriter.writeNamespace(prefix, namespace);
          }
        }
      }
    }

    private void writeExpressionPrefixes(TLcdXMLXPathString aXPathString, XMLStreamWriter aWriter) throws XMLStreamException {
      int index = 0;
      while ((index = aXPathString.getExpression().indexOf(':', index)) >= 0) {
        String possiblePrefix = getPrefixBefore(aXPathString.getExpression(), index);
        if (possiblePrefix.length() > 0) {
          String ns = aXPathString.getNamespaceContext().getNamespaceURI(possiblePrefix);
          if (ns != null) {
            String prefix = aWriter.getPrefix(ns);
            // The check is keyed by namespace. If the writer already maps the namespace to "a" but
            // the expression says "b", then "b" is still declared, because the expression text
            // refers to "b" literally.
            if (prefix == null || !prefix.equals(possiblePrefix)) {
              aWriter.setPrefix(possiblePrefix, ns);
              aWriter.writeNamespace(possiblePrefix, ns);
            }
          }
        }
        // Moving past the colon keeps the next indexOf from finding the same colon again.
        index++;
      }
    }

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
    public String marshal(Object o, XMLStreamWriter writer, ILcdXMLDocumentContext context) throws XMLStreamException {
      // The cast fails with ClassCastException for any other type; registration ties this
      // marshaller to TLcdXMLXPathString.
      return writeXPathString((TLcdXMLXPathString) o, writer, context);
    }


  }

}
