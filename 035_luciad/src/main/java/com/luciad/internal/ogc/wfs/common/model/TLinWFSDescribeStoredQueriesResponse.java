/*
 * Response object holding a list of stored query descriptions. These are the same description type
 * that TLinWFSCreateStoredQuery carries as its definitions.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinWFSDescribeStoredQueriesResponse extends TLcdDataObject {

  public TLinWFSDescribeStoredQueriesResponse () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DescribeStoredQueriesResponseType );
  }

  public TLinWFSDescribeStoredQueriesResponse ( TLcdDataType aType ) {
    super( aType );
  }

  TLcdDataProperty STORED_QUERY_DESCRIPTION_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DescribeStoredQueriesResponseType.getDeclaredProperties().get( 0 );

  /**
   * Returned with an unchecked cast. There is no setter, so contents change through this list,
   * read from position 0 of the response type's declared properties.
   */
  public List<TLinWFSStoredQueryDescription> getStoredQueryDescription() {
    return (List<TLinWFSStoredQueryDescription>) getValue( STORED_QUERY_DESCRIPTION_PROPERTY );
  }

}
