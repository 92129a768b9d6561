/*
 * Data object for a transaction operation entry, with a handle string and a list of ResourceId
 * items. The no-argument form is typed as createdOrModifiedFeatureType. The class extends
 * TLcdDataObject directly, so its handle is its own property and not the one in WfsRequestBase.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;
import com.luciad.ogc.filter.model.ResourceId;

import java.util.List;

/**
 * Model class for the Transaction Insert.
 */
public class WfsOperationRequest extends TLcdDataObject {
  /**
   * The properties are read by position from createdOrModifiedFeatureType: index 0 is the handle
   * and index 1 is the item list. The same properties are used for any type given to the
   * constructor.
   */
  TLcdDataProperty handle = ( (TLcdDataProperty) SchemaTypes.createdOrModifiedFeatureType.getDeclaredProperties()
                                                                                         .get( 0 ) );
  TLcdDataProperty items = ( (TLcdDataProperty) SchemaTypes.createdOrModifiedFeatureType.getDeclaredProperties()
                                                                                        .get( 1 ) );

  public WfsOperationRequest() {
    this( SchemaTypes.createdOrModifiedFeatureType );
  }

  public WfsOperationRequest( TLcdDataType aTLcdDataType ) {
    super( aTLcdDataType );
  }

  public String getHandle() {
    return (String) getValue( handle );
  }

  public void setHandle( String handle ) {
    setValue( this.handle, handle );
  }

  /**
   * Unchecked cast; the stored value is assumed to be a list of ResourceId.
   */
  public List<ResourceId> getItems() {
    return (List<ResourceId>) getValue( items );
  }

}
