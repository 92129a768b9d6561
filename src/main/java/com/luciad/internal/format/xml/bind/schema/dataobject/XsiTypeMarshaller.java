/*
 * Writes an xsi:type attribute naming the configured schema type on the current element, then lets
 * the wrapped marshaller write the rest of the object. The attribute must come first, because
 * attributes can be written only before any content that the delegate adds.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.bind.TLinXMLConstants;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes an xsi:type attribute for the configured type before delegating the marshalling.
 */
public class XsiTypeMarshaller implements ILcdXMLTypeMarshaller {

  private final ILcdXMLTypeMarshaller delegate;
  private final TLcdXMLSchemaTypeIdentifier typeIdentifier;

  public XsiTypeMarshaller( ILcdXMLTypeMarshaller aDelegate, TLcdXMLSchemaTypeIdentifier aIdentifier ) {
    delegate = aDelegate;
    typeIdentifier = aIdentifier;
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Rebuilds the name from its namespace URI and local part only, so the identifier's prefix is
    // dropped and the prefix comes from the writer.
    QName typeName = new QName( typeIdentifier.getTypeName().getNamespaceURI(), typeIdentifier.getTypeName().getLocalPart() );
    // The QName is printed in its lexical form through the writer, which supplies the prefix used
    // for its namespace.
    String lexicalValue = TLcdXMLBuiltInDatatypeConverter.printQName( typeName, aWriter );
    aWriter.writeAttribute(TLinXMLConstants.XSI_TYPE.getNamespaceURI(), TLinXMLConstants.XSI_TYPE.getLocalPart(), lexicalValue);
    delegate.marshalType( aObject, aWriter, aContext );
  }

}
