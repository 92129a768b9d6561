/*
 * Refers to a coverage through a data object of COVERAGE_REF_TYPE that holds a qualified type
 * name, a CoverageInfo, a URI and Details. Each getter casts the value from getValue, so a
 * property that holds another type fails with ClassCastException when it is read, not when it is
 * written.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;

import javax.xml.namespace.QName;

public class CoverageRef extends TLcdDataObject {
  /**
   * Indices 0 to 3 follow the declaration order of COVERAGE_REF_TYPE; if that type's properties
   * are reordered, each accessor reaches a different value.
   */
  public static final TLcdDataProperty TYPE_NAME = DataTypes.COVERAGE_REF_TYPE.getDeclaredProperties().get(0);
  public static final TLcdDataProperty INFO = DataTypes.COVERAGE_REF_TYPE.getDeclaredProperties().get(1);
  public static final TLcdDataProperty URL = DataTypes.COVERAGE_REF_TYPE.getDeclaredProperties().get(2);
  public static final TLcdDataProperty DETAILS = DataTypes.COVERAGE_REF_TYPE.getDeclaredProperties().get(3);

  public CoverageRef() {
    this(DataTypes.COVERAGE_REF_TYPE);
  }

  public CoverageRef(TLcdDataType aType) {
    super(aType);
  }

  /**
   * A QName carries a namespace URI and a local part together.
   */
  public QName getTypeName() {
    return (QName) getValue(TYPE_NAME);
  }

  public void setTypeName(QName aTypeName) {
    setValue(TYPE_NAME, aTypeName);
  }

  public CoverageInfo getInfo() {
    return (CoverageInfo) getValue(INFO);
  }

  public void setInfo(CoverageInfo aInfo) {
    setValue(INFO, aInfo);
  }

  public URI getUrl() {
    return (URI) getValue(URL);
  }

  public void setUrl(URI aUrl) {
    setValue(URL, aUrl);
  }

  public Details getDetails() {
    return (Details) getValue(DETAILS);
  }

  public void setDetails(Details aDetails) {
    setValue(DETAILS, aDetails);
  }
}
