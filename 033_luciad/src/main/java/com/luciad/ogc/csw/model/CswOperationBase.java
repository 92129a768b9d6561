/*
 * Package-private base holding the data of a CSW records operation: paging limits, output MIME
 * type, endpoint and schema URIs, a nested ServiceConfig query, result URIs, a filter and an
 * untyped extra value. Every accessor reads or writes one property of the backing data type
 * through getValue and setValue. The numeric and MIME getters supply defaults when the property is
 * unset. The properties are bound by position in getRecordsType's declared property list.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.DefaultValues;

import java.net.URI;
import java.util.List;

/**
 * Represents the data of CSW operations.
 */
abstract class CswOperationBase extends CswServiceInfo {

  /**
   * The nine constants take declared properties 0 through 8 in order, so they depend on that
   * list's order. Reordering the type's properties would silently bind accessors to the wrong
   * values.
   */
  public static final TLcdDataProperty maxRecordsProperty = CswDataTypes.getRecordsType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty mimeTypeProperty = CswDataTypes.getRecordsType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty endpointProperty = CswDataTypes.getRecordsType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty schemaUriProperty = CswDataTypes.getRecordsType.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty startPositionProperty = CswDataTypes.getRecordsType.getDeclaredProperties().get( 4 );
  public static final TLcdDataProperty queryProperty = CswDataTypes.getRecordsType.getDeclaredProperties().get( 5 );
  public static final TLcdDataProperty resultUrisProperty = CswDataTypes.getRecordsType.getDeclaredProperties().get( 6 );
  public static final TLcdDataProperty filterProperty = CswDataTypes.getRecordsType.getDeclaredProperties().get( 7 );
  public static final TLcdDataProperty extraProperty = CswDataTypes.getRecordsType.getDeclaredProperties().get( 8 );

  /**
   * Without an argument the object is typed as getRecordsType, which the property constants are
   * taken from.
   */
  public CswOperationBase() {
    this( CswDataTypes.getRecordsType );
  }

  public CswOperationBase( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public long getMaxRecords() {
    Long value = (Long) getValue( maxRecordsProperty );
    // An unset value yields 10. The stored value must be a Long, or the cast throws
    // ClassCastException.
    return value == null ? DefaultValues.parseLong( "10" ) : value;
  }

  public void setMaxRecords( long aCount ) {
    // Autoboxing stores a Long, which matches the cast in getMaxRecords.
    setValue( maxRecordsProperty, aCount );
  }

  public String getMimeType() {
    String value = (String) getValue( mimeTypeProperty );
    // An unset value falls back to "application/xml".
    return value == null ? "application/xml" : value;
  }

  public void setMimeType( String aType ) {
    setValue( mimeTypeProperty, aType );
  }

  public URI getEndpoint() {
    return (URI) getValue( endpointProperty );
  }

  public void setEndpoint( URI aUri ) {
    setValue( endpointProperty, aUri );
  }

  public URI getSchemaUri() {
    return (URI) getValue( schemaUriProperty );
  }

  public void setSchemaUri( URI aUri ) {
    setValue( schemaUriProperty, aUri );
  }

  public long getStartPosition() {
    Long value = (Long) getValue( startPositionProperty );
    // An unset start position yields 1.
    return value == null ? DefaultValues.parseLong( "1" ) : value;
  }

  public void setStartPosition( long aPosition ) {
    setValue( startPositionProperty, aPosition );
  }

  public ServiceConfig getQuery() {
    return (ServiceConfig) getValue( queryProperty );
  }

  public void setQuery( ServiceConfig aValue ) {
    setValue( queryProperty, aValue );
  }

  public List<URI> getResultUris() {
    // Returns the stored list as is, or null if unset. There is no matching setter here.
    return (List<URI>) getValue( resultUrisProperty );
  }

  public GenericDataObject getFilter() {
    return (GenericDataObject) getValue( filterProperty );
  }

  public void setFilter( GenericDataObject aFilter ) {
    setValue( filterProperty, aFilter );
  }

  public Object getExtra() {
    // Untyped slot; callers must cast the result themselves.
    return getValue( extraProperty );
  }

  public void setExtra( Object aExtra ) {
    setValue( extraProperty, aExtra );
  }
}
