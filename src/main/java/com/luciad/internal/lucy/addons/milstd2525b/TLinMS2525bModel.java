/*
 * Vector model with cached bounds that holds MS2525b objects in geodetic coordinates on a default
 * datum. It is described by a ShpModelDescriptor with an empty source name and a localized display
 * name.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

public class TLinMS2525bModel extends CachedBoundsVectorModel {

  public TLinMS2525bModel() {
    setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    setModelDescriptor(new ShpModelDescriptor("", TLcyLang.getString("MilStd2525b")));
  }

  /**
   * Plain membership test, delegated to the model's contains method.
   */
  public boolean containsUnit(ILcdMS2525bCoded aMS2525Unit) {
    return super.contains(aMS2525Unit);    
  }
}
