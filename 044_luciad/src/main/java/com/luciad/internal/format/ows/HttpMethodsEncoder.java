/*
 * Encodes an OWS HTTP data object as its request-method child elements: every entry of the
 * object's Get list, then every entry of its Post list. OwsTypeHandler registers this marshaller
 * for HTTP_TYPE. writeContent is the entry point; it casts the content and hands it to
 * writeHttpMethods, which builds one element marshaller per method name and passes the list to
 * writeElements.
 */
package com.luciad.internal.format.ows;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.XmlBindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.ogc.bindings.SchemaTypeMarshaller;

import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class HttpMethodsEncoder extends SchemaTypeMarshaller<ILcdDataObject> {
  public HttpMethodsEncoder( TLcdXMLSchemaBasedEncoder aEncoder ) {
    super( aEncoder, ILcdDataObject.class, null, null );
  }

  protected void writeHttpMethods( ILcdDataObject aObject, XMLStreamWriter aWriter, XmlBindingContext aContext ) throws XMLStreamException {
    // All Get entries are written before any Post entries, so an object whose methods were read in
    // mixed order comes out regrouped by method.
    writeElements( ( List ) aObject.getValue( aObject.getDataType().getProperty( "Get" ) ),
                   createElementMarshaller( OwsNames.GET, OwsTypes.HTTP_GET_TYPE.getTypeName(), ILcdDataObject.class ), aWriter, aContext );
    // Post elements are written with the HTTP_GET_TYPE type name, the same type HTTP_POST_BINDING
    // in OwsBindingFactory gives to HTTP/Post.
    writeElements( ( List ) aObject.getValue( aObject.getDataType().getProperty( "Post" ) ),
                   createElementMarshaller( OwsNames.POST, OwsTypes.HTTP_GET_TYPE.getTypeName(), ILcdDataObject.class ), aWriter, aContext );
  }

  protected void writeContent( Object aContent, XMLStreamWriter aWriter, XmlBindingContext aContext ) throws XMLStreamException {
    // Content that is not an ILcdDataObject fails here with a ClassCastException before anything
    // is written.
    writeHttpMethods( ( ILcdDataObject ) aContent, aWriter, aContext );
  }
}
