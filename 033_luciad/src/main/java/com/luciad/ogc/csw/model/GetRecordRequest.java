/*
 * Models a CSW records request carried only as an XML body. getPostBody encodes the object with
 * the codec for its version. The key-value and request URI methods return null. The String
 * constructor sets the version and the "CSW" service type that this encoding relies on.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.catalog.CatalogVersion;
import com.luciad.internal.ogc.catalog.io.CatalogXmlCodec;
import com.luciad.internal.ogc.common.request.KvpRequestBuilder;
import com.luciad.ogc.service.model.ServiceRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

/**
 * Represents a CSW request encoded as XML.
 */
public class GetRecordRequest extends CswOperationBase implements ServiceRequest {

  private final KvpRequestBuilder kvpBuilder = new KvpRequestBuilder();
  private final CatalogXmlCodec xmlWriter = new CatalogXmlCodec();

  public GetRecordRequest( TLcdDataType aType ) {
    super( aType );
  }

  public GetRecordRequest( String aVersion ) {
    setVersion( aVersion );
    // Marks the request as a CSW service request alongside the version.
    setServiceType( "CSW" );
  }

  @Override
  public Map getParameters() {
    // No key-value form is offered; the request travels as the POST body.
    return null;
  }

  @Override
  public URI getRequestUri( URI aEndpoint ) {
    return null;
  }

  @Override
  public InputStream getPostBody() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Picks the encoder from getVersion, so the version must name a known catalog version.
      // Failures surface as RuntimeException.
      xmlWriter.forVersion( CatalogVersion.fromString( getVersion() ) ).encode( this, out );
    } catch ( XMLStreamException | IOException e ) {
      throw new RuntimeException( e );
    }
    return new ByteArrayInputStream( out.toByteArray() );
  }

  @Override
  public Object getRequestObject() {
    // Delegates entirely to the KVP builder; none of this object's properties are passed in.
    return this.kvpBuilder.createRequestObject();
  }
}
