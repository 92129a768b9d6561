/*
 * Read-only data object that exposes the list of created or modified features stored under the
 * first declared property of the action results type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinWFSActionResults extends TLcdDataObject {

  public TLinWFSActionResults () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.ActionResultsType );
  }

  public TLinWFSActionResults ( TLcdDataType aType ) {
    super( aType );
  }

  TLcdDataProperty FEATURE_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.ActionResultsType.getDeclaredProperties().get( 0 );

  /**
   * There is no setter, so callers change contents through the returned list. The cast to a typed
   * list is unchecked, so a wrong element type only shows up when elements are read.
   */
  public List<TLinWFSCreatedOrModifiedFeature> getFeature() {
    return (List<TLinWFSCreatedOrModifiedFeature>) getValue( FEATURE_PROPERTY );
  }

}
