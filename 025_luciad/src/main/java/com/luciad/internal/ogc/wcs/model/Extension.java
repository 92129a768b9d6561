/*
 * Typed view of an ExtensionType object whose single list property can hold objects of any kind.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Java representation of the WCS ExtensionType.
 */
public class Extension
    extends TLcdDataObject {

  /**
   * Index 0 is any, the only property declared on ExtensionType.
   */
  public static final TLcdDataProperty anyProperty = WcsDataTypes.extensionType.getDeclaredProperties().get( 0 );

  /**
   * Default constructor
   */
  public Extension() {
    this( WcsDataTypes.extensionType );
  }

  /**
   * Constructor
   */
  public Extension( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * The list is typed with the core object type, so entries are returned unconverted; no setter is
   * provided.
   */
  @SuppressWarnings( "unchecked" )
  public List<Object> getAny() {
    return (List<Object>)getValue( anyProperty );
  }
}
