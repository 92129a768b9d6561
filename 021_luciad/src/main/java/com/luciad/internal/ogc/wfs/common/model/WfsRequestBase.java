/*
 * Shared base for WFS request data objects, with handle, output format and version accessors. Each
 * accessor reads or writes a fixed property of baseRequestType. Subclasses pass their own data
 * type up the constructor chain while still using these properties.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

/**
 * Base class for WFS requests, a TLcdDataObject with some getters and setters for attributes common to the WFS
 * requests.
 */
public class WfsRequestBase extends TLcdDataObject {

  /**
   * Index 0 of baseRequestType is the handle, index 1 the output format and index 2 the version.
   * These properties are used for every subclass type.
   */
  TLcdDataProperty handle = (TLcdDataProperty) SchemaTypes.baseRequestType.getDeclaredProperties()
                                                                          .get( 0 );
  TLcdDataProperty outputFormat = (TLcdDataProperty) SchemaTypes.baseRequestType.getDeclaredProperties()
                                                                                .get( 1 );
  TLcdDataProperty version = (TLcdDataProperty) SchemaTypes.baseRequestType.getDeclaredProperties()
                                                                           .get( 2 );

  public WfsRequestBase() {
    this( SchemaTypes.baseRequestType );
  }

  public WfsRequestBase( TLcdDataType aTLcdDataType ) {
    super( aTLcdDataType );
  }

  public String getHandle() {
    return (String) getValue( handle );
  }

  public void setHandle( String aString ) {
    setValue( handle, aString );
  }

  public String getOutputFormat() {
    return (String) getValue( outputFormat );
  }

  public void setOutputFormat( String aString ) {
    setValue( outputFormat, aString );
  }

  public String getVersion() {
    // The local variable shadows the field, so this.version is needed to name the property.
    String version = (String) getValue( this.version );
    // When no version is stored, or null was set, the getter reports 2.0.0. Setting null therefore
    // looks the same as asking for 2.0.0.
    return version == null ? "2.0.0" : version;
  }

  public void setVersion( String version ) {
    setValue( this.version, version );
  }
}
