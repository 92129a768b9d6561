/*
 * Reads the text content of the current element into the first property of a data object of the
 * given type. A new instance is created when no object is passed in. An xsi:nil attribute set to
 * true or 1 suppresses reading the text. Text is converted by the datatype unmarshaller, and an
 * error while setting the property is logged rather than thrown, so the object is still returned.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshals simple text content into the first property of a data object.
 */
public class SimpleDataObjectUnmarshaller<T> implements ILcdXMLTypeUnmarshaller {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( SimpleDataObjectUnmarshaller.class );
  private final ILcdXMLDatatypeUnmarshaller<T> datatypeUnmarshaller;
  private final TLcdDataType type;


  public SimpleDataObjectUnmarshaller( ILcdXMLDatatypeUnmarshaller<T> aDatatypeUnmarshaller, TLcdDataType aType ) {
    datatypeUnmarshaller = aDatatypeUnmarshaller;
    type = aType;
  }

  public ILcdDataObject unmarshalValue( ILcdDataObject aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    ILcdDataObject node = ( aObject != null ) ? aObject : type.newInstance();
    
    // Checked before next(), because the nil attribute can be read only while the reader is on the
    // start element.
    boolean isNil = isNil(aReader);

    aReader.next();
    if (!isNil) {
      // When readText gives null, the property keeps its current value.
      String text = TLinXMLStreamUtil.readText( aReader );
      if ( text != null ) {
        T value = datatypeUnmarshaller.unmarshal( text, aReader, aContext );
        try{
          node.setValue( type.getProperties().get( 0 ), value );
        }
        catch (RuntimeException e) {
          logger.error("Error occurred while setting property '"+type.getProperties().get( 0 ).getName()+"' of data type " +node.getDataType().toString()+". Invalid value: "+ text, e);
        }
      }

    }
    return node;
  }
  
  private boolean isNil(XMLStreamReader aReader) {
    String nil = aReader.getAttributeValue( XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "nil" );
    // Only the lexical forms "true" and "1" count as nil, and any other value, such as "false" or
    // "0", does not.
    return nil != null && ("true".equals( nil ) || "1".equals(nil));
  }

  @Override
  public Object unmarshalType( Object o, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    return unmarshalValue( (ILcdDataObject) o, reader, context );
  }
}
