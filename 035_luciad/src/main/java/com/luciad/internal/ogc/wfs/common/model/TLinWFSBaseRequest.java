/*
 * Base for request objects, holding handle, service and version strings in the data object. Stored
 * query and describe requests extend it and add their own properties. getVersion substitutes a
 * default when no version is stored.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWFSBaseRequest extends TLcdDataObject {

  public TLinWFSBaseRequest () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.BaseRequestType );
  }

  public TLinWFSBaseRequest ( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Positions 0, 1 and 2 must follow the property order of the base request type, or handle,
   * service and version would read each other's values.
   */
  TLcdDataProperty HANDLE_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.BaseRequestType.getDeclaredProperties().get( 0 );
  TLcdDataProperty SERVICE_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.BaseRequestType.getDeclaredProperties().get( 1 );
  TLcdDataProperty VERSION_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.BaseRequestType.getDeclaredProperties().get( 2 );

  public String getHandle() {
    return (String) getValue( HANDLE_PROPERTY );
  }

  public void setHandle( String aValue ) {
    setValue( HANDLE_PROPERTY, aValue );
  }

  public String getService() {
    return (String) getValue( SERVICE_PROPERTY );
  }

  public void setService( String aValue ) {
    setValue( SERVICE_PROPERTY, aValue );
  }

  public String getVersion() {
    String result = (String) getValue( VERSION_PROPERTY );
    // A null stored version reads as "2.0.0". With nothing set, getVersion returns "2.0.0"; after
    // setVersion("1.1.0") it returns "1.1.0"; and setVersion(null) brings back the default.
    if ( result == null ) {
      return "2.0.0";
    } else {
      return result;
    }
  }

  public void setVersion( String aValue ) {
    setValue( VERSION_PROPERTY, aValue );
  }

}
