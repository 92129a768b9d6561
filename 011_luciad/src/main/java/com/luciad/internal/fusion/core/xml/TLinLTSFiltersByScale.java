/*
 * Exposes a filters-by-scale data object as a typed list of scale/filter pairs, read from the
 * first property declared on its data type.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSFiltersByScale extends TLcdDataObject {

  public static final TLcdDataProperty SCALE_FILTER_PAIR_PROPERTY = TLinLTSDataTypes.FiltersByScaleType.getDeclaredProperties().get(0);

  public TLinLTSFiltersByScale() {
    this(TLinLTSDataTypes.FiltersByScaleType);
  }

  public TLinLTSFiltersByScale(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The cast is unchecked, so a wrongly typed element only fails when the caller reads it; no
   * setter exists for this property.
   */
  public List<TLinLTSScaleFilterPair> getScaleFilterPair() {
    return (List<TLinLTSScaleFilterPair>) getValue(SCALE_FILTER_PAIR_PROPERTY);
  }

}
