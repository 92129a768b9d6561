/*
 * Typed contents object whose one accessor returns the list stored under the first declared
 * property of WmtsDataModel.contentsType, cast unchecked to TileMatrixSet elements.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.AbstractContents;

import java.util.List;

@SuppressWarnings({"UnusedDeclaration"})
public class Contents extends AbstractContents {

  @SuppressWarnings({"WeakerAccess"})
  public static final TLcdDataProperty FEATURES_PROPERTY = WmtsDataModel.contentsType.getDeclaredProperties().get( 0 );

  public Contents() {
    this( WmtsDataModel.contentsType );
  }

  // The getter still uses the contentsType property, whatever type is passed here.
  public Contents( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public List<TileMatrixSet> getFeatures() {
    return (List<TileMatrixSet>) getValue( FEATURES_PROPERTY );
  }
}
