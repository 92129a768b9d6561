/*
 * Extends resource metadata with two string lists, resource ids and keywords, read from the slots
 * at indices 0 and 1 of the properties declared by the theme metadata type.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSThemeMetadata extends TLinLTSResourceMetadata {

  public static final TLcdDataProperty RESOURCE_ID_PROPERTY =
      TLinLTSDataTypes.ThemeMetadataType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty KEYWORD_PROPERTY =
      TLinLTSDataTypes.ThemeMetadataType.getDeclaredProperties().get( 1 );

  public TLinLTSThemeMetadata() {
    // Passes the theme type up through the resource metadata constructor, which also serves the
    // inherited accessors.
    this( TLinLTSDataTypes.ThemeMetadataType );
  }

  public TLinLTSThemeMetadata( TLcdDataType aType ) {
    super( aType );
  }

  public List<String> getResourceId() {
    return (List<String>) getValue( RESOURCE_ID_PROPERTY );
  }

  public List<String> getKeyword() {
    return (List<String>) getValue( KEYWORD_PROPERTY );
  }

}
