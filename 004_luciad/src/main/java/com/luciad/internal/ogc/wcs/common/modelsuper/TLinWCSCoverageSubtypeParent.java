/*
 * Models one link in a chain of coverage subtypes. Each object stores a qualified subtype name and
 * may refer to another TLinWCSCoverageSubtypeParent as its own parent, so repeated calls to
 * getCoverageSubtypeParent walk from a subtype up through its ancestors until a link with no
 * parent is reached.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import javax.xml.namespace.QName;

/**
 * Coverage subtype parent used in coverage summaries.
 */
public class TLinWCSCoverageSubtypeParent extends TLcdDataObject {

  public static final TLcdDataProperty
      COVERAGE_SUBTYPE_PROPERTY = TLinWCSDataTypes.CoverageSubtypeParentType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty
      COVERAGE_SUBTYPE_PARENT_PROPERTY = TLinWCSDataTypes.CoverageSubtypeParentType.getDeclaredProperties().get( 1 );

  public TLinWCSCoverageSubtypeParent() {
    this( TLinWCSDataTypes.CoverageSubtypeParentType );
  }

  public TLinWCSCoverageSubtypeParent( TLcdDataType aType ) {
    super( aType );
  }

  public QName getCoverageSubtype() {
    return (QName) getValue( COVERAGE_SUBTYPE_PROPERTY );
  }

  public void setCoverageSubtype( QName aValue ) {
    setValue( COVERAGE_SUBTYPE_PROPERTY, aValue );
  }

  /**
   * The parent is of this same class, so each step of the walk uses this same getter.
   */
  public TLinWCSCoverageSubtypeParent getCoverageSubtypeParent() {
    return (TLinWCSCoverageSubtypeParent) getValue( COVERAGE_SUBTYPE_PARENT_PROPERTY );
  }

  public void setCoverageSubtypeParent( TLinWCSCoverageSubtypeParent aValue ) {
    setValue( COVERAGE_SUBTYPE_PARENT_PROPERTY, aValue );
  }
}
