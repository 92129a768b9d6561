/*
 * Typed view over a contents data object that reads and writes the properties declared by
 * TLinWCSDataTypes.ContentsType: the coverage summary list and the extension.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.model.TLcdOWSContentsBase;

import java.util.List;

/**
 * Provides summary metadata for a WCS service and its available coverages.
 */
public class TLinWCSContents extends TLcdOWSContentsBase {

  public static final TLcdDataProperty COVERAGE_SUMMARY_PROPERTY = TLinWCSDataTypes.ContentsType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty
      EXTENSION_PROPERTY = TLinWCSDataTypes.ContentsType.getDeclaredProperties().get( 1 );

  public TLinWCSContents() {
    this( TLinWCSDataTypes.ContentsType );
  }

  public TLinWCSContents( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Only a getter is declared for the list-valued summary property. The cast is unchecked, so an
   * element of another type fails only when it is read.
   */
  @SuppressWarnings("unchecked")
  public List<TLinWCSCoverageSummary> getCoverageSummary() {
    return (List<TLinWCSCoverageSummary>) getValue( COVERAGE_SUMMARY_PROPERTY );
  }

  public TLinWCSExtension getExtension() {
    return (TLinWCSExtension) getValue( EXTENSION_PROPERTY );
  }

  public void setExtension( TLinWCSExtension aValue ) {
    setValue( EXTENSION_PROPERTY, aValue );
  }
}
