/*
 * Abstract data object pairing a version string with an untyped payload. Both are stored in the
 * first two declared properties of the record type.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

abstract class VersionedObject extends TLcdDataObject {

  /**
   * Declared properties 0 and 1 of recordType.
   */
  public static final TLcdDataProperty versionProperty = CswDataTypes.recordType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty payloadProperty = CswDataTypes.recordType.getDeclaredProperties().get( 1 );

  public VersionedObject() {
    this( CswDataTypes.recordType );
  }

  public VersionedObject( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public String getVersion() {
    return (String) getValue( versionProperty );
  }

  public void setVersion( String aValue ) {
    setValue( versionProperty, aValue );
  }

  public Object getPayload() {
    // Untyped; ResponseHeader stores a Header here.
    return getValue( payloadProperty );
  }

  public void setPayload( Object aValue ) {
    setValue( payloadProperty, aValue );
  }
}
