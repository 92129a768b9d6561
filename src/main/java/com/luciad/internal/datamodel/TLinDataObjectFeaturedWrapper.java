/*
 * Presents an ILcdFeatured as an ILcdDataObject of a fixed data type: property-based reads and
 * writes go straight to the feature slot numbered by the property's index. Name-based access and
 * hasValue go through TLinDataObjectHelper, which resolves names on the data type and calls back
 * into the property-based methods here.
 */
package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.ILcdFeatured;

/**
 * This class is a wrapper for a class that implements ILcdFeatured in an ILcdDataObject.
 * <p><em>This class is intended for internal use only.</em></p>
 */
public class TLinDataObjectFeaturedWrapper implements ILcdDataObject {

  /**
   * Feature indices must line up with the property indices of dataType, because no other mapping
   * is applied.
   */
  private ILcdFeatured featured;
  private TLcdDataType dataType;

  private TLinDataObjectFeaturedWrapper( ILcdFeatured aFeatured, TLcdDataType aDataType ) {
    featured = aFeatured;
    dataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public Object getValue( TLcdDataProperty aProperty ) {
    // Passes the property's index unchanged, so a property from another type with the same index
    // reads that slot too.
    return featured.getFeature( aProperty.getIndex() );
  }

  @Override
  public Object getValue( String aPropertyName ) {
    return TLinDataObjectHelper.getValue( this, aPropertyName );
  }

  @Override
  public void setValue( TLcdDataProperty aProperty, Object aValue ) {
    featured.setFeature( aProperty.getIndex(), aValue );
  }

  @Override
  public void setValue( String aPropertyName, Object aValue ) {
    TLinDataObjectHelper.setValue( this, aPropertyName, aValue );
  }

  @Override
  public boolean hasValue( TLcdDataProperty aProperty ) {
    // A null value, or an empty list, set or map, counts as absent.
    return TLinDataObjectHelper.hasValue( this, aProperty );
  }

  @Override
  public boolean hasValue( String aPropertyName ) {
    return TLinDataObjectHelper.hasValue( this, aPropertyName );
  }
}
