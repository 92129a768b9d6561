/*
 * Creates XML writers that give every namespace URI starting with one of the map's keys a fixed
 * prefix, whatever prefix the caller asks for. All writers and property calls go to a platform
 * default factory. Event writers come back unchanged, while stream writers are wrapped in
 * PrefixingStreamWriter. The wrapper binds the fixed prefix on the delegate just before a matching
 * start element and remembers it. It forgets the prefix once an end element leaves it unbound, so
 * the next matching element binds it again. It also rewrites namespace declarations, ignores
 * setPrefix for matching URIs and answers getPrefix from the map first.
 */
package com.luciad.internal.fusion.core;

import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;

public class TLinFixedPrefixXMLOutputFactory extends XMLOutputFactory {

  /**
   * Platform default factory behind every writer and every property call; each instance of this
   * class has its own.
   */
  private final XMLOutputFactory delegateFactory = XMLOutputFactory.newInstance();
  /**
   * Keys are namespace URI prefixes tested with startsWith, and values are the XML prefix to use;
   * for example, key "urn:x" with value "x" covers "urn:x:2". The map is kept as passed, so later
   * changes to it are seen by existing writers.
   */
  private final Map<String, String> prefixesByNamespace;


  public TLinFixedPrefixXMLOutputFactory(Map<String, String> aPrefixesByNamespacePrefix) {
    prefixesByNamespace = aPrefixesByNamespacePrefix;
  }

  @Override
  public XMLEventWriter createXMLEventWriter(Result aResult) throws XMLStreamException {
    // Event writers are returned unwrapped, so the fixed prefixes apply only to stream writers.
    return delegateFactory.createXMLEventWriter(aResult);
  }

  @Override
  public XMLEventWriter createXMLEventWriter(OutputStream aStream) throws XMLStreamException {
    return delegateFactory.createXMLEventWriter(aStream);
  }

  @Override
  public XMLEventWriter createXMLEventWriter(OutputStream aStream, String aEncoding) throws XMLStreamException {
    return delegateFactory.createXMLEventWriter(aStream, aEncoding);
  }

  @Override
  public XMLEventWriter createXMLEventWriter(Writer aStream) throws XMLStreamException {
    return delegateFactory.createXMLEventWriter(aStream);
  }

  @Override
  public XMLStreamWriter createXMLStreamWriter(Result aResult) throws XMLStreamException {
    // Each stream writer gets its own wrapper and so its own record of bound prefixes.
    return new PrefixingStreamWriter(delegateFactory.createXMLStreamWriter(aResult));
  }

  @Override
  public XMLStreamWriter createXMLStreamWriter(OutputStream aStream) throws XMLStreamException {
    return new PrefixingStreamWriter(delegateFactory.createXMLStreamWriter(aStream));
  }

  @Override
  public XMLStreamWriter createXMLStreamWriter(OutputStream aStream, String aEncoding) throws XMLStreamException {
    return new PrefixingStreamWriter(delegateFactory.createXMLStreamWriter(aStream, aEncoding));
  }

  @Override
  public XMLStreamWriter createXMLStreamWriter(Writer aStream) throws XMLStreamException {
    return new PrefixingStreamWriter(delegateFactory.createXMLStreamWriter(aStream));
  }

  @Override
  public Object getProperty(String aName) throws IllegalArgumentException {
    return delegateFactory.getProperty(aName);
  }

  @Override
  public boolean isPropertySupported(String aName) {
    return delegateFactory.isPropertySupported(aName);
  }

  @Override
  public void setProperty(String aName, Object aValue) throws IllegalArgumentException {delegateFactory.setProperty(aName, aValue);}

  /**
   * Forwards every call to the delegate except getPrefix, setPrefix, writeNamespace,
   * writeStartElement(uri, localName) and writeEndElement, which apply the outer map.
   */
  private class PrefixingStreamWriter implements XMLStreamWriter {

