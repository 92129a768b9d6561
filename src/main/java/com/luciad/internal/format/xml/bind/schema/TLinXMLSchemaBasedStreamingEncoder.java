package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.bind.SchemaBasedXmlEncoder;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectSchemaObjectFactory;

import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;

/**
 * Provides functionality to encode java objects to XML and write the result to an XML stream.
 *
 */
public class TLinXMLSchemaBasedStreamingEncoder {

  /**
   * Null until startDocument creates it. Every write method assumes startDocument was called
   * first.
   */
  private XMLStreamWriter writer;

  private final TLcdXMLSchemaBasedEncoder encoder;
  private final ILcdXMLDocumentContext context;
  private final Result destination;
  /**
   * Holds one entry per element opened by startElement: the schema type of that element's scope.
   * Child names are resolved against the entry on top. endElement pops it, so startElement and
   * endElement calls must balance.
   */
  private final Stack<TLcdXMLSchemaTypeIdentifier> typeStack;

  /**
   * Creates a streaming encoder.
   * @param aEncoder the encoder that defines the schema bindings.
   * @param aDestination the target to which the xml content should be written.
   * @param aContext the document context.
   */
  public TLinXMLSchemaBasedStreamingEncoder(TLcdXMLSchemaBasedEncoder aEncoder, Result aDestination, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    encoder = aEncoder;
    context = aContext;
    typeStack = new Stack<TLcdXMLSchemaTypeIdentifier>();
    destination = aDestination;
  }

  /**
   * Starts the document encoding process:
   * <ul>
   *   <li>opens the output stream</li>
   *   <li>writes the document headers as configured for the context</li>
   * </ul>
   * This method must be called before startElement.
   *
   * @throws XMLStreamException if the document can't be started.
   */
  public void startDocument() throws XMLStreamException {
    // The encoder's schema locations and namespace prefixes go to the writer here, so they are in
    // place before the first element is written.
    writer = SchemaBasedXmlEncoder.createNamespaceWriter(
        encoder.getXMLOutputFactory(), destination, context,
        encoder.getSchemaLocations(), encoder.getNamespacePrefixes()
    );
    writer.writeStartDocument();
  }

  /**
   * Starts an xml element with the given element name.
   * The method will also search for type information in the current element scope. This type information is needed
   * to allow the marshaling of the after the start tag following object.
   *
   * The element scoping mimics the xml scoping. For the first element, the type of the global element with the
   * given name is used.
   *
   * @param aName the QName of the element
   * @throws XMLStreamException if the element can't be started
   */
  public void startElement(QName aName) throws XMLStreamException {
    writeStartElement( aName );

    // Find the schema type that maps the start of the current element scope.
    if(typeStack.isEmpty()) {
      // The outermost element has no enclosing type, so its type comes from the global element
      // declaration with the same name.
      typeStack.push( encoder.getMapping().getSchemaSet().getGlobalElement( aName ).getType().getIdentifier() );
    }
    else {
      TLinXMLDataObjectSchemaObjectFactory<?> objectFactory = currentObjectFactory();
      // A nested element takes its type from the enclosing scope's declaration for that name.
      typeStack.push( objectFactory.getSchemaTypeIdentifier( aName ) );
    }
  }

  private void writeStartElement( QName aName ) throws XMLStreamException {
    // A null or empty namespace URI writes the element with only its local name.
    if( aName.getNamespaceURI() != null && aName.getNamespaceURI().length() > 0 ) {
      writer.writeStartElement( aName.getNamespaceURI(), aName.getLocalPart() );
    }
    else {
      writer.writeStartElement( aName.getLocalPart() );
    }
  }

