package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object for type <code>FiltersByScaleType</code>.
 */
public class FiltersByScaleData extends TLcdDataObject {

  // properties
  public static final TLcdDataProperty entries = LtsDataModel.filtersByScaleType.getDeclaredProperties().get(0);

  public FiltersByScaleData() {
    this(LtsDataModel.filtersByScaleType);
  }

  public FiltersByScaleData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the values of the element <code>entries</code>.
   * All changes made to the returned list will be applied in the <code>FiltersByScaleData</code>
   *
   * @return The values of the element <code>entries</code>.
   */
  public List<ScaleFilterPairData> getEntries() {
    // Returns the object's own list of scale/filter pairs, so edits apply here. The unchecked cast
    // means a foreign element fails only when it is read.
    return (List<ScaleFilterPairData>) getValue(entries);
  }
}
