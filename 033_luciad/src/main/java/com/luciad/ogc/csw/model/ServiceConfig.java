/*
 * Data object for a service configuration: a primary and a secondary URL, a timeout, a retry count
 * and a list of result data objects. Getters cast the stored property. The two numeric getters
 * substitute defaults when their property is unset.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.DefaultValues;

import java.net.URI;
import java.util.List;

/**
 * Generic type object representing a service configuration.
 */
public class ServiceConfig extends TLcdDataObject {

  /**
   * Declared properties 0 through 4 of distributedSearchType, bound by position.
   */
  public static final TLcdDataProperty urlProperty = CswDataTypes.distributedSearchType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty secondaryUrlProperty = CswDataTypes.distributedSearchType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty timeoutProperty = CswDataTypes.distributedSearchType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty retriesProperty = CswDataTypes.distributedSearchType.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty resultsProperty = CswDataTypes.distributedSearchType.getDeclaredProperties().get( 4 );

  public ServiceConfig() {
    this( CswDataTypes.distributedSearchType );
  }

  public ServiceConfig( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public URI getUrl() {
    return (URI) getValue( urlProperty );
  }

  public void setUrl( URI aValue ) {
    setValue( urlProperty, aValue );
  }

  public URI getSecondaryUrl() {
    return (URI) getValue( secondaryUrlProperty );
  }

  public void setSecondaryUrl( URI aValue ) {
    setValue( secondaryUrlProperty, aValue );
  }

  public long getTimeout() {
    Long value = (Long) getValue( timeoutProperty );
    // An unset timeout reads as 600. The stored value must be a Long, which setTimeout ensures by
    // autoboxing.
    return value == null ? DefaultValues.parseLong( "600" ) : value;
  }

  public void setTimeout( long aValue ) {
    setValue( timeoutProperty, aValue );
  }

  public long getRetries() {
    Long value = (Long) getValue( retriesProperty );
    // An unset retry count reads as 2.
    return value == null ? DefaultValues.parseLong( "2" ) : value;
  }

  public void setRetries( long aValue ) {
    setValue( retriesProperty, aValue );
  }

  public List<ILcdDataObject> getResults() {
    // Returns the stored list or null; there is no setter for it.
    return (List<ILcdDataObject>) getValue( resultsProperty );
  }
}
