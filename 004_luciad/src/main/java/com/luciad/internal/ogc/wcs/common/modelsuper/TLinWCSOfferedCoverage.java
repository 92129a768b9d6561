package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.gml32.model.TLcdGML32AbstractCoverage;

/**
 * Java object class for OfferedCoverageType.
 */
public class TLinWCSOfferedCoverage extends TLcdDataObject {

  /**
   * Properties are bound by position in the declared property list of OfferedCoverageType, so
   * index 0 must stay the abstract coverage; reordering the type's declaration silently swaps what
   * these constants refer to.
   */
  public static final TLcdDataProperty ABSTRACT_COVERAGE_PROPERTY = TLinWCSDataTypes.OfferedCoverageType.getDeclaredProperties().get(0);
  
  /**
   * Index 1 of the same list; this must match the declaration order of OfferedCoverageType or
   * getters will cast the wrong value.
   */
  public static final TLcdDataProperty SERVICE_PARAMETERS_PROPERTY = TLinWCSDataTypes.OfferedCoverageType.getDeclaredProperties().get(1);

  /**
   * Creates a new instance of OfferedCoverageType.
   */
  public TLinWCSOfferedCoverage() {
    // Delegates so that subtypes and the plain type share one construction path through the data
    // type.
    this(TLinWCSDataTypes.OfferedCoverageType);
  }

  /**
   * Creates a new instance of a subtype of OfferedCoverageType, 
   * using the given TLcdDataType.
   */
  public TLinWCSOfferedCoverage(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the abstractCoverage property of this OfferedCoverageType instance.
   */
  public TLcdGML32AbstractCoverage getAbstractCoverage() {
    // The cast fails at runtime if the data type declares a different value type for this
    // property; null when unset.
    return (TLcdGML32AbstractCoverage)getValue(ABSTRACT_COVERAGE_PROPERTY);
  }

  /**
   * Sets the value of the abstractCoverage property of this OfferedCoverageType instance.
   */
  public void setAbstractCoverage(TLcdGML32AbstractCoverage aValue) {
    setValue(ABSTRACT_COVERAGE_PROPERTY, aValue);
  }

  /**
   * Returns the value of the ServiceParameters property of this OfferedCoverageType instance.
   */
  public TLinWCSServiceParameters getServiceParameters() {
    // Returns null when no service parameters were decoded or set.
    return (TLinWCSServiceParameters)getValue(SERVICE_PARAMETERS_PROPERTY);
  }

  /**
   * Sets the value of the ServiceParameters property of this OfferedCoverageType instance.
   */
  public void setServiceParameters(TLinWCSServiceParameters aValue) {
    setValue(SERVICE_PARAMETERS_PROPERTY, aValue);
  }

}
