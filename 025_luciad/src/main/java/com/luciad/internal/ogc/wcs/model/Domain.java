/*
 * Pairs a GML 3.2 envelope with a CoverageRef in a data object of DOMAIN_TYPE, with a getter and a
 * setter for each of the two properties.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.gml32.model.GmlEnvelope;

public class Domain extends TLcdDataObject {
  /**
   * Both constants are taken by position from DOMAIN_TYPE, so ENVELOPE must be declared first and
   * REFERENCE second.
   */
  public static final TLcdDataProperty ENVELOPE = DataTypes.DOMAIN_TYPE.getDeclaredProperties().get(0);
  public static final TLcdDataProperty REFERENCE = DataTypes.DOMAIN_TYPE.getDeclaredProperties().get(1);

  public Domain() {
    this(DataTypes.DOMAIN_TYPE);
  }

  public Domain(TLcdDataType aType) {
    super(aType);
  }

  public GmlEnvelope getEnvelope() {
    return (GmlEnvelope) getValue(ENVELOPE);
  }

  public void setEnvelope(GmlEnvelope aEnvelope) {
    setValue(ENVELOPE, aEnvelope);
  }

  public CoverageRef getReference() {
    return (CoverageRef) getValue(REFERENCE);
  }

  public void setReference(CoverageRef aReference) {
    setValue(REFERENCE, aReference);
  }
}
