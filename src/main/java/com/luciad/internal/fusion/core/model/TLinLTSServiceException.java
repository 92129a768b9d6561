/*
 * Holds a service error as two string slots, message and detail, located by index in the service
 * exception type. The class extends the data object class rather than Throwable, so getMessage is
 * a plain property getter and instances cannot be thrown.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSServiceException extends TLcdDataObject {

  public static final TLcdDataProperty MESSAGE_PROPERTY =
      TLinLTSDataTypes.ServiceExceptionType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty DETAIL_PROPERTY =
      TLinLTSDataTypes.ServiceExceptionType.getDeclaredProperties().get( 1 );

  public TLinLTSServiceException() {
    this( TLinLTSDataTypes.ServiceExceptionType );
  }

  public TLinLTSServiceException( TLcdDataType aType ) {
    super( aType );
  }

  public String getMessage() {
    return (String) getValue( MESSAGE_PROPERTY );
  }

  public void setMessage( String aValue ) {
    setValue( MESSAGE_PROPERTY, aValue );
  }

  public String getDetail() {
    return (String) getValue( DETAIL_PROPERTY );
  }

  public void setDetail( String aValue ) {
    setValue( DETAIL_PROPERTY, aValue );
  }

}
