/*
 * Data object describing one created or modified feature: an optional handle string plus a list of
 * filter resource identifiers. Both are held as properties of the created-or-modified feature
 * type, and TLinWFSActionResults returns lists of these objects.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.filter.model.TLcdOGCResourceId;

import java.util.List;

public class TLinWFSCreatedOrModifiedFeature extends TLcdDataObject {

  public TLinWFSCreatedOrModifiedFeature () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.CreatedOrModifiedFeatureType );
  }

  public TLinWFSCreatedOrModifiedFeature ( TLcdDataType aType ) {
    super( aType );
  }

  TLcdDataProperty HANDLE_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.CreatedOrModifiedFeatureType.getDeclaredProperties().get( 0 );
  /**
   * Position 1 follows the handle at position 0 in the type's declared properties, so the two
   * indexes must stay in that order.
   */
  TLcdDataProperty RESOURCE_ID_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.CreatedOrModifiedFeatureType.getDeclaredProperties().get( 1 );

  public String getHandle() {
    return (String) getValue( HANDLE_PROPERTY );
  }

  public void setHandle( String aValue ) {
    setValue( HANDLE_PROPERTY, aValue );
  }

  /**
   * Identifiers are added by changing the returned list in place, because there is no setter.
   */
  public List<TLcdOGCResourceId> getResourceId() {
    return (List<TLcdOGCResourceId>) getValue( RESOURCE_ID_PROPERTY );
  }

}
