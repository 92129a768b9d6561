/*
 * Request to drop one stored query, identified by a single URI added to the base request fields.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;

public class TLinWFSDropStoredQuery extends TLinWFSBaseRequest {

  public TLinWFSDropStoredQuery () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DropStoredQuery );
  }

  public TLinWFSDropStoredQuery ( TLcdDataType aType ) {
    super( aType );
  }
  /**
   * Public, static and resolved once when the class loads. It comes from the DropStoredQuery type
   * rather than a type ending in Type, as the sibling requests use.
   */
  public static final TLcdDataProperty ID_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DropStoredQuery.getDeclaredProperties().get( 0 );

  public URI getId() {
    return (URI) getValue( ID_PROPERTY );
  }

  public void setId( URI aValue ) {
    setValue( ID_PROPERTY, aValue );
  }

}
