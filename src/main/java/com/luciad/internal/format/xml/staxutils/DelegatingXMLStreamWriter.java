/*
 * Forwards every XMLStreamWriter call unchanged to the writer given at construction and returns
 * its result, so a subclass overrides only the calls it wants to change and inherits the rest.
 * Overrides reach the underlying writer through the protected delegate field, which also lets them
 * write output without passing through their own overridden methods. The class holds no state
 * besides that reference, so document order, namespace bindings and well-formedness rules are left
 * to the delegate.
 */
package com.luciad.internal.format.xml.staxutils;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This {@code XMLStreamWriter} delegates each method to the supplied {@code XMLStreamWriter}
 * delegate. Subclasses should override the delegate method(s) for which extended or altered
 * behavior is needed.
 */
public abstract class DelegatingXMLStreamWriter implements XMLStreamWriter {

  /**
   * Protected so subclasses can write straight to the underlying writer. IndentingXMLStreamWriter,
   * for example, writes its line breaks through it so that its own writeCharacters override does
   * not treat them as element content.
   */
  protected XMLStreamWriter delegate;

  /**
   * No null check: a null writer is stored as is and only fails with a NullPointerException at the
   * first forwarded call.
   */
  protected DelegatingXMLStreamWriter( XMLStreamWriter out ) {
    delegate = out;
  }

  /**
   * Unsupported property names are reported by the delegate through IllegalArgumentException,
   * which passes straight through.
   */
  @Override
  public Object getProperty( String name ) throws IllegalArgumentException {
    return delegate.getProperty( name );
  }

  @Override
  public NamespaceContext getNamespaceContext() {
    return delegate.getNamespaceContext();
  }

  @Override
  public void setNamespaceContext( NamespaceContext context ) throws XMLStreamException {
    delegate.setNamespaceContext( context );
  }

  @Override
  public void setDefaultNamespace( String uri ) throws XMLStreamException {
    delegate.setDefaultNamespace( uri );
  }

  /**
   * Each overload forwards separately rather than calling another, so a subclass must override
   * every overload whose behaviour it changes. Overriding one overload leaves the others
   * untouched.
   */
  @Override
  public void writeStartDocument() throws XMLStreamException {
    delegate.writeStartDocument();
  }

  @Override
  public void writeStartDocument( String version )
      throws XMLStreamException {
    delegate.writeStartDocument( version );
  }

  @Override
  public void writeStartDocument( String encoding, String version ) throws XMLStreamException {
    delegate.writeStartDocument( encoding, version );
  }

  @Override
  public void writeDTD( String dtd ) throws XMLStreamException {
    delegate.writeDTD( dtd );
  }

  @Override
  public void writeProcessingInstruction( String target ) throws XMLStreamException {
    delegate.writeProcessingInstruction( target );
  }

  @Override
  public void writeProcessingInstruction( String target, String data ) throws XMLStreamException {
    delegate.writeProcessingInstruction( target, data );
  }

  @Override
  public void writeComment( String data ) throws XMLStreamException {
    delegate.writeComment( data );
  }

  @Override
  public void writeEmptyElement( String localName ) throws XMLStreamException {
    delegate.writeEmptyElement( localName );
  }

  @Override
  public void writeEmptyElement( String namespaceURI, String localName ) throws XMLStreamException {
    delegate.writeEmptyElement( namespaceURI, localName );
  }

  @Override
  public void writeEmptyElement( String prefix, String localName, String namespaceURI ) throws XMLStreamException {
    delegate.writeEmptyElement( prefix, localName, namespaceURI );
  }

  @Override
  public void writeStartElement( String localName ) throws XMLStreamException {
    delegate.writeStartElement( localName );
  }

  @Override
  public void writeStartElement( String namespaceURI, String localName ) throws XMLStreamException {
    delegate.writeStartElement( namespaceURI, localName );
  }

  @Override
  public void writeStartElement( String prefix, String localName, String namespaceURI ) throws XMLStreamException {
    delegate.writeStartElement( prefix, localName, namespaceURI );
  }

  @Override
  public void writeDefaultNamespace( String namespaceURI ) throws XMLStreamException {
    delegate.writeDefaultNamespace( namespaceURI );
  }

  @Override
  public void writeNamespace( String prefix, String namespaceURI ) throws XMLStreamException {
    delegate.writeNamespace( prefix, namespaceURI );
  }

  @Override
  public String getPrefix( String uri ) throws XMLStreamException {
    return delegate.getPrefix( uri );
  }

  /**
   * Bindings are kept only in the delegate's namespace context, so getPrefix and
   * getNamespaceContext see prefixes set here or on the delegate directly.
   */
  @Override
  public void setPrefix( String prefix, String uri ) throws XMLStreamException {
    delegate.setPrefix( prefix, uri );
  }

  @Override
  public void writeAttribute( String localName, String value ) throws XMLStreamException {
    delegate.writeAttribute( localName, value );
  }

  @Override
  public void writeAttribute( String namespaceURI, String localName, String value) throws XMLStreamException {
    delegate.writeAttribute( namespaceURI, localName, value );
  }

  @Override
  public void writeAttribute( String prefix, String namespaceURI, String localName, String value ) throws XMLStreamException {
    delegate.writeAttribute( prefix, namespaceURI, localName, value );
  }

  @Override
  public void writeCharacters( String text ) throws XMLStreamException {
    delegate.writeCharacters( text );
  }

  /**
   * The array range is passed through untouched. This is the overload subclasses can use to write
   * part of a reused buffer, as the indenting writer does.
   */
  @Override
  public void writeCharacters( char[] text, int start, int len ) throws XMLStreamException {
    delegate.writeCharacters( text, start, len );
  }

  @Override
  public void writeCData( String data ) throws XMLStreamException {
    delegate.writeCData( data );
  }

  @Override
  public void writeEntityRef( String name ) throws XMLStreamException {
    delegate.writeEntityRef( name );
  }

  @Override
  public void writeEndElement() throws XMLStreamException {
    delegate.writeEndElement();
  }

  @Override
  public void writeEndDocument() throws XMLStreamException {
    delegate.writeEndDocument();
  }

  @Override
  public void flush() throws XMLStreamException {
    delegate.flush();
  }

  /**
   * By the StAX contract, the delegate frees its resources here but leaves its underlying output
   * stream open.
   */
  @Override
  public void close() throws XMLStreamException {
    delegate.close();
  }
}