    private XMLStreamWriter delegate;
    /** The fixed prefixes that were already set on the delegate. */
    private final Collection<String> writtenPrefixes = new ArrayList<String>(2);

    private PrefixingStreamWriter(XMLStreamWriter aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public void close() throws XMLStreamException {
      delegate.close();
    }

    @Override
    public void flush() throws XMLStreamException {
      delegate.flush();
    }

    @Override
    public NamespaceContext getNamespaceContext() {
      return delegate.getNamespaceContext();
    }

    /**
     * Looks in the map before the delegate, so a matching URI yields the fixed prefix even if it
     * is not bound yet; with several matching keys, the first in map iteration order wins.
     */
    @Override
    public String getPrefix(String aUri) throws XMLStreamException {
      for (Map.Entry<String, String> prefixByNamespacePrefix : prefixesByNamespace.entrySet()) {
        if (aUri.startsWith(prefixByNamespacePrefix.getKey())) {
          return prefixByNamespacePrefix.getValue();
        }
      }
      return delegate.getPrefix(aUri);
    }

    @Override
    public Object getProperty(String aName) throws IllegalArgumentException {
      return delegate.getProperty(aName);
    }

    @Override
    public void setDefaultNamespace(String aUri) throws XMLStreamException {
      delegate.setDefaultNamespace(aUri);
    }

    @Override
    public void setNamespaceContext(NamespaceContext aContext) throws XMLStreamException {
      delegate.setNamespaceContext(aContext);
    }

    /**
     * Requests for a matching URI are dropped silently, so only writeStartElement binds the fixed
     * prefix.
     */
    @Override
    public void setPrefix(String aPrefix, String aUri) throws XMLStreamException {
      for (Map.Entry<String, String> prefixByNamespacePrefix : prefixesByNamespace.entrySet()) {
        if (aUri.startsWith(prefixByNamespacePrefix.getKey())) {
          // Don't allow changing the prefix for a well-known namespace
          return;
        }
      }
      delegate.setPrefix(aPrefix, aUri);
    }

    @Override
    public void writeAttribute(String aLocalName, String aValue) throws XMLStreamException {
      delegate.writeAttribute(aLocalName, aValue);
    }

    @Override
    public void writeAttribute(String aNamespaceUri, String aLocalName, String aValue) throws XMLStreamException {
      delegate.writeAttribute(aNamespaceUri, aLocalName, aValue);
    }

    @Override
    public void writeAttribute(String aPrefix, String aNamespaceUri, String aLocalName, String aValue) throws XMLStreamException {
      delegate.writeAttribute(aPrefix, aNamespaceUri, aLocalName, aValue);
    }

    @Override
    public void writeCData(String aData) throws XMLStreamException {
      delegate.writeCData(aData);
    }

    @Override
    public void writeCharacters(char[] aText, int aStart, int aLen) throws XMLStreamException {
      delegate.writeCharacters(aText, aStart, aLen);
    }

    @Override
    public void writeCharacters(String aText) throws XMLStreamException {
      delegate.writeCharacters(aText);
    }

    @Override
    public void writeComment(String aData) throws XMLStreamException {
      delegate.writeComment(aData);
    }

    @Override
    public void writeDefaultNamespace(String aNamespaceUri) throws XMLStreamException {
      delegate.writeDefaultNamespace(aNamespaceUri);
    }

    @Override
    public void writeDTD(String adtd) throws XMLStreamException {
      delegate.writeDTD(adtd);
    }

    @Override
    public void writeEmptyElement(String aLocalName) throws XMLStreamException {
      delegate.writeEmptyElement(aLocalName);
    }

    @Override
    public void writeEmptyElement(String aNamespaceUri, String aLocalName) throws XMLStreamException {
      delegate.writeEmptyElement(aNamespaceUri, aLocalName);
    }

    @Override
    public void writeEmptyElement(String aPrefix, String aLocalName, String aNamespaceUri) throws XMLStreamException {
      delegate.writeEmptyElement(aPrefix, aLocalName, aNamespaceUri);
    }

    @Override
    public void writeEndDocument() throws XMLStreamException {
      delegate.writeEndDocument();
    }

    @Override
    public void writeEndElement() throws XMLStreamException {
      // The element must be closed first so that its namespace scope is gone before the bindings
      // are checked.
      delegate.writeEndElement();
      // A tracked prefix whose URI now resolves to null or empty is dropped. For example, "x"
      // bound for a start element in "urn:x:2" is unbound after that element ends, so the next
      // matching start element binds it again.
      for (Iterator<String> it = writtenPrefixes.iterator(); it.hasNext(); ) {
        String boundUri = delegate.getNamespaceContext().getNamespaceURI(it.next());
        if (boundUri == null || boundUri.length() == 0) {
          it.remove();
        }
      }
    }

    @Override
    public void writeEntityRef(String name) throws XMLStreamException {
      delegate.writeEntityRef(name);
    }

    @Override
    public void writeNamespace(String aPrefix, String aNamespaceUri) throws XMLStreamException {
      // Substitutes the fixed prefix for the requested one: writeNamespace("ns1", "urn:x:2")
      // writes a declaration for "x" instead.
      for (Map.Entry<String, String> prefixByNamespacePrefix : prefixesByNamespace.entrySet()) {
        if (aNamespaceUri.startsWith(prefixByNamespacePrefix.getKey())) {
          delegate.writeNamespace(prefixByNamespacePrefix.getValue(), aNamespaceUri);
          return;
        }
      }
      delegate.writeNamespace(aPrefix, aNamespaceUri);
    }

    @Override
    public void writeProcessingInstruction(String aTarget) throws XMLStreamException {
      delegate.writeProcessingInstruction(aTarget);
    }

    @Override
    public void writeProcessingInstruction(String aTarget, String aData) throws XMLStreamException {
      delegate.writeProcessingInstruction(aTarget, aData);
    }

    @Override
    public void writeStartDocument() throws XMLStreamException {
      delegate.writeStartDocument();
    }

    @Override
    public void writeStartDocument(String aEncoding, String aVersion) throws XMLStreamException {
      delegate.writeStartDocument(aEncoding, aVersion);
    }

    @Override
    public void writeStartDocument(String aVersion) throws XMLStreamException {
      delegate.writeStartDocument(aVersion);
    }

    @Override
    public void writeStartElement(String aLocalName) throws XMLStreamException {
      delegate.writeStartElement(aLocalName);
    }

    @Override
    public void writeStartElement(String aNamespaceUri, String aLocalName) throws XMLStreamException {
      // Skips the scan once as many prefixes are tracked as the map has entries.
      if (writtenPrefixes.size() < prefixesByNamespace.size()) {
        for (Map.Entry<String, String> prefixByNamespacePrefix : prefixesByNamespace.entrySet()) {
          // Each matching entry whose prefix is not yet tracked is bound to this exact URI and
          // recorded.
          if (aNamespaceUri.startsWith(prefixByNamespacePrefix.getKey())) {
            String prefix = prefixByNamespacePrefix.getValue();
            if (!writtenPrefixes.contains(prefix)) {
              delegate.setPrefix(prefix, aNamespaceUri);
              writtenPrefixes.add(prefix);
            }
          }
        }
      }
      // Runs after the setPrefix calls so that the delegate resolves the URI to the fixed prefix
      // for this element.
      delegate.writeStartElement(aNamespaceUri, aLocalName);
    }

    /**
     * The explicit-prefix form, like the local-name form, is forwarded as is, so no fixed prefix
     * is applied to it.
     */
    @Override
    public void writeStartElement(String aPrefix, String aLocalName, String aNamespaceUri) throws XMLStreamException {
      delegate.writeStartElement(aPrefix, aLocalName, aNamespaceUri);
    }

  }
}
