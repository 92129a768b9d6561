/*
 * Holds a resolution as two boxed Double values, X and Y, each read and written through a property
 * handle taken by index from the resolution type.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSResolution extends TLcdDataObject {

  public static final TLcdDataProperty X_PROPERTY =
      TLinLTSDataTypes.ResolutionType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty Y_PROPERTY =
      TLinLTSDataTypes.ResolutionType.getDeclaredProperties().get( 1 );

  public TLinLTSResolution() {
    this( TLinLTSDataTypes.ResolutionType );
  }

  public TLinLTSResolution( TLcdDataType aType ) {
    super( aType );
  }

  public Double getX() {
    // These getters return the boxed value as stored instead of substituting a default, unlike the
    // int getters elsewhere, so callers must check for null before unboxing.
    return (Double) getValue( X_PROPERTY );
  }

  public void setX( Double aValue ) {
    setValue( X_PROPERTY, aValue );
  }

  public Double getY() {
    return (Double) getValue( Y_PROPERTY );
  }

  public void setY( Double aValue ) {
    setValue( Y_PROPERTY, aValue );
  }

}
