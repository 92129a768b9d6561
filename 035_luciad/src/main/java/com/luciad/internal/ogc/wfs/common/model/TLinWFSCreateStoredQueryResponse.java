/*
 * Response to a create stored query request that adds no properties. It reuses its parent's
 * execution status fields, bound to the create stored query response type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataType;

public class TLinWFSCreateStoredQueryResponse extends TLinWFSExecutionStatus {

  public TLinWFSCreateStoredQueryResponse () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.CreateStoredQueryResponseType );
  }

  public TLinWFSCreateStoredQueryResponse ( TLcdDataType aType ) {
    super( aType );
  }
}
