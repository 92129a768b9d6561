package com.luciad.internal.lucy.addons.app6a;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.boundedmodel.BoundedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;

public class APP6AModel extends BoundedModel {

  public APP6AModel() {
    // Default geodetic reference and descriptor. APP6AModelFactory replaces them when it is given
    // non-null values.
    setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    setModelDescriptor(new APP6AModelDescriptor("", com.luciad.lucy.util.language.TLcyLang.getString("APP-6A")));
  }

  /**
   * Checks whether the given coded object is contained in this model.
   *
   * @param coded coded object to check
   * @return containment check on the underlying model
   */
  public boolean containsCoded(ILcdAPP6ACoded coded) {
    return super.contains(coded);
  }
}
