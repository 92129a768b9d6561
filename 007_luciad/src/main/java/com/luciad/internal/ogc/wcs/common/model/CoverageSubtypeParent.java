package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import javax.xml.namespace.QName;

/**
 * Data object corresponding to <em>wcs:CoverageSubtypeParentType</em>.
 * <p/>
 *
 */
public class CoverageSubtypeParent extends TLcdDataObject {

  /**
   * The type refers to itself through index 1, so instances form a chain of parent subtypes. The
   * chain ends at the first object whose parent is null. Index 0 is CoverageSubtype and index 1 is
   * CoverageSubtypeParent, as added in WcsDataTypes.
   */
  public static final TLcdDataProperty coverageSubtypeProperty = WcsDataTypes.coverageSubtypeParentType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty coverageSubtypeParentProperty = WcsDataTypes.coverageSubtypeParentType.getDeclaredProperties().get(1);

  public CoverageSubtypeParent() {
    this(WcsDataTypes.coverageSubtypeParentType);
  }

  public CoverageSubtypeParent(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #coverageSubtypeProperty}' bean property.
   *
   * @return the value of the '<em>coverageSubtypeProperty</em>' bean property
   */
  public QName getCoverageSubtype() {
    // Declared non-nullable in the model.
    return (QName) getValue(coverageSubtypeProperty);
  }

  /**
   * Sets the value of the '{@link #coverageSubtypeProperty}' bean property.
   *
   * @param aValue the new value of the '<em>coverageSubtypeProperty</em>' bean property.
   */
  public void setCoverageSubtype(QName aValue) {
    setValue(coverageSubtypeProperty, aValue);
  }

  /**
   * Gets the value of the '{@link #coverageSubtypeParentProperty}' bean property.
   *
   * @return the value of the '<em>coverageSubtypeParentProperty</em>' bean property
   */
  public CoverageSubtypeParent getCoverageSubtypeParent() {
    // Optional. A null value ends the chain.
    return (CoverageSubtypeParent) getValue(coverageSubtypeParentProperty);
  }

  /**
   * Sets the value of the '{@link #coverageSubtypeParentProperty}' bean property.
   *
   * @param aValue the new value of the '<em>coverageSubtypeParentProperty</em>' bean property.
   */
  public void setCoverageSubtypeParent(CoverageSubtypeParent aValue) {
    setValue(coverageSubtypeParentProperty, aValue);
  }
}
