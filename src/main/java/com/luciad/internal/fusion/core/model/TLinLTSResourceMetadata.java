/*
 * Typed accessor for resource metadata: six handles, taken by position from the resource metadata
 * type, back accessors for two update sequence counters, an id, a name, an abstract and an ISO
 * 19115 metadata object. The long getters turn an unset slot into a default, and the others return
 * the stored object as is. The one-argument constructor lets subclasses such as the theme metadata
 * class pass their own type while reusing these accessors.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

public class TLinLTSResourceMetadata extends TLcdDataObject {

  public static final TLcdDataProperty GLOBAL_UPDATE_SEQUENCE_PROPERTY =
      TLinLTSDataTypes.ResourceMetadataType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty ID_PROPERTY =
      TLinLTSDataTypes.ResourceMetadataType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty UPDATE_SEQUENCE_PROPERTY =
      TLinLTSDataTypes.ResourceMetadataType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty NAME_PROPERTY =
      TLinLTSDataTypes.ResourceMetadataType.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty ABSTRACT_PROPERTY =
      TLinLTSDataTypes.ResourceMetadataType.getDeclaredProperties().get( 4 );
  public static final TLcdDataProperty MD_METADATA_PROPERTY =
      TLinLTSDataTypes.ResourceMetadataType.getDeclaredProperties().get( 5 );

  public TLinLTSResourceMetadata() {
    this( TLinLTSDataTypes.ResourceMetadataType );
  }

  public TLinLTSResourceMetadata( TLcdDataType aType ) {
    super( aType );
  }

  public long getGlobalUpdateSequence() {
    Long result = (Long) getValue( GLOBAL_UPDATE_SEQUENCE_PROPERTY );
    if (result == null) {
      // An unset global update sequence reads as -1, parsed from its XML lexical form. This
      // differs from the 0 default of getUpdateSequence, so an unset global counter can be told
      // apart from a stored 0 here, but an unset per-resource counter cannot.
      return TLcdXMLBuiltInDatatypeConverter.parseLong( "-1" );
    }
    return result.longValue();
  }

  public void setGlobalUpdateSequence( long aValue ) {
    setValue( GLOBAL_UPDATE_SEQUENCE_PROPERTY, aValue );
  }

  public String getId() {
    return (String) getValue( ID_PROPERTY );
  }

  public void setId( String aValue ) {
    setValue( ID_PROPERTY, aValue );
  }

  public long getUpdateSequence() {
    Long result = (Long) getValue( UPDATE_SEQUENCE_PROPERTY );
    if (result == null) {
      // The setter autoboxes its long, which keeps the Long cast valid; an unset slot yields 0.
      return 0;
    }
    return result.longValue();
  }

  public void setUpdateSequence( long aValue ) {
    setValue( UPDATE_SEQUENCE_PROPERTY, aValue );
  }

  public String getName() {
    return (String) getValue( NAME_PROPERTY );
  }

  public void setName( String aValue ) {
    setValue( NAME_PROPERTY, aValue );
  }

  public String getAbstract() {
    return (String) getValue( ABSTRACT_PROPERTY );
  }

  public void setAbstract( String aValue ) {
    setValue( ABSTRACT_PROPERTY, aValue );
  }

  public TLcdISO19115Metadata getMD_Metadata() {
    return (TLcdISO19115Metadata) getValue( MD_METADATA_PROPERTY );
  }

  public void setMD_Metadata( TLcdISO19115Metadata aValue ) {
    setValue( MD_METADATA_PROPERTY, aValue );
  }

}
