/*
 * Wraps the platform's default StAX output factory and applies preferred namespace prefixes to
 * stream writers. Event writers and property calls go straight to the wrapped factory, while each
 * stream writer it creates is wrapped in a PrefixXmlStreamWriter. That writer looks up
 * prefixMappings on this factory whenever it resolves, sets or writes a namespace. The map's keys
 * are start strings of namespace URIs and its values are the prefixes to use for them.
 */
package com.luciad.internal.fusion.core;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;

/**
 * XMLOutputFactory whose stream writers use preferred prefixes for
 * namespace URIs that start with one of the mapped keys.
 */
public class PrefixXmlOutputFactory extends XMLOutputFactory {

    /**
     * Each instance builds its own default factory, so setProperty here affects only writers
     * created by this instance.
     */
    private final XMLOutputFactory delegate = XMLOutputFactory.newInstance();
    /**
     * Kept package-private so the writers can read it; the map is stored as given, so later
     * changes to it reach writers that are already open.
     */
    final Map<String, String> prefixMappings;

    public PrefixXmlOutputFactory(Map<String, String> prefixMappings) {
        this.prefixMappings = prefixMappings;
    }

    @Override
    public XMLEventWriter createXMLEventWriter(Result result) throws XMLStreamException {
        return delegate.createXMLEventWriter(result);
    }

    @Override
    public XMLEventWriter createXMLEventWriter(OutputStream stream) throws XMLStreamException {
        return delegate.createXMLEventWriter(stream);
    }

    @Override
    public XMLEventWriter createXMLEventWriter(OutputStream stream, String encoding) throws XMLStreamException {
        return delegate.createXMLEventWriter(stream, encoding);
    }

    @Override
    public XMLEventWriter createXMLEventWriter(Writer writer) throws XMLStreamException {
        return delegate.createXMLEventWriter(writer);
    }

    @Override
    public XMLStreamWriter createXMLStreamWriter(Result result) throws XMLStreamException {
        return new PrefixXmlStreamWriter(this, delegate.createXMLStreamWriter(result));
    }

    @Override
    public XMLStreamWriter createXMLStreamWriter(OutputStream stream) throws XMLStreamException {
        return new PrefixXmlStreamWriter(this, delegate.createXMLStreamWriter(stream));
    }

    @Override
    public XMLStreamWriter createXMLStreamWriter(OutputStream stream, String encoding) throws XMLStreamException {
        return new PrefixXmlStreamWriter(this, delegate.createXMLStreamWriter(stream, encoding));
    }

    @Override
    public XMLStreamWriter createXMLStreamWriter(Writer writer) throws XMLStreamException {
        return new PrefixXmlStreamWriter(this, delegate.createXMLStreamWriter(writer));
    }

    @Override
    public Object getProperty(String name) throws IllegalArgumentException {
        return delegate.getProperty(name);
    }

    @Override
    public boolean isPropertySupported(String name) {
        return delegate.isPropertySupported(name);
    }

    @Override
    public void setProperty(String name, Object value) throws IllegalArgumentException {
        delegate.setProperty(name, value);
    }
}
