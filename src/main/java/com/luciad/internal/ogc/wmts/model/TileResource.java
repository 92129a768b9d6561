/*
 * Data object describing one resource by its format string, its ResourceType and its template
 * string. The three properties are taken by index from TILE_RESOURCE_TYPE.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object describing a resource by format, resource type and template.
 */
public class TileResource extends TLcdDataObject {

  /**
   * Indices 0, 1 and 2 map to format, resource type and template, so the declaration order of the
   * type must follow this order.
   */
  public static final TLcdDataProperty FORMAT = WMTSDataTypes.TILE_RESOURCE_TYPE.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty RESOURCE_TYPE = WMTSDataTypes.TILE_RESOURCE_TYPE.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty TEMPLATE = WMTSDataTypes.TILE_RESOURCE_TYPE.getDeclaredProperties().get( 2 );

  public TileResource() {
    this( WMTSDataTypes.TILE_RESOURCE_TYPE );
  }

  public TileResource( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public String getFormat() {
    return (String) getValue( FORMAT );
  }

  public void setFormat( String aValue ) {
    setValue( FORMAT, aValue );
  }

  /**
   * The enum constant itself is stored, not its text, so converting from strings such as
   * "TileJSON" goes through ResourceType.fromValue.
   */
  public ResourceType getResourceType() {
    return (ResourceType) getValue( RESOURCE_TYPE );
  }

  public void setResourceType( ResourceType aValue ) {
    setValue( RESOURCE_TYPE, aValue );
  }

  public String getTemplate() {
    return (String) getValue( TEMPLATE );
  }

  public void setTemplate( String aValue ) {
    setValue( TEMPLATE, aValue );
  }
}
