/*
 * Creates StAX stream readers that rewrite element namespace URIs through a conversion table. The
 * stream reader methods that take a Source, or a system id with a Reader or InputStream, each
 * build a new platform factory with validation and DTD support switched off, parse with it, and
 * wrap the result in a NamespaceConvertingXMLStreamReader that holds this factory's table. Every
 * reader created this way shares the same map instance.
 */
package com.luciad.internal.format.xml.stream;

import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

import javax.xml.stream.EventFilter;
import javax.xml.stream.StreamFilter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLReporter;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.XMLEventAllocator;
import javax.xml.transform.Source;

/**
 * This class wraps an XMLSteamReader in order to apply namespace conversions before the XML tree is constructed.
 */
public class TLinNamespaceConvertingXMLInputFactory extends XMLInputFactory {

  /**
   * Keys are source namespace URIs and values are their replacements. A URI with no entry, or one
   * mapped to null, is reported unchanged. For example, with urn:a mapped to urn:b, an element
   * {urn:a}foo is reported as {urn:b}foo, while {urn:c}foo stays as it is. Attribute names and
   * namespaces pass through the wrapper untouched.
   */
  private final Map<String, String> convertedNamespaces;

  /**
   * Create a new instance.
   * @param aConvertedNamespaces A map containing namespace conversion instructions
   */
  public TLinNamespaceConvertingXMLInputFactory(Map<String, String> aConvertedNamespaces) {
    // The map is kept by reference and not copied, so later changes to the caller's map reach
    // readers that were already created.
    convertedNamespaces = aConvertedNamespaces;
  }

  @Override
  public XMLEventReader createFilteredReader(XMLEventReader reader, EventFilter filter) {
    return null;
  }

  @Override
  public XMLStreamReader createFilteredReader(XMLStreamReader reader, StreamFilter filter) {
    return null;
  }

  @Override
  public XMLEventReader createXMLEventReader(Reader reader) {
    return null;
  }

  @Override
  public XMLEventReader createXMLEventReader(XMLStreamReader reader) {
    return null;
  }

  @Override
  public XMLEventReader createXMLEventReader(Source source) {
    return null;
  }

  @Override
  public XMLEventReader createXMLEventReader(InputStream stream) {
    return null;
  }

  @Override
  public XMLEventReader createXMLEventReader(InputStream stream, String encoding) {
    return null;
  }

  @Override
  public XMLEventReader createXMLEventReader(String systemId, Reader reader) {
    return null;
  }

  @Override
  public XMLEventReader createXMLEventReader(String systemId, InputStream stream) {
    return null;
  }

  @Override
  public XMLStreamReader createXMLStreamReader(Reader reader) {
    return null;
  }

  @Override
  public XMLStreamReader createXMLStreamReader(Source source) throws XMLStreamException {
    XMLInputFactory factory = createXMLInputFactory();
    // Each call gets its underlying reader from a new factory, so anything passed to this factory
    // through setProperty or setXMLResolver does not reach that reader.
    return new NamespaceConvertingXMLStreamReader(factory.createXMLStreamReader(source), convertedNamespaces);
  }

  @Override
  public XMLStreamReader createXMLStreamReader(InputStream stream) {
    return null;
  }

  @Override
  public XMLStreamReader createXMLStreamReader(InputStream stream, String encoding) {
    return null;
  }

  @Override
  public XMLStreamReader createXMLStreamReader(String systemId, Reader reader) throws XMLStreamException {
    XMLInputFactory factory = createXMLInputFactory();
    // This wraps the reader the same way as for a Source. The system id is handed to the
    // underlying parser along with the Reader.
    return new NamespaceConvertingXMLStreamReader(factory.createXMLStreamReader(systemId, reader), convertedNamespaces);
  }

  @Override
  public XMLStreamReader createXMLStreamReader(String systemId, InputStream stream) throws XMLStreamException {
    XMLInputFactory factory = createXMLInputFactory();
    return new NamespaceConvertingXMLStreamReader(factory.createXMLStreamReader(systemId, stream), convertedNamespaces);
  }

  @Override
  public XMLEventAllocator getEventAllocator() {
    return null;
  }

  @Override
  public Object getProperty(String name) throws IllegalArgumentException {
    return null;
  }

  @Override
  public XMLReporter getXMLReporter() {
    return null;
  }

  @Override
  public XMLResolver getXMLResolver() {
    return null;
  }

  @Override
  public boolean isPropertySupported(String name) {
    return false;
  }

  @Override
  public void setEventAllocator(XMLEventAllocator allocator) {
  }

  @Override
  public void setProperty(String name, Object value) throws IllegalArgumentException {
  }

  @Override
  public void setXMLReporter(XMLReporter reporter) {
  }

  @Override
  public void setXMLResolver(XMLResolver resolver) {
  }

  private XMLInputFactory createXMLInputFactory() {
    // newInstance chooses the implementation through the standard StAX lookup, so which parser is
    // used depends on the runtime configuration.
    XMLInputFactory factory = XMLInputFactory.newInstance();
    factory.setProperty("javax.xml.stream.isValidating", false);
    // Both names are standard StAX properties. With supportDTD false, document type declarations
    // are not processed.
    factory.setProperty("javax.xml.stream.supportDTD", false);
    return factory;
  }

}
