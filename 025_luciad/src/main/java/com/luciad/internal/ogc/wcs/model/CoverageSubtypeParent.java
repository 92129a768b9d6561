/*
 * Typed view of one link in a chain of coverage subtypes. Each link stores a subtype QName,
 * declared non-nullable, and a further CoverageSubtypeParent. WcsDataTypes types that further
 * parent as CoverageSubtypeParentType itself, so links can nest to any depth.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import javax.xml.namespace.QName;

/**
 * Java representation of the WCS CoverageSubtypeParentType.
 */
public class CoverageSubtypeParent
  extends TLcdDataObject {

  /**
   * Index 0 is CoverageSubtype and index 1 is the recursive CoverageSubtypeParent, as added in
   * WcsDataTypes.
   */
  public static final TLcdDataProperty coverageSubtypeProperty = WcsDataTypes.coverageSubtypeParentType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty coverageSubtypeParentProperty = WcsDataTypes.coverageSubtypeParentType.getDeclaredProperties().get( 1 );

  /**
   * Default constructor
   */
  public CoverageSubtypeParent() {
    this( WcsDataTypes.coverageSubtypeParentType );
  }

  /**
   * Constructor
   */
  public CoverageSubtypeParent( TLcdDataType aType ) {
    super( aType );
  }

  public QName getCoverageSubtype() {
    return (QName)getValue( coverageSubtypeProperty );
  }

  public void setCoverageSubtype( QName aCoverageSubtype ) {
    setValue( coverageSubtypeProperty, aCoverageSubtype );
  }

  /**
   * Returns the next link up the chain; calling it again on each result walks further until a link
   * has no parent value.
   */
  public CoverageSubtypeParent getCoverageSubtypeParent() {
    return (CoverageSubtypeParent)getValue( coverageSubtypeParentProperty );
  }

  public void setCoverageSubtypeParent( CoverageSubtypeParent aCoverageSubtypeParent ) {
    setValue( coverageSubtypeParentProperty, aCoverageSubtypeParent );
  }
}
