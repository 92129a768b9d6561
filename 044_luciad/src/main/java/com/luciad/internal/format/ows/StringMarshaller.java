/*
 * Marshals anyURI values as their own String, unchanged. OwsTypeHandler registers it.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.XmlBindingContext;
import com.luciad.format.xml.bind.schema.SimpleTypeMarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class StringMarshaller implements SimpleTypeMarshaller<String> {
  public String writeValue( String aValue, XMLStreamWriter aWriter, XmlBindingContext aContext ) throws XMLStreamException {
    // Returns the value as is and writes nothing to the writer.
    return aValue;
  }

  @Override
  public String marshal( Object aValue, XMLStreamWriter aWriter, XmlBindingContext aContext ) throws XMLStreamException {
    // A non-String value fails with a ClassCastException, and null passes through.
    return writeValue( ( String ) aValue, aWriter, aContext );
  }
}
