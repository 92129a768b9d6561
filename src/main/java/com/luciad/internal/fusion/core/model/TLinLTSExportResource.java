/*
 * Request that names a resource by id and can narrow it to an area of interest, given as a shape
 * together with a separate geo reference object. Each value is one property of
 * TLinLTSDataTypes.ExportResourceType.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdShape;

public class TLinLTSExportResource extends TLinLTSRequest {

  public TLinLTSExportResource() {
    this( TLinLTSDataTypes.ExportResourceType );
  }

  /**
   * Passed up to TLinLTSRequest, so a derived request type can reuse these accessors if it keeps
   * the ExportResourceType properties.
   */
  public TLinLTSExportResource( TLcdDataType aType ) {
    super( aType );
  }

  public static final TLcdDataProperty ID_PROPERTY = TLinLTSDataTypes.ExportResourceType.getDeclaredProperties().get( 0 );

  public String getId() {
    return (String) getValue( ID_PROPERTY );
  }

  public void setId( String aValue ) {
    setValue( ID_PROPERTY, aValue );
  }

  public static final TLcdDataProperty AREA_OF_INTEREST_PROPERTY = TLinLTSDataTypes.ExportResourceType.getDeclaredProperties().get( 1 );

  public ILcdShape getAreaOfInterest() {
    return (ILcdShape) getValue( AREA_OF_INTEREST_PROPERTY );
  }

  public void setAreaOfInterest( ILcdShape aValue ) {
    setValue( AREA_OF_INTEREST_PROPERTY, aValue );
  }

  /**
   * Indices 0 to 2 count only ExportResourceType's own properties. The shape and its geo reference
   * are stored separately, so setting one leaves the other unchanged.
   */
  public static final TLcdDataProperty AREA_OF_INTEREST_GEO_REFERENCE_PROPERTY = TLinLTSDataTypes.ExportResourceType.getDeclaredProperties()
                                                                                                                         .get( 2 );

  public TLinLTSGeoReference getAreaOfInterestGeoReference() {
    return (TLinLTSGeoReference) getValue( AREA_OF_INTEREST_GEO_REFERENCE_PROPERTY );
  }

  public void setAreaOfInterestGeoReference( TLinLTSGeoReference aValue ) {
    setValue( AREA_OF_INTEREST_GEO_REFERENCE_PROPERTY, aValue );
  }
}
