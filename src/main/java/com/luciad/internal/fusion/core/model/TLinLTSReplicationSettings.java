/*
 * Typed accessor for replication settings: three handles, taken by position from the replication
 * settings type, back getter and setter pairs for a master tile store resource, an
 * area-of-interest shape and the geo reference for that shape. Each getter casts the inherited
 * getValue result and returns it unchanged, with no default for an unset slot.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdShape;

public class TLinLTSReplicationSettings extends TLcdDataObject {

  public static final TLcdDataProperty MASTER_TILE_STORE_URI_PROPERTY =
      TLinLTSDataTypes.ReplicationSettingsType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty AREA_OF_INTEREST_PROPERTY =
      TLinLTSDataTypes.ReplicationSettingsType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty AREA_OF_INTEREST_GEO_REFERENCE_PROPERTY =
      TLinLTSDataTypes.ReplicationSettingsType.getDeclaredProperties().get( 2 );

  public TLinLTSReplicationSettings() {
    this( TLinLTSDataTypes.ReplicationSettingsType );
  }

  public TLinLTSReplicationSettings( TLcdDataType aType ) {
    super( aType );
  }

  public TLinLTSOnlineResource getMasterTileStoreUri() {
    return (TLinLTSOnlineResource) getValue( MASTER_TILE_STORE_URI_PROPERTY );
  }

  public void setMasterTileStoreUri( TLinLTSOnlineResource aValue ) {
    setValue( MASTER_TILE_STORE_URI_PROPERTY, aValue );
  }

  /**
   * The shape and its geo reference are stored and replaced independently, so a caller changing
   * one must also set the other to keep them matching.
   */
  public ILcdShape getAreaOfInterest() {
    return (ILcdShape) getValue( AREA_OF_INTEREST_PROPERTY );
  }

  public void setAreaOfInterest( ILcdShape aValue ) {
    setValue( AREA_OF_INTEREST_PROPERTY, aValue );
  }

  public TLinLTSGeoReference getAreaOfInterestGeoReference() {
    return (TLinLTSGeoReference) getValue( AREA_OF_INTEREST_GEO_REFERENCE_PROPERTY );
  }

  public void setAreaOfInterestGeoReference( TLinLTSGeoReference aValue ) {
    setValue( AREA_OF_INTEREST_GEO_REFERENCE_PROPERTY, aValue );
  }

}
