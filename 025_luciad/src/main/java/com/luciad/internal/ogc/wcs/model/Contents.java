/*
 * Typed view over a ContentsType data object that extends the common contents base. It exposes the
 * coverage summary list and the optional Extension, using handles picked by position from the type
 * declared in WcsDataTypes.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.ContentsBase;

import java.util.List;

/**
 * Java representation of the WCS ContentsType.
 */
public class Contents
  extends ContentsBase {

  /**
   * Index 0 is CoverageSummary and index 1 is Extension, the order in which WcsDataTypes adds them
   * to ContentsType.
   */
  public static final TLcdDataProperty coverageSummaryProperty = WcsDataTypes.contentsType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty extensionProperty = WcsDataTypes.contentsType.getDeclaredProperties().get( 1 );

  /**
   * Default constructor
   */
  public Contents() {
    this( WcsDataTypes.contentsType );
  }

  /**
   * Constructor
   */
  public Contents( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Unchecked cast of a LIST-typed property; this class offers no setter for it.
   */
  @SuppressWarnings( "unchecked" )
  public List<CoverageSummary> getCoverageSummary() {
    return (List<CoverageSummary>)getValue( coverageSummaryProperty );
  }

  public Extension getExtension() {
    return (Extension)getValue( extensionProperty );
  }

  public void setExtension( Extension aExtension ) {
    setValue( extensionProperty, aExtension );
  }
}