  /**
   * Encodes the object to xml text using the marshaller that goes together with the schema based type of the
   * XML current element scope.
   *
   * If the object is encoded as an attribute, the name is used as the attribute name; otherwise an element
   * with the given name is written.
   *
   * @param aName the XML QName of the object after encoding.
   * @param aObject the object to encode.
   * @throws XMLStreamException if the object can't be written to the xml stream.
   */
  public void encode( QName aName, Object aObject ) throws XMLStreamException {
    // The name is resolved against the type on top of the stack, so encode is only valid inside an
    // open startElement. With an empty stack, peek throws EmptyStackException.
    TLinXMLDataObjectSchemaObjectFactory<?> objectFactory = currentObjectFactory();
    TLcdXMLSchemaTypeIdentifier typeId = objectFactory.getSchemaTypeIdentifier( aName );
    if( objectFactory.isAttribute( aName ) ) {
      // aObject must not be null, because its runtime class selects the marshaller.
      ILcdXMLDatatypeMarshaller datatypeMarshaller = encoder.getTypeMarshallerProvider().getDatatypeMarshaller( typeId, aObject.getClass() );
      if( datatypeMarshaller == null ) {
        // check if a superclass has been registered
        for( Class<?> clazz : encoder.getTypeMarshallerProvider().getDatatypeClasses( typeId ) ) {
          if( clazz.isAssignableFrom( aObject.getClass() ) ) {
            datatypeMarshaller = encoder.getTypeMarshallerProvider().getDatatypeMarshaller( typeId, clazz );
            break;
          }
        }
      }
      if( datatypeMarshaller != null ) {
        String value = datatypeMarshaller.marshal( aObject, writer, context );
        writeAttribute( aName, value );
      }
      else {
        throw new XMLStreamException( "Can't find data type marshaller for type " + typeId + " and object of class " + aObject.getClass().getName() );
      }
    }
    else {
      // The start and end tags are both written inside encode, so it leaves the element nesting
      // and the type stack unchanged.
      writeStartElement( aName );
      ILcdXMLTypeMarshaller typeMarshaller = encoder.getTypeMarshallerProvider().getTypeMarshaller( typeId, aObject.getClass(), true );
      if( typeMarshaller == null && aObject instanceof ILcdDataObject ) {
        // The object's data model may not be configured on the encoder yet. Configure it, then
        // retry the lookup exactly once.
        encoder.configure( ( (ILcdDataObject) aObject ).getDataType().getDataModel() );
        typeMarshaller = encoder.getTypeMarshallerProvider().getTypeMarshaller( typeId, aObject.getClass(), true );
      }
      if( typeMarshaller != null ) {
        typeMarshaller.marshalType( aObject, writer, context );
        writer.writeEndElement();
      }
      else {
        throw new XMLStreamException( "Can't find type marshaller for type " + typeId + " and object of class " + aObject.getClass().getName() );
      }
    }

  }

  /**
   * Returns the document context.
   * @return the document context.
   */
  public ILcdXMLDocumentContext getContext() {
    return context;
  }

  private void writeAttribute( QName aName, String aLexicalValue ) throws XMLStreamException {
    if( aName.getNamespaceURI() != null && aName.getNamespaceURI().length() > 0 ) {
      writer.writeAttribute( aName.getNamespaceURI(), aName.getLocalPart(), aLexicalValue );
    }
    else {
      writer.writeAttribute( aName.getLocalPart(), aLexicalValue );
    }
  }

  /**
   * Closes the current element and removes the current element scoping information.
   * @throws XMLStreamException if the current element can't be closed.
   */
  public void endElement() throws XMLStreamException {
    writer.writeEndElement();
    // The pop comes after the end tag, so the stack depth tracks the open elements. Calling
    // endElement without a matching startElement throws EmptyStackException.
    typeStack.pop();
  }

  /**
   * Ends and closes the document stream. No more elements or objects can be passed to an already closed document.
   * @throws XMLStreamException if the document can't be ended.
   */
  public void endDocument() throws XMLStreamException {
    writer.writeEndDocument();
    // After close the writer cannot be reused. A later startDocument would create a new one.
    writer.close();
  }

  /**
   * Throws instead of returning null, so callers can dereference the result directly.
   */
  private TLinXMLDataObjectSchemaObjectFactory<?> currentObjectFactory() throws XMLStreamException {
    TLinXMLDataObjectSchemaObjectFactory<?> objectFactory =
        TLinXMLDataObjectSchemaObjectFactory.getObjectFactory( encoder.getMapping(), typeStack.peek() );
    if( objectFactory == null ) {
      throw new XMLStreamException( "No object factory for type " + typeStack.peek() );
    }
    return objectFactory;
  }

}
