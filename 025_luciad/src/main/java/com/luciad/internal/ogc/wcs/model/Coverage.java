/*
 * Holds a coverage description as a data object of COVERAGE_TYPE, adding a name, summaries and two
 * URIs to the identifier, version and details inherited from Description. Each accessor reads or
 * writes one property through getValue or setValue and casts what it reads.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

public class Coverage extends Description {
  /**
   * Properties are chosen by position in COVERAGE_TYPE's declared list, so indices 0 to 3 must
   * follow that order; with fewer than four, class initialisation fails on get(3).
   */
  public static final TLcdDataProperty NAME = DataTypes.COVERAGE_TYPE.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SUMMARIES = DataTypes.COVERAGE_TYPE.getDeclaredProperties().get(1);
  public static final TLcdDataProperty PRIMARY_URI = DataTypes.COVERAGE_TYPE.getDeclaredProperties().get(2);
  public static final TLcdDataProperty SECONDARY_URI = DataTypes.COVERAGE_TYPE.getDeclaredProperties().get(3);

  public Coverage() {
    this(DataTypes.COVERAGE_TYPE);
  }

  public Coverage(TLcdDataType aType) {
    super(aType);
  }

  public String getName() {
    return (String) getValue(NAME);
  }

  public void setName(String aName) {
    setValue(NAME, aName);
  }

  /**
   * There is no setter for summaries; the unchecked cast means a wrongly typed element fails only
   * when it is read as a CoverageSummary.
   */
  @SuppressWarnings("unchecked")
  public List<CoverageSummary> getSummaries() {
    return (List<CoverageSummary>) getValue(SUMMARIES);
  }

  public URI getPrimaryUri() {
    return (URI) getValue(PRIMARY_URI);
  }

  public void setPrimaryUri(URI aPrimaryUri) {
    setValue(PRIMARY_URI, aPrimaryUri);
  }

  public URI getSecondaryUri() {
    return (URI) getValue(SECONDARY_URI);
  }

  public void setSecondaryUri(URI aSecondaryUuri) {
    setValue(SECONDARY_URI, aSecondaryUuri);
  }
}
