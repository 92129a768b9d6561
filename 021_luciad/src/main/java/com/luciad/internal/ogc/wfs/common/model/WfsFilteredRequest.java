/*
 * Identified data object for requests that carry a feature type name and a filter. The no-argument
 * form is typed as deleteType, and the accessors read and write that type's first two declared
 * properties.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;
import com.luciad.ogc.filter.model.Filter;

import javax.xml.namespace.QName;

/**
 * For requests that support a typename and a filter.
 */
public class WfsFilteredRequest extends BaseIdentifiedObject {
  /**
   * Index 0 of deleteType is the type name and index 1 is the filter. Both come from deleteType
   * even when another type is passed to the constructor.
   */
  TLcdDataProperty typeName = (TLcdDataProperty) SchemaTypes.deleteType.getDeclaredProperties()
                                                                       .get( 0 );
  TLcdDataProperty filter = (TLcdDataProperty) SchemaTypes.deleteType.getDeclaredProperties()
                                                                     .get( 1 );

  public WfsFilteredRequest() {
    this( SchemaTypes.deleteType );
  }

  public WfsFilteredRequest( TLcdDataType aTLcdDataType ) {
    super( aTLcdDataType );
  }

  public QName getTypeName() {
    return (QName) getValue( typeName );
  }

  /**
   * The type name is stored as a QName.
   */
  public void setTypeName( QName aString ) {
    setValue( typeName, aString );
  }

  public Filter getFilter() {
    return (Filter) getValue( filter );
  }

  /**
   * this.filter names the property field, because the parameter shadows it.
   */
  public void setFilter( Filter filter ) {
    setValue( this.filter, filter );
  }
}
