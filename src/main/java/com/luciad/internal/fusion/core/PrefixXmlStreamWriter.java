/*
 * Forwards every StAX call to the wrapped writer, except the calls that resolve, set or write a
 * namespace prefix. For those, a URI that starts with a key in the factory's prefixMappings gets
 * that key's prefix, checked in the map's iteration order, with the first match winning.
 * writeStartElement with a namespace binds that prefix on the wrapped writer the first time it is
 * needed, and setPrefix calls for mapped URIs are ignored so the caller cannot override the
 * binding.
 */
package com.luciad.internal.fusion.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class PrefixXmlStreamWriter implements XMLStreamWriter {

    private XMLStreamWriter delegate;
    /**
     * Prefixes already bound through delegate.setPrefix by this writer; each one is bound at most
     * once.
     */
    private final Collection<String> boundPrefixes;
    /**
     * Read on every namespace-related call, so changes to the factory's map affect this writer
     * too.
     */
    final PrefixXmlOutputFactory factory;

    PrefixXmlStreamWriter(PrefixXmlOutputFactory factory, XMLStreamWriter delegate) {
        this.factory = factory;
        boundPrefixes = new ArrayList<>(2);
        this.delegate = delegate;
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

    @Override
    public String getPrefix(String s) throws XMLStreamException {
        // A mapped URI returns its configured prefix without asking the wrapped writer, even if
        // nothing has been bound to it there yet.
        for (Map.Entry<String, String> entry : factory.prefixMappings.entrySet()) {
            if (s.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return delegate.getPrefix(s);
    }

    @Override
    public Object getProperty(String name) throws IllegalArgumentException {
        return delegate.getProperty(name);
    }

    @Override
    public void setDefaultNamespace(String s) throws XMLStreamException {
        delegate.setDefaultNamespace(s);
    }

    @Override
    public void setNamespaceContext(NamespaceContext namespaceContext) throws XMLStreamException {
        delegate.setNamespaceContext(namespaceContext);
    }

    @Override
    public void setPrefix(String s, String s1) throws XMLStreamException {
        // Returning early drops the caller's binding for a mapped URI, leaving the prefix chosen
        // in writeStartElement in force.
        for (Map.Entry<String, String> entry : factory.prefixMappings.entrySet()) {
            if (s1.startsWith(entry.getKey())) {
                return;
            }
        }
        delegate.setPrefix(s, s1);
    }

    @Override
    public void writeAttribute(String localName, String value) throws XMLStreamException {
        delegate.writeAttribute(localName, value);
    }

    @Override
    public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
        delegate.writeAttribute(namespaceURI, localName, value);
    }

    @Override
    public void writeAttribute(String s, String s1, String s2, String s3) throws XMLStreamException {
        delegate.writeAttribute(s, s1, s2, s3);
    }

    @Override
    public void writeCData(String data) throws XMLStreamException {
        delegate.writeCData(data);
    }

    @Override
    public void writeCharacters(char[] chars, int start, int length) throws XMLStreamException {
        delegate.writeCharacters(chars, start, length);
    }

    @Override
    public void writeCharacters(String s) throws XMLStreamException {
        delegate.writeCharacters(s);
    }

    @Override
    public void writeComment(String data) throws XMLStreamException {
        delegate.writeComment(data);
    }

    @Override
    public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
        delegate.writeDefaultNamespace(namespaceURI);
    }

    @Override
    public void writeDTD(String dtd) throws XMLStreamException {
        delegate.writeDTD(dtd);
    }

    @Override
    public void writeEmptyElement(String localName) throws XMLStreamException {
        delegate.writeEmptyElement(localName);
    }

    @Override
    public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
        delegate.writeEmptyElement(namespaceURI, localName);
    }

    @Override
    public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
        delegate.writeEmptyElement(prefix, localName, namespaceURI);
    }

    @Override
    public void writeEndDocument() throws XMLStreamException {
        delegate.writeEndDocument();
    }

    @Override
    public void writeEndElement() throws XMLStreamException {
        delegate.writeEndElement();
    }

    @Override
    public void writeEntityRef(String name) throws XMLStreamException {
        delegate.writeEntityRef(name);
    }

    @Override
    public void writeNamespace(String s, String s1) throws XMLStreamException {
        // For a mapped URI, the caller's prefix is replaced by the configured one; with key
        // "urn:a" mapped to "a", writeNamespace("x", "urn:a:v2") writes prefix "a".
        for (Map.Entry<String, String> entry : factory.prefixMappings.entrySet()) {
            if (s1.startsWith(entry.getKey())) {
                delegate.writeNamespace(entry.getValue(), s1);
                return;
            }
        }
        delegate.writeNamespace(s, s1);
    }

    @Override
    public void writeProcessingInstruction(String target) throws XMLStreamException {
        delegate.writeProcessingInstruction(target);
    }

    @Override
    public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
        delegate.writeProcessingInstruction(target, data);
    }

    @Override
    public void writeStartDocument() throws XMLStreamException {
        delegate.writeStartDocument();
    }

    @Override
    public void writeStartDocument(String encoding, String version) throws XMLStreamException {
        delegate.writeStartDocument(encoding, version);
    }

    @Override
    public void writeStartDocument(String version) throws XMLStreamException {
        delegate.writeStartDocument(version);
    }

    @Override
    public void writeStartElement(String localName) throws XMLStreamException {
        delegate.writeStartElement(localName);
    }

    @Override
    public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
        // Skips the scan once as many prefixes are bound as there are mappings.
        if (boundPrefixes.size() < factory.prefixMappings.size()) {
            for (Map.Entry<String, String> entry : factory.prefixMappings.entrySet()) {
                // With "urn:a" mapped to "a", the first element in "urn:a:v2" binds "a" to
                // "urn:a:v2"; a later element in "urn:a:v3" finds "a" already recorded and binds
                // nothing new.
                if (namespaceURI.startsWith(entry.getKey())) {
                    String prefix = entry.getValue();
                    if (!boundPrefixes.contains(prefix)) {
                        delegate.setPrefix(prefix, namespaceURI);
                        boundPrefixes.add(prefix);
                    }
                }
            }
        }
        // Bound before the start tag is written, so the wrapped writer can use the mapped prefix
        // for this element.
        delegate.writeStartElement(namespaceURI, localName);
    }

    @Override
    public void writeStartElement(String s, String s1, String s2) throws XMLStreamException {
        // The form with an explicit prefix skips the mappings entirely and forwards the caller's
        // prefix unchanged.
        delegate.writeStartElement(s, s1, s2);
    }
}
