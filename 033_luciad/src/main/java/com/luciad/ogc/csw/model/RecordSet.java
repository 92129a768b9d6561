/*
 * Record set data object that adds a record list and a descriptor list to NamedElementContainer's
 * lookup by name. Both lists are read-only views of stored properties.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.service.model.RecordItem;

import java.util.List;

/**
 * Generic type object representing a recordset.
 */
public class RecordSet extends NamedElementContainer {

  /**
   * Declared properties 0 and 1 of recordSetType.
   */
  public static final TLcdDataProperty recordsProperty = CswDataTypes.recordSetType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty descriptorsProperty = CswDataTypes.recordSetType.getDeclaredProperties().get( 1 );

  public RecordSet() {
    this( CswDataTypes.recordSetType );
  }

  public RecordSet( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public List<RecordItem> getRecords() {
    // Returns the stored list cast as is, or null if unset.
    return (List<RecordItem>) getValue( recordsProperty );
  }

  public List<CswTimePeriod> getDescriptors() {
    return (List<CswTimePeriod>) getValue( descriptorsProperty );
  }
}
