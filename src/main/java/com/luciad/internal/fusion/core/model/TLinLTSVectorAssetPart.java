/*
 * Extends the asset part wrapper with an integer scale denominator, stored boxed through setValue
 * and read back with a cast.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSVectorAssetPart extends TLinLTSAssetPart {

  public static final TLcdDataProperty SCALE_DENOMINATOR_PROPERTY = TLinLTSDataTypes.VectorAssetPartType.getDeclaredProperties().get(0);

  public TLinLTSVectorAssetPart() {
    this(TLinLTSDataTypes.VectorAssetPartType);
  }

  public TLinLTSVectorAssetPart(TLcdDataType aType) {
    super(aType);
  }

  /**
   * An unset denominator reads as 0, the same as a stored 0.
   */
  public int getScaleDenominator() {
    Integer result = (Integer) getValue(SCALE_DENOMINATOR_PROPERTY);
    if (result == null) {
      return 0;
    } else {
      return result;
    }
  }

  public void setScaleDenominator(int aValue) {
    setValue(SCALE_DENOMINATOR_PROPERTY, aValue);
  }

}
