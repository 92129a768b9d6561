/*
 * StatusHolder subclass that adds no state of its own. Its no-argument constructor types it as
 * createStoredQueryResponseType.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class WfsTransactionRequest extends StatusHolder {

  public WfsTransactionRequest() {
    this( SchemaTypes.createStoredQueryResponseType );
  }

  public WfsTransactionRequest( TLcdDataType aTLcdDataType ) {
    super( aTLcdDataType );
  }
}
