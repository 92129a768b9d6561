/*
 * Passes string values to the XML writer as they are: marshal returns its input unchanged.
 */
package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.MarshallingContext;
import com.luciad.format.xml.bind.schema.ValueMarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class StringMarshaller
    implements ValueMarshaller<String> {

  final OwsEncoder owner;

  StringMarshaller(OwsEncoder owner) {
    this.owner = owner;
  }

  /**
   * A null value comes back as null, and the writer and context are not used.
   */
  @Override
  public String marshal(String value, XMLStreamWriter writer, MarshallingContext context)
      throws XMLStreamException {
    return value;
  }
}
