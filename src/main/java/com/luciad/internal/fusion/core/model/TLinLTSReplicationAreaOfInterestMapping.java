/*
 * Wraps a replication area-of-interest mapping record whose single property, at index 0 of its
 * type's declared properties, holds a list of replication areas of interest. Only a getter is
 * offered, and its cast is unchecked, so element types are not verified here.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSReplicationAreaOfInterestMapping extends TLcdDataObject {

  public static final TLcdDataProperty REPLICATION_AREA_OF_INTEREST_PROPERTY =
      TLinLTSDataTypes.ReplicationAreaOfInterestMappingType.getDeclaredProperties().get( 0 );

  public TLinLTSReplicationAreaOfInterestMapping() {
    this( TLinLTSDataTypes.ReplicationAreaOfInterestMappingType );
  }

  public TLinLTSReplicationAreaOfInterestMapping( TLcdDataType aType ) {
    super( aType );
  }

  public List<TLinLTSReplicationAreaOfInterest> getReplicationAreaOfInterest() {
    return (List<TLinLTSReplicationAreaOfInterest>) getValue( REPLICATION_AREA_OF_INTEREST_PROPERTY );
  }

}
