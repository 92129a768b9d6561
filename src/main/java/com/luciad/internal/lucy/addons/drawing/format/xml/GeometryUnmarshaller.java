/*
 * Reads an element whose content is a single child geometry element and returns the object decoded
 * from that child. The reader is moved to the child's start tag and an unmarshaller is chosen. It
 * is either the type unmarshaller given at construction, or one looked up from the decoder by the
 * child's element name and the configured Java class. After a successful decode the reader is
 * moved to the tag after the child.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class GeometryUnmarshaller implements ILcdXMLUnmarshaller, ILcdXMLTypeUnmarshaller {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( GeometryUnmarshaller.class.getName() );

  private TLcdXMLSchemaBasedDecoder decoder;
  private Class childClass;
  private ILcdXMLTypeUnmarshaller typeUnmarshaller;

  public GeometryUnmarshaller( Class aChildClass, TLcdXMLSchemaBasedDecoder aUnmarshallerContext ) {
    childClass = aChildClass;
    decoder = aUnmarshallerContext;
  }

  public GeometryUnmarshaller( ILcdXMLTypeUnmarshaller aTypeUnmarshaller, TLcdXMLSchemaBasedDecoder aUnmarshallerContext ) {
    decoder = aUnmarshallerContext;
    typeUnmarshaller = aTypeUnmarshaller;
  }

  public Object unmarshal( XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    Object object = unmarshalType( null, aReader, aContext );
    return object;
  }

  public Object unmarshalType( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    aReader.nextTag();
    Object object = unmarshalElement( aReader.getName(), aReader, aContext );
    return object;
  }


  /**
   * Adapts the type unmarshaller to the element unmarshaller interface so both lookup paths share
   * one call site, passing null as the object argument.
   */
  private class TypeDelegateUnmarshaller implements ILcdXMLUnmarshaller {
    public Object unmarshal( XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      return typeUnmarshaller.unmarshalType( null, aReader, aContext );
    }
  }

  protected final Object unmarshalElement( QName aXMLName, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // A type unmarshaller, when set, takes precedence and the child's element name is then
    // ignored; the lookup path uses childClass, which the second constructor leaves null.
    ILcdXMLUnmarshaller unmarshaller = typeUnmarshaller != null ?
                                       new TypeDelegateUnmarshaller() :
                                       decoder.getUnmarshallerProvider().getUnmarshaller( aXMLName, childClass );
    if ( unmarshaller != null ) {
      Object object = unmarshaller.unmarshal( aReader, aContext );
      aReader.nextTag();
      return object;
    }
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "No unmarshaller found for [" + aXMLName + "," + childClass + "]" );
    }
    aReader.nextTag();
    return null;
  }

}
