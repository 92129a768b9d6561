/*
 * Versioned data object whose payload is a Header.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.shared.model.Header;

/**
 * Generic type object containing a header.
 */
public class ResponseHeader extends VersionedObject {

  public ResponseHeader( Header aHeader, String aVersion ) {
    // The header becomes the inherited payload, next to the version.
    setPayload( aHeader );
    setVersion( aVersion );
  }

  public ResponseHeader() {
  }

  public ResponseHeader( TLcdDataType aDataType ) {
    super( aDataType );
  }
}
