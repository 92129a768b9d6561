/*
 * Describes an HTTP request as a method string and an online resource object, both stored on
 * TLinLTSDataTypes.HTTPRequest through the inherited getValue and setValue.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSHTTPRequest extends TLcdDataObject {

  public TLinLTSHTTPRequest() {
    this( TLinLTSDataTypes.HTTPRequest );
  }

  public TLinLTSHTTPRequest( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Index 0 is the method and index 1 the online resource, following HTTPRequest's declaration
   * order. The method string is stored as given, with no check of its value.
   */
  public static final TLcdDataProperty METHOD_PROPERTY = TLinLTSDataTypes.HTTPRequest.getDeclaredProperties().get( 0 );

  public String getMethod() {
    return (String) getValue( METHOD_PROPERTY );
  }

  public void setMethod( String aValue ) {
    setValue( METHOD_PROPERTY, aValue );
  }

  public static final TLcdDataProperty ONLINE_RESOURCE_PROPERTY = TLinLTSDataTypes.HTTPRequest.getDeclaredProperties().get( 1 );

  public TLinLTSOnlineResource getOnlineResource() {
    return (TLinLTSOnlineResource) getValue( ONLINE_RESOURCE_PROPERTY );
  }

  public void setOnlineResource( TLinLTSOnlineResource aValue ) {
    setValue( ONLINE_RESOURCE_PROPERTY, aValue );
  }
}
