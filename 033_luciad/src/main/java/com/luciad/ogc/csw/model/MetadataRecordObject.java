/*
 * Metadata record data object that inherits the boolean flag from FlagObject. It adds identifier
 * and subject element lists, one primary element and a list of related record items. Each accessor
 * maps to one declared property of the brief record type by position.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.metadata.model.element.MetadataElement;
import com.luciad.ogc.service.model.RecordItem;

import java.util.List;

/**
 * Generic type object representing a metadata record.
 */
public class MetadataRecordObject extends FlagObject {

  /**
   * Declared properties 0 through 3 of briefRecordType. Changing that type's property order would
   * rebind these.
   */
  public static final TLcdDataProperty identifiersProperty = CswDataTypes.briefRecordType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty subjectsProperty = CswDataTypes.briefRecordType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty primaryProperty = CswDataTypes.briefRecordType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty relatedProperty = CswDataTypes.briefRecordType.getDeclaredProperties().get( 3 );

  public MetadataRecordObject() {
    this( CswDataTypes.briefRecordType );
  }

  public MetadataRecordObject( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public List<MetadataElement> getIdentifiers() {
    // Returns the stored list cast as is, or null if unset. The identifier, subject and related
    // lists have no setters.
    return (List<MetadataElement>) getValue( identifiersProperty );
  }

  public List<MetadataElement> getSubjects() {
    return (List<MetadataElement>) getValue( subjectsProperty );
  }

  public MetadataElement getPrimary() {
    // Only the primary element has a setter among this class's own properties.
    return (MetadataElement) getValue( primaryProperty );
  }

  public void setPrimary( MetadataElement aValue ) {
    setValue( primaryProperty, aValue );
  }

  public List<RecordItem> getRelated() {
    return (List<RecordItem>) getValue( relatedProperty );
  }

}
