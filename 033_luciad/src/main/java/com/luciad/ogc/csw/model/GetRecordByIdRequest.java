/*
 * Models a CSW GetRecordById request that can be sent either as key-value parameters or as an XML
 * POST body. getParameters fills a map from KvpRequestBuilder with the service, request name and
 * document identifier. getPostBody encodes the whole object with the codec selected by getVersion.
 * The version must be set first, either through the String constructor or otherwise, before either
 * encoding is used.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.catalog.CatalogParameters;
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
 * Represents a GetRecordById request.
 */
public class GetRecordByIdRequest extends CswAbstractEndpoint implements ServiceRequest {

  private final KvpRequestBuilder kvpBuilder = new KvpRequestBuilder();
  private final CatalogXmlCodec xmlWriter = new CatalogXmlCodec();

  public GetRecordByIdRequest( TLcdDataType aType ) {
    super( aType );
  }

  public GetRecordByIdRequest( String aVersion ) {
    setVersion( aVersion );
  }

  @Override
  public Map getParameters() {
    Map query = kvpBuilder.createParameters();
    query.put( "SERVICE", "CSW" );
    query.put( "REQUEST", "GetRecordById" );
    // getDocumentUri must be non-null here, or toString throws NullPointerException.
    query.put( CatalogParameters.ID, getDocumentUri().toString() );
    return query;
  }

  @Override
  public URI getRequestUri( URI aEndpoint ) {
    // Always returns null, whatever endpoint is given.
    return null;
  }

  @Override
  public InputStream getPostBody() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // The codec is chosen from the version string, so an unparseable or null version fails here.
      // Each call re-encodes into a fresh in-memory buffer.
      xmlWriter.forVersion( CatalogVersion.fromString( getVersion() ) ).encode( this, out );
    } catch ( XMLStreamException | IOException e ) {
      // Wraps the checked XML and IO exceptions so that the interface method can stay unchecked.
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
