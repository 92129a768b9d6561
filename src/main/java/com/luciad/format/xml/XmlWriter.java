/*
 * Declares the operations of an XML output sink: it writes attributes, text, prefix bindings, and
 * start and end elements, and it closes, and each of these may throw IOException.
 */
package com.luciad.format.xml;

import java.io.IOException;

interface XmlWriter {
  void writeBooleanAttribute( TLcdXMLName aName, boolean aValue ) throws IOException;

  void writeAttribute( TLcdXMLName aName, String aValue ) throws IOException;

  void writeText( String aText ) throws IOException;

  void prefix( String aNamespaceURI, String aPrefix ) throws IOException;

  void writeStartElement( TLcdXMLName aName, boolean aMixed ) throws IOException;

  void writeEndElement( TLcdXMLName aName ) throws IOException;

  void close() throws IOException;
}
