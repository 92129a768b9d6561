/*
 * Request listing the identifiers of the stored queries to describe, kept as a list of URIs on top
 * of the base request fields.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

public class TLinWFSDescribeStoredQueries extends TLinWFSBaseRequest {

  public TLinWFSDescribeStoredQueries () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DescribeStoredQueriesType );
  }

  public TLinWFSDescribeStoredQueries ( TLcdDataType aType ) {
    super( aType );
  }

  TLcdDataProperty STORED_QUERY_ID_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DescribeStoredQueriesType.getDeclaredProperties().get( 0 );

  /**
   * Callers add URIs to the returned list, since there is no setter.
   */
  public List<URI> getStoredQueryId() {
    return (List<URI>) getValue( STORED_QUERY_ID_PROPERTY );
  }

}
