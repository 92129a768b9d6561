/*
 * Request object that extends the base request with a list of stored query descriptions, read from
 * the first declared property of the create stored query type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinWFSCreateStoredQuery extends TLinWFSBaseRequest {

  public TLinWFSCreateStoredQuery () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.CreateStoredQueryType );
  }

  public TLinWFSCreateStoredQuery ( TLcdDataType aType ) {
    super( aType );
  }

  TLcdDataProperty STORED_QUERY_DEFINITION_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.CreateStoredQueryType.getDeclaredProperties().get( 0 );

  /**
   * Callers fill the returned list, since there is no setter. The generic cast is unchecked.
   */
  public List<TLinWFSStoredQueryDescription> getStoredQueryDefinition() {
    return (List<TLinWFSStoredQueryDescription>) getValue( STORED_QUERY_DEFINITION_PROPERTY );
  }

}
