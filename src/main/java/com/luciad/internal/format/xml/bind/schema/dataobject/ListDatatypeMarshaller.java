/*
 * Turns a list into one space-separated string by handing each element to the datatype marshaller
 * of the element's schema type. That marshaller is looked up once from the encoder's provider and
 * then reused. The string is returned, not written to the stream; the writer and context are only
 * passed on to the item marshaller.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;

import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshals a list of values as a space-separated string, using the datatype marshaller of the item type
 * for each element.
 */
class ListDatatypeMarshaller<T> implements ILcdXMLDatatypeMarshaller {
  private TLcdXMLSchemaTypeIdentifier elementId;
  private Class<T> elementClass;
  private ILcdXMLDatatypeMarshaller<? super T> itemMarshaller;
  private TLcdXMLTypeMarshallerProvider typeMarshallerProvider;

  public ListDatatypeMarshaller( TLcdXMLSchemaTypeIdentifier aElementId, Class<T> aElementClass, TLcdXMLSchemaBasedEncoder aEncoder ) {
    elementId = aElementId;
    elementClass = aElementClass;
    typeMarshallerProvider = aEncoder.getTypeMarshallerProvider();
  }

  /**
   * A single space goes before every element but the first, so [1, 2, 3] becomes "1 2 3" if each
   * item marshals to its digit. An empty list gives an empty string.
   */
  public String marshalList( List<T> aList, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < aList.size(); i++) {
      if ( i > 0 ) {
        builder.append( " " );
      }
      builder.append( getItemMarshaller().marshal( aList.get( i ), aWriter, aContext ) );
    }
    return builder.toString();
  }

  /**
   * Resolved on the first element rather than in the constructor, so an empty list never asks the
   * provider.
   */
  private ILcdXMLDatatypeMarshaller<? super T> getItemMarshaller() {
    if ( itemMarshaller == null ) {
      itemMarshaller = typeMarshallerProvider.getDatatypeMarshaller( elementId, elementClass );
    }
    return itemMarshaller;
  }

  @Override
  public String marshal( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    return marshalList( (List) aObject, aWriter, aContext );
  }

}
