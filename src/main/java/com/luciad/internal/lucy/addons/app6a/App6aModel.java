package com.luciad.internal.lucy.addons.app6a;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;

public class App6aModel extends CachedBoundsVectorModel {

  public App6aModel() {
    super();
    // Model data uses geodetic coordinates on a default datum.
    setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    setModelDescriptor(new App6aModelDescriptor("", TLcyLang.getString("APP-6A")));
  }


  /**
   * Returns true if this model contains the given APP-6A unit.
   *
   * @param aAPP6AUnit A APP-6A unit.
   * @return true if contained.
   */
  public boolean containsUnit(ILcdAPP6ACoded aAPP6AUnit) {
    // Uses the inherited contains check, so the unit is matched as the vector model matches its
    // elements.
    return super.contains(aAPP6AUnit);
  }
}
