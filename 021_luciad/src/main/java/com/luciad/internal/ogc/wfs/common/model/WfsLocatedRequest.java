/*
 * Request data object that adds a location URI to the common WFS request fields. The no-argument
 * form is typed as dropStoredQueryType.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.net.URI;

/**
 * For requests that only support a location.
 */
public class WfsLocatedRequest extends WfsRequestBase {

  /**
   * Static, so one property object from dropStoredQueryType's first declared property is shared by
   * every instance, whatever type each was built with.
   */
  public static final TLcdDataProperty location = (TLcdDataProperty) SchemaTypes.dropStoredQueryType.getDeclaredProperties()
                                                                                                   .get( 0 );
  public WfsLocatedRequest() {
    this( SchemaTypes.dropStoredQueryType );
  }

  public WfsLocatedRequest( TLcdDataType aTLcdDataType ) {
    super( aTLcdDataType );
  }

  public URI getLocation() {
    return (URI) getValue( location );
  }

  /**
   * this.location still resolves to the static property field, because the parameter shadows the
   * name.
   */
  public void setLocation( URI location ) {
    setValue( this.location, location );
  }
}
