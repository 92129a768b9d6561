/*
 * Writes a data object as plain character content, taking the value from the first property of its
 * data type and turning it into text with the supplied datatype marshaller. A null value writes
 * nothing.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshals the value of the first property of a data object as character content.
 */
public class DataObjectValueMarshaller<T> implements ILcdXMLTypeMarshaller {

  private final ILcdXMLDatatypeMarshaller<T> datatypeMarshaller;

  public DataObjectValueMarshaller( ILcdXMLDatatypeMarshaller<T> aSchemaDataTypeMarshaller ) {
    datatypeMarshaller = aSchemaDataTypeMarshaller;
  }

  public void marshalValue( ILcdDataObject aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // The data type must have at least one property, and the value of the first one must be of
    // type T, or the cast fails when it is used.
    T value = (T) aObject.getValue( aObject.getDataType().getProperties().get( 0 ) );
    if ( value != null ) {
      aWriter.writeCharacters( datatypeMarshaller.marshal( value, aWriter, aContext ) );
    }
  }

  /**
   * Accepts only ILcdDataObject instances, since any other object fails the cast.
   */
  @Override
  public void marshalType( Object o, XMLStreamWriter writer, ILcdXMLDocumentContext context ) throws XMLStreamException {
    marshalValue( (ILcdDataObject) o, writer, context );
  }
}
