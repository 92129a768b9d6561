/*
 * Data object holding a version string, a URI, a CswTimestamp identification and a CswQuery
 * provider. It is backed by the records response type. Each getter and setter pair maps to one
 * declared property by position.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;

/**
 * Generic type object holding a version, a URI, an identification and a provider.
 */
public class ServiceDescriptor extends TLcdDataObject {

  /**
   * Declared properties 0 through 3 of getRecordsResponseType; these depend on that order.
   */
  public static final TLcdDataProperty versionProperty = CswDataTypes.getRecordsResponseType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty uriProperty = CswDataTypes.getRecordsResponseType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty identificationProperty = CswDataTypes.getRecordsResponseType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty providerProperty = CswDataTypes.getRecordsResponseType.getDeclaredProperties().get( 3 );

  /**
   * Without an argument the object is typed as getRecordsResponseType, which the constants are
   * taken from.
   */
  public ServiceDescriptor() {
    this( CswDataTypes.getRecordsResponseType );
  }

  public ServiceDescriptor( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public String getVersion() {
    // Returns null while unset.
    return (String) getValue( versionProperty );
  }

  public void setVersion( String aVersion ) {
    setValue( versionProperty, aVersion );
  }

  public URI getUri() {
    return (URI) getValue( uriProperty );
  }

  public void setUri( URI aUri ) {
    setValue( uriProperty, aUri );
  }

  public CswTimestamp getIdentification() {
    // A stored value of another type fails this cast with ClassCastException.
    return (CswTimestamp) getValue( identificationProperty );
  }

  public void setIdentification( CswTimestamp aIdentification ) {
    setValue( identificationProperty, aIdentification );
  }

  public CswQuery getProvider() {
    // The provider is stored as a CswQuery object.
    return (CswQuery) getValue( providerProperty );
  }

  public void setProvider( CswQuery aProvider ) {
    setValue( providerProperty, aProvider );
  }
}
